package com.app.model;

/**
 * Tells the caller how a job ended: -1 when it failed, another status otherwise.
 */
public interface CustomerCallback {
    void customerCallback(int status);
}
