/*
 * A single-method callback that is handed the Dialog being confirmed.
 */
package callback;

import android.app.Dialog;

public interface ConfirmCallback {
    void confirm(Dialog dialog);
}
