/*
 * Builds on FinishLiveActivity rather than BaseActivity. It sets activity_kiwi_finish_see_live
 * first so onCreateWidget can find R.id.widget, then casts it to CoreWidget, starts it and returns
 * it.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.live.kiwi.live.finish.FinishLiveActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;

/**
 * Shows FinishSeeLiveWidget.
 */
public class KiwiFinishSeeLiveActivity extends FinishLiveActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_finish_see_live);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        CoreWidget w = (CoreWidget) findViewById(R.id.widget);
        w.start(this);
        return w;
    }
}
