package viewhelper;

import android.widget.TextView;

/**
 * An empty list's text with its picture above it.
 */
public class EmptyViewHelper {
    public static void setEmptyIcon(TextView textView, int resId) {
        if (textView != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        }
    }
}
