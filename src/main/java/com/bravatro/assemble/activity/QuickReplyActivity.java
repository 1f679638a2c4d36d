/*
 * Shows the quick reply screen through its layout's widget. Both the top-bar back icon and the
 * hardware back key call the inherited no-argument setResult() before leaving.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class QuickReplyActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_quick_reply);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        BaseWidget w = (BaseWidget) findViewById(R.id.widget);
        w.start(this);
        return w;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // className is assigned before the base onAfterCreate call runs.
        className = "QuickReplyActivity";
        super.onAfterCreate(savedInstanceState);
        setTitle("快捷语音");
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                setResult();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // setResult() runs first, and the key event still goes on to super.onKeyDown afterwards,
        // so the default back handling is not suppressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult();
        }

        return super.onKeyDown(keyCode, event);
    }
}
