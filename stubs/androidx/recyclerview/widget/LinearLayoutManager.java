// Stand-in for androidx.recyclerview's LinearLayoutManager (an AAR that is not served here): it
// places a RecyclerView's items in one line, vertical or horizontal, first to last or reversed.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private int orientation;
    private final boolean reverseLayout;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        if (recyclerView != null) {
            recyclerView.scrollToPositionWithOffset(position, offset);
        }
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    boolean getReverseLayout() {
        return reverseLayout;
    }
}
