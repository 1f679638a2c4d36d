/*
 * The greeting screen's widget, which only passes its context and attributes to CoreWidget.
 */
package com.module.sayhello;

import android.content.Context;
import android.util.AttributeSet;

import com.app.widget.CoreWidget;

public class SayHelloWidget extends CoreWidget {
    public SayHelloWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
