/*
 * Builds on LivingCameraBaseActivityCSSK rather than BaseActivity. It sets
 * activity_kiwi_living_camera first so onCreateWidget can find R.id.widget, then casts it to
 * CoreWidget, starts it with this activity and returns it.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.module.livingcamera.LivingCameraBaseActivityCSSK;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;

/**
 * Shows LivingCameraWidgetCSSK.
 */
public class KiwiLivingCameraActivity extends LivingCameraBaseActivityCSSK {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_living_camera);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        CoreWidget w = (CoreWidget) findViewById(R.id.widget);
        w.start(this);
        return w;
    }
}
