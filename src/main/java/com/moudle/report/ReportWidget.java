package com.moudle.report;

import android.content.Context;
import android.util.AttributeSet;

import com.app.widget.CoreWidget;

public class ReportWidget extends CoreWidget {
    public ReportWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
