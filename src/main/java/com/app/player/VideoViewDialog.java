/*
 * Gives dialogs a tie to the activity that opened them. show registers an application-wide
 * lifecycle callback that runs onResumed only when the host resumes. dismiss undoes that, releases
 * any background video and hides the progress spinner. The spinner is created on first use and
 * dropped when hidden. The background video is inserted beneath the dialog's other children.
 */
package com.app.player;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import com.app.dialog.BaseDialog;
import com.app.model.form.VideoForm;
import com.dueeeke.videoplayer.player.VideoView;

import core.EmoticonParser;

/**
 * A full dialog with its presenter (made by the base's constructor, through createPresenter), an
 * image loader, a background video, toasts and a progress spinner. While it shows it follows its host
 * activity: onResumed runs when the host resumes.
 */
public abstract class VideoViewDialog extends BaseDialog {
    public VideoView videoView;
    public EmoticonParser imageLoader;
    private final Activity host;
    private ProgressDialog progressDialog;
    /**
     * The application hands every activity's events to this callback, so each handler compares
     * against host before acting.
     */
    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == host) {
                onResumed();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Unregistering here covers a host destroyed while the dialog is still showing, so the
            // application stops holding this dialog through the callback.
            if (activity == host) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }
    };

    public VideoViewDialog(Activity activity, int theme) {
        super(activity, theme);
        host = activity;
    }

    @Override
    public void show() {
        super.show();
        // Removing before adding keeps repeated show calls from registering the callback twice,
        // which would run onResumed twice per resume.
        host.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
        host.getApplication().registerActivityLifecycleCallbacks(lifecycle);
    }

    @Override
    public void dismiss() {
        // Unregistering comes first, so a resume during teardown cannot reach onResumed.
        host.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
        if (videoView != null) {
            videoView.release();
        }
        // dismiss always calls this, so any override also runs on every dismissal.
        requestDataFinish();
        super.dismiss();
    }

    /**
     * The host activity came back to the front.
     */
    public void onResumed() {
    }

    public boolean isHostDestroyed() {
        return host.isDestroyed();
    }

    /**
     * Plays the form's video, muted and looping, as the first child of the parent.
     */
    public void playVideoBackground(ViewGroup parent, VideoForm form) {
        // The view is created once and reused. Later calls only swap the url and restart playback.
        // Index 0 puts it under the parent's existing children, so it draws behind them.
        if (videoView == null) {
            videoView = new VideoView(getContext());
            parent.addView(videoView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        videoView.setUrl(form.url);
        videoView.setLooping(true);
        videoView.setMute(true);
        videoView.start();
    }

    public void showToast(int resId) {
        showToast(getContext().getString(resId));
    }

    public void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void showProgress() {
        // By default the back key cancels the spinner, but touching outside it does not.
        showProgress(com.app.base.R.string.loading, true, false);
    }

    public void showProgress(int resId, boolean cancelable, boolean canceledOnTouchOutside) {
        // The same spinner is reused until hideProgress. A second call only replaces its message
        // and flags.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
        }
        progressDialog.setMessage(getContext().getString(resId));
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes the next showProgress build a fresh dialog.
            progressDialog = null;
        }
    }

    public void requestDataFinish() {
        hideProgress();
    }
}
