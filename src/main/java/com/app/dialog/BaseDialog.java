package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import mvp.BasePresenter;

public class BaseDialog extends Dialog {
    /**
     * Set while the dialog should come back if its window goes away without being closed (its
     * screen was destroyed); every close path of a dialog that sets it clears it.
     */
    public boolean needReshow;

    /**
     * The presenter hook runs here, so a dialog's constructor body finds its presenter made.
     */
    public BaseDialog(Context context, int theme) {
        super(context, theme);
        getPresenter();
    }

    public BasePresenter createPresenter() {
        return null;
    }

    public BasePresenter getPresenter() {
        return createPresenter();
    }

    public void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setViewClickListener(int id, View.OnClickListener listener) {
        setClickListener(findViewById(id), listener);
    }

    public void setViewVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A dialog shows no progress indicator of its own; these let it stand as a presenter's view.
     */
    public void showProgress() {
    }

    public void requestDataFinish() {
    }

    /**
     * Whether the screen the dialog shows on is gone.
     */
    public boolean isActivityDestroyed() {
        android.app.Activity activity = getOwnerActivity();
        if (activity == null && getContext() instanceof android.app.Activity) {
            activity = (android.app.Activity) getContext();
        }
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Shows the dialog again, on the screen now in front.
     */
    public void reshowDialog() {
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (needReshow) {
            needReshow = false;
            reshowDialog();
        }
    }
}
