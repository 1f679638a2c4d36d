/*
 * Lets the user watch a live room through the widget in its layout, started with this activity as
 * host. releaseLive ends the viewing by closing the screen.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.live.kiwi.seelive.SeeLiveActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;

/**
 * Shows SeeLiveWidget.
 */
public class KiwiSeeLiveActivity extends SeeLiveActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Set before the base setup so the widget view exists by the time onCreateWidget looks it
        // up.
        setContentView(R.layout.activity_kiwi_see_live);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        CoreWidget w = (CoreWidget) findViewById(R.id.widget);
        w.start(this);
        return w;
    }

    /**
     * Ends the viewing of the live room: the screen closes.
     */
    public void releaseLive() {
        finish();
    }
}
