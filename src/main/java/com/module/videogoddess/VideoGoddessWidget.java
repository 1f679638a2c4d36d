/*
 * The video goddess screen's widget, which only passes its context and attributes to CoreWidget.
 */
package com.module.videogoddess;

import android.content.Context;
import android.util.AttributeSet;

import com.app.widget.CoreWidget;

public class VideoGoddessWidget extends CoreWidget {
    public VideoGoddessWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
