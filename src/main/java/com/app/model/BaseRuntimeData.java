/*
 * Creates the one RuntimeData object lazily, and RuntimeData.getInstance returns it.
 */
package com.app.model;

public class BaseRuntimeData extends RuntimeData {
    private static BaseRuntimeData instance;

    public static synchronized BaseRuntimeData getInstance() {
        if (instance == null) {
            instance = new BaseRuntimeData();
        }
        return instance;
    }
}
