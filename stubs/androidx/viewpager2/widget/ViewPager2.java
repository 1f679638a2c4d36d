// Stand-in for androidx.viewpager2's ViewPager2 (an AAR that is not served here): pages from a
// RecyclerView adapter, one under the other, each as tall as the pager, in a RecyclerView that is
// its first child. A vertical swipe of a quarter of its height, or setCurrentItem, moves to the
// next or previous page; the callbacks hear the drag, the page selected and the rest.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages only vertically and has no setOrientation, while the library's ViewPager2 defaults to
 * horizontal paging. A swipe jumps to the page on release instead of following the finger, and no
 * onPageScrolled is sent during the drag.
 */
public class ViewPager2 extends FrameLayout {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public abstract static class OnPageChangeCallback {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    private final RecyclerView recyclerView;
    private final List<OnPageChangeCallback> callbacks = new ArrayList<>();
    private int currentItem;
    private boolean userInputEnabled = true;
    private float downY;
    private boolean dragging;

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.remove(callback);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setUserInputEnabled(boolean enabled) {
        userInputEnabled = enabled;
    }

    public boolean isUserInputEnabled() {
        return userInputEnabled;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        RecyclerView.Adapter adapter = getAdapter();
        // An out-of-range item is ignored here, where the library clamps it to the first or last
        // page. A call for the current page still sends onPageScrolled and IDLE.
        if (adapter == null || item < 0 || item >= adapter.getItemCount()) {
            return;
        }
        if (smoothScroll && !dragging) {
            stateChanged(SCROLL_STATE_SETTLING);
        }
        boolean changed = item != currentItem;
        currentItem = item;
        recyclerView.scrollToPosition(item);
        if (changed) {
            for (OnPageChangeCallback callback : new ArrayList<>(callbacks)) {
                callback.onPageSelected(item);
            }
        }
        for (OnPageChangeCallback callback : new ArrayList<>(callbacks)) {
            callback.onPageScrolled(item, 0, 0);
        }
        dragging = false;
        stateChanged(SCROLL_STATE_IDLE);
    }

    private void stateChanged(int state) {
        for (OnPageChangeCallback callback : new ArrayList<>(callbacks)) {
            callback.onPageScrollStateChanged(state);
        }
    }

    /**
     * Every page is made as tall as the pager.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        RecyclerView.Adapter adapter = getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            View page = recyclerView.getLayoutManager().findViewByPosition(i);
            // The library throws IllegalStateException for pages that do not fill the pager; here
            // a page only gets the pager's height as its minimum.
            if (page != null && page.getMinimumHeight() != getHeight()) {
                page.setMinimumHeight(getHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return userInputEnabled && onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!userInputEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > getHeight() / 8f) {
                    dragging = true;
                    stateChanged(SCROLL_STATE_DRAGGING);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    return false;
                }
                float dy = event.getY() - downY;
                int next = Math.abs(dy) > getHeight() / 4f ? currentItem + (dy < 0 ? 1 : -1) : currentItem;
                RecyclerView.Adapter adapter = getAdapter();
                setCurrentItem(adapter == null ? currentItem : Math.max(0, Math.min(next, adapter.getItemCount() - 1)), true);
                return true;
            default:
                return dragging;
        }
    }
}
