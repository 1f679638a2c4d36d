// Stand-in for yan's PullRefreshLayout (an Android library not served here): a frame around a list
// whose pull down asks its listener to refresh and whose pull up, at the end of the list, asks it
// to load more; the page tells it when the loading is over.
package com.yan.pullrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();

        void onLoading();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean loading;
    private boolean loadMoreEnable = true;
    private float downY;

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void loadMoreComplete() {
        loading = false;
    }

    /**
     * A drag further than the touch slop, down while the content is at its top or up while it is
     * at its end, starts a refresh or a load.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && listener != null) {
            float dy = event.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            View content = getChildCount() > 0 ? getChildAt(0) : null;
            if (dy > slop && !refreshing && !loading && (content == null || !content.canScrollVertically(-1))) {
                refreshing = true;
                listener.onRefresh();
                return true;
            }
            if (dy < -slop && loadMoreEnable && !refreshing && !loading && (content == null || !content.canScrollVertically(1))) {
                loading = true;
                listener.onLoading();
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
