// Stand-in for the shape-view library's AnsenLinearLayout (an Android library not served here): a
// LinearLayout; its shape background comes from the layout's own background.
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AnsenLinearLayout extends LinearLayout {
    public AnsenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
