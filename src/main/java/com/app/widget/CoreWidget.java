/*
 * Base view for a screen's content, which runs inside a host activity. start records the host and
 * keeps a CoreActivity reference for progress and params, then calls getPresenter and the three
 * creation hooks in a fixed order. The host passes lifecycle events, results, keys and new intents
 * to the empty hooks, which subclasses override. The other helpers find child views by id and act
 * only when a view exists and has the needed type, so a missing id is skipped silently.
 */
package com.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.activity.CoreActivity;

import mvp.BasePresenter;

/**
 * A screen's content, placed in its host's layout. start(activity) runs onCreateContent,
 * addViewAction and onAfterCreate; the host passes on resume, pause and destroy.
 */
public class CoreWidget extends FrameLayout {
    /**
     * Null until start runs, so finish, getParam and getParamStr do nothing or return null before
     * that.
     */
    private Activity activity;
    /**
     * The host screen, when it is a CoreActivity.
     */
    protected CoreActivity mActivity;

    public CoreWidget(Context context) {
        super(context);
    }

    public CoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void start(Activity activity) {
        // The host is stored before any hook runs, so the hooks can already use getActivity and
        // mActivity.
        this.activity = activity;
        if (activity instanceof CoreActivity) {
            mActivity = (CoreActivity) activity;
        }
        // The returned presenter is not kept here; an override runs before onCreateContent.
        getPresenter();
        onCreateContent();
        addViewAction();
        onAfterCreate();
    }

    public BasePresenter getPresenter() {
        return null;
    }

    protected void onCreateContent() {
    }

    protected void addViewAction() {
    }

    protected void onAfterCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void loadLayout(int layoutId) {
        // Inflated views are attached as children of this widget, so the id-based helpers below
        // can find them.
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public Activity getActivity() {
        return activity;
    }

    public Object getParam() {
        // Null when the host is not a CoreActivity.
        return activity instanceof CoreActivity ? ((CoreActivity) activity).getParam() : null;
    }

    public String getParamStr() {
        return activity instanceof CoreActivity ? ((CoreActivity) activity).getParamStr() : null;
    }

    /**
     * A result for a screen this widget's host opened.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * A key pressed on the host; true when the widget took it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // false by default, which leaves the key to the host.
        return false;
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public String getString(int resId, Object... args) {
        return getContext().getString(resId, args);
    }

    public void setText(int id, CharSequence text) {
        View view = findViewById(id);
        // A missing id or a view that is not a TextView is ignored.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void setText(int id, int resId) {
        setText(id, getString(resId));
    }

    public void setTextColor(int id, int color) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    public void setBackgroundColor(int id, int color) {
        View view = findViewById(id);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public void finish() {
        // Closes the host screen, not just this widget.
        if (activity != null) {
            activity.finish();
        }
    }

    public void showToast(int resId) {
        showToast(getContext().getString(resId));
    }

    public void showToast(String text) {
        android.widget.Toast.makeText(getContext(), text, android.widget.Toast.LENGTH_SHORT).show();
    }

    public void showProgress() {
        // Progress is shown by the host, so this does nothing when the host is not a CoreActivity.
        if (mActivity != null) {
            mActivity.showProgress();
        }
    }

    public void showProgress(int textId, boolean cancelable) {
        if (mActivity != null) {
            mActivity.showProgress(textId, cancelable);
        }
    }

    public void showProgress(int textId, boolean cancelable, boolean touchOutside) {
        // touchOutside is passed no further; this acts like the two-argument form.
        showProgress(textId, cancelable);
    }

    public void hideProgress() {
        // Hiding progress is the same call as requestDataFinish.
        requestDataFinish();
    }

    public void requestDataFinish() {
        if (mActivity != null) {
            mActivity.requestDataFinish();
        }
    }

    public void setViewOnClick(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setVisibility(int id, boolean visible) {
        // false maps to GONE rather than INVISIBLE, so the view takes up no space.
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setText(View view, CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * The host was opened again with a new intent, which getParam now reads.
     */
    /**
     * A message from one of the screen's pages (a CustomBus), passed on by its screen.
     */
    public void customBus(Object obj) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void setImageResource(int id, int resId) {
        View view = findViewById(id);
        // Only an ImageView gets the resource; any other view is left as it is.
        if (view instanceof android.widget.ImageView) {
            ((android.widget.ImageView) view).setImageResource(resId);
        }
    }
}
