// Stand-in for the shape-view library's AnsenRelativeLayout (an Android library not served here):
// a RelativeLayout; its shape background comes from the layout's own background.
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AnsenRelativeLayout extends RelativeLayout {
    public AnsenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
