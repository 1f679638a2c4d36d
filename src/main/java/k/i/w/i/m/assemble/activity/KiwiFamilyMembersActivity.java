/*
 * Sets activity_kiwi_family_members before the parent's setup so onCreateWidget can find
 * R.id.widget, then casts it to CoreWidget and starts it; bus events are forwarded to that widget.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;

/**
 * Shows FamilyMembersWidget.
 */
public class KiwiFamilyMembersActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_family_members);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        CoreWidget w = (CoreWidget) findViewById(R.id.widget);
        w.start(this);
        return w;
    }

    /**
     * The member list's count goes to the screen's tabs.
     */
    @Override
    public void customBus(Object customBus) {
        // An event that arrives while widget is null is dropped instead of forwarded.
        if (widget != null) {
            widget.customBus(customBus);
        }
    }
}
