package com.app.activity;

import android.os.Bundle;

import com.app.controller.router.FunctionRouter;
import com.app.model.RuntimeData;

/**
 * The start screen: it registers the SDKs, then opens the main screen for a signed-in user and
 * the sign-in screen for anyone else.
 */
public class BaseLauncherActivity extends CoreActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        registerSDK();
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        if (RuntimeData.getInstance().isLogin()) {
            FunctionRouter.getInstance().openMain("");
        } else {
            FunctionRouter.getInstance().restartToLogin();
        }
        finish();
    }

    public void registerSDK() {
    }
}
