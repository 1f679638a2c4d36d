/*
 * A CoreWidget that only passes its context and layout attributes to the base constructor, so it
 * can be declared in XML layouts.
 */
package com.draviria.permissionset;

import android.content.Context;
import android.util.AttributeSet;

import com.app.widget.CoreWidget;

public class PermissionSettingWidget extends CoreWidget {
    public PermissionSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
