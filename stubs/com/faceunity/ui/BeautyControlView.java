// Stand-in for FaceUnity's beauty control panel (its native renderer can't be had here): a panel
// with no controls; the renderer draws nothing, so there is nothing to adjust.
package com.faceunity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BeautyControlView extends FrameLayout {
    public BeautyControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHideIvCompare(boolean hide) {
    }

    public void onResume() {
    }

    public void save() {
    }
}
