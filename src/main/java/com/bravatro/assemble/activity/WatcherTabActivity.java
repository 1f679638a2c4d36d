/*
 * Screen that hosts a WatcherTabWidget: it sets its layout and a white status bar, starts the
 * widget found in the layout and returns it as its CoreWidget, and sets its name before the base
 * after-create step.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.draviria.watchertab.WatcherTabWidget;
import com.bravatro.assemble.R;

public class WatcherTabActivity extends BaseActivity {

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // The name is assigned before the super call, so it is in place when that call runs.
        className = "WatcherTabActivity";
        super.onAfterCreate(savedInstanceState);

    }

    @Override
    protected CoreWidget onCreateWidget() {
        WatcherTabWidget mWidget = (WatcherTabWidget) findViewById(R.id.widget);
        mWidget.start(this);
        return mWidget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_watcher_tab);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }
}
