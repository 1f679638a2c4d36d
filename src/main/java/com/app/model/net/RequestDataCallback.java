package com.app.model.net;

/**
 * Receives a request's answer on the main thread; null when no answer came.
 */
public abstract class RequestDataCallback<T> {

    public void dataCallback(T data) {
    }
}
