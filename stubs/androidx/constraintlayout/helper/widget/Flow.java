// Stand-in for androidx ConstraintLayout's Flow helper (an AAR not served here): a view of no size
// that names, in constraint_referenced_ids, the views of its layout that flow one after another.
package androidx.constraintlayout.helper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Flow extends View {
    private final String referenced;

    public Flow(Context context, AttributeSet attrs) {
        super(context, attrs);
        referenced = attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "constraint_referenced_ids");
        setVisibility(GONE);
    }

    /**
     * The ids of the referenced views that the layout holds.
     */
    public int[] getReferencedIds() {
        if (referenced == null || referenced.isEmpty()) {
            return new int[0];
        }
        String[] names = referenced.split(",");
        int[] ids = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            ids[i] = getResources().getIdentifier(names[i].trim(), "id", getContext().getPackageName());
        }
        return ids;
    }
}
