package com.app.model.net;

/**
 * Receives a request's answer on the main thread; null when no answer came.
 */
public abstract class RequestDataCallback<T> {

    public RequestDataCallback() {
    }

    /**
     * A callback of the presenter's request. The presenter's own check of the answer shows its
     * progress and toasts, so the two flags (progress, toast) ask nothing more here.
     */
    public RequestDataCallback(boolean showProgress, boolean showToast, mvp.BasePresenter presenter) {
    }

    public void dataCallback(T data) {
    }

    /**
     * Called before dataCallback(T) with code 0 for an answer and -1 when none came.
     */
    public void dataCallback(int code, T data) {
    }
}
