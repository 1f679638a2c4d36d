/*
 * A ReentrantLock under the app's type; fair picks first-come handoff.
 */
package com.app.util;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The app's lock.
 */
public class MReentrantLock extends ReentrantLock {
    public MReentrantLock(boolean fair) {
        super(fair);
    }
}
