/*
 * Sets activity_kiwi_lantaren before the parent's setup so onCreateWidget can find R.id.widget,
 * casts it to CoreWidget, starts it with this activity and returns it.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;

/**
 * Shows LantaRenWidget, the voice room.
 */
public class KiwiLantaRenActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_lantaren);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        CoreWidget w = (CoreWidget) findViewById(R.id.widget);
        w.start(this);
        return w;
    }
}
