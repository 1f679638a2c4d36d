/*
 * Adds only the constructor Android's layout inflater calls, passing context and XML attributes on
 * to CoreWidget.
 */
package com.module.teenagers.status;

import android.content.Context;
import android.util.AttributeSet;

import com.app.widget.CoreWidget;

public class TeenagersStatusBaseWidget extends CoreWidget {
    public TeenagersStatusBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
