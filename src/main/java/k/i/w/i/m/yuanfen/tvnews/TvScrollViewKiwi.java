package k.i.w.i.m.yuanfen.tvnews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The home tab's news ticker: it shows its items one after another. startScroll shows the first;
 * each resumeScroll leaves the shown item for the next, until the last, or until it is stopped.
 * Its callback hears each item reached and left.
 */
public class TvScrollViewKiwi extends RecyclerView {
    public interface ScrollListener {
        void onItemReached(RecyclerView view, int position);

        void onItemLeft(RecyclerView view, int position);
    }

    /**
     * The ticker's items, in a column.
     */
    public static class SmoothScrollLayoutManager extends LinearLayoutManager {
        public SmoothScrollLayoutManager(Context context) {
            super(context);
        }
    }

    private ScrollListener callBack;
    private int position = -1;
    private boolean stoped;

    public TvScrollViewKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(ScrollListener callBack) {
        this.callBack = callBack;
    }

    public void startScroll() {
        stoped = false;
        position = -1;
        next();
    }

    public void resumeScroll() {
        stoped = false;
        next();
    }

    public void setStoped(boolean stoped) {
        this.stoped = stoped;
    }

    public boolean isStoped() {
        return stoped;
    }

    private void next() {
        if (getAdapter() == null || position + 1 >= getAdapter().getItemCount()) {
            stoped = true;
            return;
        }
        final int left = position;
        position++;
        scrollToPosition(position);
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    return;
                }
                if (left >= 0) {
                    callBack.onItemLeft(TvScrollViewKiwi.this, left);
                }
                callBack.onItemReached(TvScrollViewKiwi.this, left + 1);
            }
        });
    }
}
