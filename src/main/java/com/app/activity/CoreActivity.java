package com.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.app.widget.CoreWidget;

import mvp.BasePresenter;

/**
 * A screen that hosts one widget: the subclass sets its layout in onCreateContent, then the base
 * finds the widget through onCreateWidget and passes the screen's lifecycle on to it.
 */
public class CoreActivity extends SimpleCoreActivity {
    /**
     * Intent extra that holds a String parameter, or the DataCache key of an object parameter.
     */
    public static final String EXTRA_PARAM = "param";
    public static final String EXTRA_DATA_KEY = "data_key";

    public String className = getClass().getSimpleName();
    protected CoreWidget widget;
    protected boolean showAd = true;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        getPresenter();
        onCreateContent(savedInstanceState);
        addViewAction();
        onAfterCreate(savedInstanceState);
    }

    protected void onBeforeCreate(Bundle savedInstanceState) {
    }

    /**
     * Whether this screen may show ads; the app shows none, so only the choice is kept.
     */
    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    /**
     * The screen's presenter, made on first call; the base asks for it before onCreateContent.
     */
    public BasePresenter getPresenter() {
        return null;
    }

    protected void onCreateContent(Bundle savedInstanceState) {
        widget = onCreateWidget();
    }

    protected CoreWidget onCreateWidget() {
        return null;
    }

    protected void addViewAction() {
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
    }

    /**
     * The parameter the opener passed: a String, or the object that it put in DataCache.
     */
    public Object getParam() {
        String key = getIntent().getStringExtra(EXTRA_DATA_KEY);
        if (key != null) {
            return controller.DataCache.getInstance().get(key);
        }
        return getIntent().getStringExtra(EXTRA_PARAM);
    }

    public String getParamStr() {
        return getIntent().getStringExtra(EXTRA_PARAM);
    }

    /**
     * Closes the screen with RESULT_OK for its opener.
     */
    public void setResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Closes the screen with RESULT_OK and the text in the "result" extra, e.g. "close_prev".
     */
    public void setResult(String result) {
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }

    public void showProgress() {
        showProgress(com.app.base.R.string.loading, true);
    }

    public void showProgress(int textId, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", getString(textId), true, cancelable);
        }
    }

    public void requestDataFinish() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (widget != null) {
            widget.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (widget != null) {
            widget.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (widget != null) {
            widget.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (widget != null) {
            widget.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return onKeyDownWidget(keyCode, event);
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (widget != null) {
            widget.onNewIntent(intent);
        }
    }

    protected boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        if (widget != null && widget.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
