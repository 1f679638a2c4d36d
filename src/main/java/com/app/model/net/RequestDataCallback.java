package com.app.model.net;

/**
 * Receives a request's answer on the main thread; null when no answer came.
 */
public abstract class RequestDataCallback<T> {

    public RequestDataCallback() {
    }

    /**
     * The flags (show progress, check the answer) and the owner are the caller's notes; the
     * answer comes the same way.
     */
    public RequestDataCallback(boolean showProgress, boolean check, Object owner) {
    }

    public void dataCallback(T data) {
    }

    /**
     * Called before dataCallback(T) with code 0 for an answer and -1 when none came.
     */
    public void dataCallback(int code, T data) {
    }
}
