package com.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.app.widget.CoreWidget;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateContent(savedInstanceState);
        addViewAction();
        onAfterCreate(savedInstanceState);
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
        if (widget != null) {
            widget.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return onKeyDownWidget(keyCode, event);
    }

    protected boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
