// Stand-in for the shape-view library's AnsenFrameLayout (an Android library not served here): a
// FrameLayout; its shape background comes from the layout's own background.
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AnsenFrameLayout extends FrameLayout {
    public AnsenFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
