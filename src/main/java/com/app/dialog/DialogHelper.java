package com.app.dialog;

/**
 * The default answers of the dialog callbacks, for callers that pass an event on to them.
 */
public class DialogHelper {
    /**
     * A dialog closing needs nothing by default.
     */
    public static void onDismiss(TwoButtonDialog.ClickCallback callback, String type) {
    }
}
