/*
 * Shows the teenager mode status screen. The back icon and the hardware back key share one path:
 * the key handler clicks the top-left view, and the listener checks whether a password string is
 * stored for the current user. If one is, the main screen is opened before this one finishes;
 * otherwise it just finishes.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.util.SPManager;
import com.app.widget.CoreWidget;
import com.module.teenagers.status.TeenagersStatusBaseActivity;
import com.module.teenagers.status.TeenagersStatusBaseWidget;
import com.bravatro.assemble.R;

public class TeenagersStatusActivity extends TeenagersStatusBaseActivity {
    private TeenagersStatusBaseWidget statusWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_teenagers_status);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        statusWidget = (TeenagersStatusBaseWidget) findViewById(R.id.widget_teenagers_status);
        statusWidget.start(this);
        return statusWidget;
    }

    @Override
    protected void addViewAction() {

        setLeftPic(R.mipmap.icon_back_black, backClickListener);
        setTitle(R.string.teenagers_status_title);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                // The key joins the user id and a fixed suffix; for example, id 42 gives
                // "42teenages_pwd_key". TextUtils.isEmpty treats a null or empty stored value as
                // not set.
                String key = app.api.EmoticonRepository.getUserController().getCurrentLocalUser().getId() + "teenages_pwd_key";
                if (!TextUtils.isEmpty(SPManager.getInstance().getString(key))) {
                    app.api.EmoticonRepository.getRouter().openMain("");
                    finish();
                } else {
                    finish();
                }
            }
        }
    };


    @Override
    protected boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Clicking the view reuses backClickListener, and returning true reports the key as
            // handled, so the base handler is skipped for back.
            findViewById(R.id.view_top_left).performClick();
            return true;
        }
        return super.onKeyDownWidget(keyCode, event);
    }
}
