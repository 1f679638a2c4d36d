/*
 * Confirm dialog reminding the user of teen mode. It offers to open the teen-mode screen through
 * the router or to carry on. It cannot be dismissed with back or an outside tap, so one of the two
 * buttons must be chosen.
 */
package k.i.w.i.m.teenages.status;

import android.app.Dialog;
import android.content.Context;

import com.app.dialog.CustomConfirmDialog;
import com.bravatro.kiwi.R;

import app.api.EmoticonRepository;
import callback.ConfirmCallback;

/**
 * The teen-mode reminder: the user can open the teen-mode settings or go on.
 */
public class TeenagersStatusDialogKiwi extends CustomConfirmDialog {

    public TeenagersStatusDialogKiwi(Context context, String roomId) {
        super(context, context.getString(R.string.dlg_teenagers_title), context.getString(R.string.dlg_teenagers_content));
        // A choice is required: back and outside taps do not close it.
        setCancelable(false);
        setCancelText(context.getString(R.string.dlg_got_it));
        setConfirmText(context.getString(R.string.dlg_teenagers_open));
        setConfirmCallback(new ConfirmCallback() {
            @Override
            public void confirm(Dialog dialog) {
                EmoticonRepository.getRouter().openTeenagers();
            }
        });
    }
}
