// Stand-in for androidx ConstraintSet (an AAR not served here): constraints kept for a layout's
// children and put on them at once: a width as a share of the parent's, and a horizontal bias,
// which places the child that far across the room the parent leaves beside it.
package androidx.constraintlayout.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class ConstraintSet {
    private final Map<Integer, Float> percentWidths = new HashMap<>();
    private final Map<Integer, Float> horizontalBiases = new HashMap<>();

    /**
     * Starts from the layout's children as they are: nothing is changed until a constraint is set.
     */
    public void clone(ConstraintLayout layout) {
        percentWidths.clear();
        horizontalBiases.clear();
    }

    public void constrainPercentWidth(int viewId, float percent) {
        percentWidths.put(viewId, percent);
    }

    public void setHorizontalBias(int viewId, float bias) {
        horizontalBiases.put(viewId, bias);
    }

    public void applyTo(ConstraintLayout layout) {
        int room = layout.getWidth() - layout.getPaddingLeft() - layout.getPaddingRight();
        for (Map.Entry<Integer, Float> percent : percentWidths.entrySet()) {
            View child = layout.findViewById(percent.getKey());
            if (child != null) {
                ViewGroup.LayoutParams params = child.getLayoutParams();
                params.width = Math.round(room * percent.getValue());
                child.setLayoutParams(params);
            }
        }
        for (Map.Entry<Integer, Float> bias : horizontalBiases.entrySet()) {
            View child = layout.findViewById(bias.getKey());
            if (child != null && child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                int width = params.width > 0 ? params.width : child.getMeasuredWidth();
                params.leftMargin = Math.round(Math.max(0, room - width) * bias.getValue());
                child.setLayoutParams(params);
            }
        }
    }
}
