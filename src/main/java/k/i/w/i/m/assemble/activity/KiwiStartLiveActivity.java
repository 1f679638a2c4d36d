/*
 * Sets up the start-live screen on LiveBaseActivity from its layout and hands the widget found
 * there, started with this activity as host, to the base class.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.live.kiwi.live.LiveBaseActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;

/**
 * Shows LiveWidget.
 */
public class KiwiStartLiveActivity extends LiveBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout comes first so that onCreateWidget can find the widget view in it.
        setContentView(R.layout.activity_kiwi_start_live);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        CoreWidget w = (CoreWidget) findViewById(R.id.widget);
        w.start(this);
        return w;
    }
}
