/*
 * Hosts the say-hello screen on top of SayHelloBaseActivity by starting its layout's
 * SayHelloWidget with this activity. The top bar gets a title and a back icon that finishes.
 * setRightView fills the top-right button with styled text.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.app.listener.ViewClickListener;
import com.app.widget.CoreWidget;
import com.module.sayhello.SayHelloBaseActivity;
import com.module.sayhello.SayHelloWidget;
import com.bravatro.assemble.R;

public class SayHelloActivity extends SayHelloBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_say_hello);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        SayHelloWidget w = (SayHelloWidget) findViewById(R.id.widget);
        w.start(this);
        return w;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.encounter);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setRightView(SpannableString text) {
        // btnRight may not have been looked up yet, so it is found on first use and reused
        // afterwards. The button is then made visible so the text shows even if it was hidden.
        if (this.btnRight == null)
            this.btnRight = (TextView) findViewById(R.id.btn_top_right);

        this.btnRight.setText(text);
        this.btnRight.setVisibility(View.VISIBLE);
    }
}
