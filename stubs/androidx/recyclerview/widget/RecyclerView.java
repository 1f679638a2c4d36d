// Stand-in for androidx.recyclerview's RecyclerView (an AAR that is not served here): a scrolling
// list that creates and binds a holder for each item of its adapter, placed by its layout manager
// (a list, or a grid of spanCount cells), and binds them again when the adapter notifies a change.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out every adapter item at once inside an inner ScrollView or HorizontalScrollView, whereas
 * the library's RecyclerView lays out and binds only the items near the view and reuses their
 * holders. setLayoutManager builds that scroller and setAdapter swaps adapters, and both then call
 * bindAll. bindAll binds each position and then has place add headers, decoration margins and span
 * rows to the scroller's LinearLayout in the layout manager's order. A holder is bound again only
 * at its own position and only if the view type still matches; it is never moved to another
 * position.
 */
public class RecyclerView extends FrameLayout {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;
    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private ItemAnimator itemAnimator;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * Scrolling reports DRAGGING and then IDLE 100 ms after the last scroll change. This stub has
     * no SETTLING state, unlike the library, which reports settling during a fling.
     */
    private final Runnable scrollEnded = () -> setScrollState(SCROLL_STATE_IDLE);
    private final List<OnChildAttachStateChangeListener> attachListeners = new ArrayList<>();
    private FrameLayout scroller;
    private LinearLayout content;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        if (layoutManager != null) {
            layoutManager.recyclerView = this;
        }
        if (scroller != null) {
            removeView(scroller);
            scroller = null;
        }
        if (layoutManager != null) {
            boolean vertical = layoutManager.getOrientation() == VERTICAL;
            scroller = vertical ? new ScrollView(getContext()) : new HorizontalScrollView(getContext());
            content = new LinearLayout(getContext());
            content.setOrientation(layoutManager.getOrientation());
            scroller.addView(content, vertical
                    ? new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                    : new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            scroller.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                setScrollState(SCROLL_STATE_DRAGGING);
                onScrolled(x - oldX, y - oldY);
                for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScrolled(this, x - oldX, y - oldY);
                }
                removeCallbacks(scrollEnded);
                postDelayed(scrollEnded, 100);
            });
        }
        bindAll();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        holders.clear();
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        bindAll();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * The animator is kept; item changes show at once.
     */
    public void setItemAnimator(ItemAnimator animator) {
        itemAnimator = animator;
    }

    /**
     * The decoration's offsets become space around each item.
     */
    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        if (layoutManager != null && adapter != null) {
            place();
        }
    }

    /**
     * The list scrolled by dx, dy (before its listeners hear it).
     */
    public void onScrolled(int dx, int dy) {
    }

    public void onScrollStateChanged(int state) {
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public int getScrollState() {
        return scrollState;
    }

    /**
     * Views shown above the items (a SwipeRecyclerView's headers).
     */
    protected List<View> getHeaderViews() {
        return new ArrayList<>();
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            onScrollStateChanged(state);
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrollStateChanged(this, state);
            }
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return scroller != null && scroller.canScrollVertically(direction);
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Every item is laid out, so the size never changes with the items; the hint is not needed.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addOnChildAttachStateChangeListener(OnChildAttachStateChangeListener listener) {
        attachListeners.add(listener);
    }

    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        return null;
    }

    /**
     * The position of the first (or last) item in view, wholly in view when completely is set.
     */
    int findVisible(boolean first, boolean completely) {
        if (scroller == null) {
            return NO_POSITION;
        }
        boolean vertical = layoutManager.getOrientation() == VERTICAL;
        int start = vertical ? scroller.getScrollY() : scroller.getScrollX();
        int end = start + (vertical ? scroller.getHeight() : scroller.getWidth());
        int found = NO_POSITION;
        for (int i = 0; i < holders.size(); i++) {
            View cell = holders.get(i).itemView;
            int from = 0;
            for (View v = cell; v != null && v != content; v = (View) v.getParent()) {
                from += vertical ? v.getTop() : v.getLeft();
            }
            int to = from + (vertical ? cell.getHeight() : cell.getWidth());
            boolean inView = completely ? from >= start && to <= end && to > from : to > start && from < end;
            if (inView) {
                found = i;
                if (first) {
                    return i;
                }
            }
        }
        return found;
    }

    /**
     * Jumps on the next posted frame with no animation, unlike the library, which scrolls smoothly
     * to the item.
     */
    public void smoothScrollToPosition(int position) {
        scrollToPosition(position);
    }

    public void scrollToPosition(final int position) {
        scrollToPositionWithOffset(position, 0);
    }

    /**
     * Scrolls so that the item's top is offset pixels below the list's top.
     */
    void scrollToPositionWithOffset(final int position, final int offset) {
        post(new Runnable() {
            @Override
            public void run() {
                if (scroller == null || position < 0 || position >= holders.size()) {
                    return;
                }
                View cell = holders.get(position).itemView;
                int x = 0;
                int y = 0;
                for (View v = cell; v != null && v != content; v = (View) v.getParent()) {
                    x += v.getLeft();
                    y += v.getTop();
                }
                scroller.scrollTo(x, y - offset);
            }
        });
    }

    /**
     * Once laid out, the layout manager hears of it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (layoutManager != null) {
            layoutManager.onLayoutCompleted(new State());
        }
    }

    /**
     * Binds every item: a holder of the same view type at that position is bound again, any other
     * is created. Then the item views are placed in the layout manager's order.
     */
    @SuppressWarnings("unchecked")
    void bindAll() {
        if (adapter == null || layoutManager == null) {
            holders.clear();
            if (content != null) {
                content.removeAllViews();
            }
            return;
        }
        int count = adapter.getItemCount();
        List<ViewHolder> old = new ArrayList<>(holders);
        holders.clear();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = i < old.size() && old.get(i).viewType == type ? old.get(i) : null;
            if (holder == null) {
                holder = adapter.onCreateViewHolder(this, type);
                holder.viewType = type;
                holder.itemView.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        for (OnChildAttachStateChangeListener listener : new ArrayList<>(attachListeners)) {
                            listener.onChildViewAttachedToWindow(v);
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        for (OnChildAttachStateChangeListener listener : new ArrayList<>(attachListeners)) {
                            listener.onChildViewDetachedFromWindow(v);
                        }
                    }
                });
                holder.params = holder.itemView.getLayoutParams() instanceof MarginLayoutParams
                        ? new MarginLayoutParams((MarginLayoutParams) holder.itemView.getLayoutParams())
                        : new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            holder.position = i;
            holders.add(holder);
            adapter.onBindViewHolder(holder, i);
        }
        for (ViewHolder holder : old) {
            if (!holders.contains(holder)) {
                holder.position = NO_POSITION;
            }
        }
        place();
    }

    @SuppressWarnings("unchecked")
    void bindRange(int start, int count) {
        if (adapter == null) {
            return;
        }
        for (int i = start; i < start + count && i < holders.size(); i++) {
            adapter.onBindViewHolder(holders.get(i), i);
        }
    }

    protected void place() {
        if (content == null) {
            return;
        }
        content.removeAllViews();
        for (View header : getHeaderViews()) {
            if (header.getParent() != null) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            content.addView(header);
        }
        int span = Math.max(1, layoutManager.getSpanCount());
        boolean vertical = layoutManager.getOrientation() == VERTICAL;
        List<ViewHolder> order = new ArrayList<>(holders);
        if (layoutManager.getReverseLayout()) {
            java.util.Collections.reverse(order);
        }
        LinearLayout line = null;
        int used = span;
        Rect offsets = new Rect();
        State state = new State();
        for (int i = 0; i < order.size(); i++) {
            View view = order.get(i).itemView;
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(order.get(i).params);
            for (ItemDecoration decoration : decorations) {
                offsets.setEmpty();
                decoration.getItemOffsets(offsets, view, this, state);
                params.leftMargin += offsets.left;
                params.topMargin += offsets.top;
                params.rightMargin += offsets.right;
                params.bottomMargin += offsets.bottom;
            }
            if (span == 1) {
                content.addView(view, params);
                continue;
            }
            int size = Math.min(span, Math.max(1, layoutManager.getSpanSize(holders.indexOf(order.get(i)))));
            if (used + size > span) {
                used = 0;
                line = new LinearLayout(getContext());
                line.setOrientation(vertical ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                line.setWeightSum(span);
                content.addView(line, vertical
                        ? new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            if (vertical) {
                params.width = 0;
            } else {
                params.height = 0;
            }
            params.weight = size;
            used += size;
            line.addView(view, params);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        /**
         * Each adapter notifies only the one list that last took it, and setAdapter on a second
         * list takes it over. The library registers an observer per list, so an adapter shared by
         * two lists updates both.
         */
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.bindAll();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            if (recyclerView != null) {
                recyclerView.bindRange(positionStart, itemCount);
            }
        }

        /**
         * Insertions and removals, like notifyDataSetChanged, bind and place every item again at
         * once with no animation. The library shifts only the affected positions and animates them
         * with its default item animator.
         */
        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int viewType;
        MarginLayoutParams params;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /**
         * Both positions are the index from the last bindAll. The library's adapter position is
         * NO_POSITION while an update is pending.
         */
        public final int getAdapterPosition() {
            return position;
        }

        public final int getLayoutPosition() {
            return position;
        }

        public final int getItemViewType() {
            return viewType;
        }
    }

    /**
     * Tells how the items are placed: the orientation, the cells per line and the order.
     */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        abstract int getOrientation();

        public void onLayoutCompleted(State state) {
        }

        /**
         * The item's view, or null when it has none.
         */
        public View findViewByPosition(int position) {
            // Items scrolled out of view still give their view here, because all items are laid
            // out, whereas the library returns null for positions it has not laid out.
            if (recyclerView == null || position < 0 || position >= recyclerView.holders.size()) {
                return null;
            }
            return recyclerView.holders.get(position).itemView;
        }

        int getSpanCount() {
            return 1;
        }

        int getSpanSize(int position) {
            return 1;
        }

        boolean getReverseLayout() {
            return false;
        }
    }

    /**
     * Hears the list scroll: a scroll starts (dragging), moves, and ends (idle).
     */
    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class ItemAnimator {
    }

    /**
     * Space (and, in the library, drawing) around items.
     */
    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        }
    }

    /**
     * What a decoration may ask about the list while it is laid out.
     */
    public static class State {
    }

    public interface OnChildAttachStateChangeListener {
        void onChildViewAttachedToWindow(View view);

        void onChildViewDetachedFromWindow(View view);
    }
}
