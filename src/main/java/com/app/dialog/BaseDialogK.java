/*
 * Base for dialogs whose content and window size are set up only when the dialog is first created,
 * after which subclasses fill in views through a fixed run of hooks. The constructor settles
 * theme, gravity, width and height once; onCreate applies them to the window and calls the hooks.
 * The helpers accept Kotlin lambdas or plain listeners and ignore ids that find no view.
 */
package com.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.base.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A dialog built from getLayoutId() when it is first shown: initView, initListener, initData. Theme,
 * gravity, width and height are given, or taken from their defaults where their bit is set in
 * defaults (2 theme, 4 gravity, 8 width, 16 height), as callers of the Kotlin original do.
 */
public abstract class BaseDialogK extends BaseDialog {
    private final int gravity;
    private final int width;
    private final int height;

    public BaseDialogK(Context context, int theme, int gravity, int width, int height, int defaults, Object marker) {
        // Each set bit replaces the matching argument: defaults 6 (2|4) gives the base_dialog
        // theme and centre gravity but keeps the given width and height.
        super(context, (defaults & 2) != 0 ? R.style.base_dialog : theme);
        this.gravity = (defaults & 4) != 0 ? Gravity.CENTER : gravity;
        this.width = (defaults & 8) != 0 ? WindowManager.LayoutParams.WRAP_CONTENT : width;
        this.height = (defaults & 16) != 0 ? WindowManager.LayoutParams.WRAP_CONTENT : height;
    }

    /**
     * The default theme, centred, of the given width and height.
     */
    public BaseDialogK(Context context, int width, int height) {
        this(context, 0, 0, width, height, 2 | 4, null);
    }

    public BaseDialogK(Context context, int theme, int width, int height) {
        // Defaults 0: every argument is used as given.
        this(context, theme, Gravity.CENTER, width, height, 0, null);
    }

    public abstract int getLayoutId();

    public void initView() {
    }

    public void initListener() {
    }

    public void initData() {
    }

    /**
     * Adapts a Kotlin function to a click listener; the Unit it returns is dropped.
     */
    public void setViewClickListener(View view, final Function1<View, Unit> listener) {
        setClickListener(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.invoke(v);
            }
        });
    }

    public void setClickListenerById(int id, Function1<View, Unit> listener) {
        setViewClickListener(findViewById(id), listener);
    }

    public void initViews() {
    }

    public void bindEvents() {
    }

    public void setViewClickListener(View view, View.OnClickListener listener) {
        setClickListener(view, listener);
    }

    public void setClickListenerById(int id, View.OnClickListener listener) {
        setClickListener(findViewById(id), listener);
    }

    public void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setVisibility(int id, int visibility) {
        setViewVisibility(findViewById(id), visibility);
    }

    public void setVisibilityById(int id, int visibility) {
        setViewVisibility(findViewById(id), visibility);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is set before the hooks run, so their findViewById calls find the layout's
        // views; the window size is applied after it.
        setContentView(getLayoutId());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
            window.setLayout(width, height);
        }
        // Hooks run in this order: initView, initViews, initListener, initData, bindEvents; each
        // is empty unless overridden.
        initView();
        initViews();
        initListener();
        initData();
        bindEvents();
    }
}
