package com.bravatro.kiwi.dialog;

import android.content.Context;

import com.app.model.protocol.bean.TipPopup;

/**
 * The notice that quick calls have run out: a tip popup shown as TipPopupDialog shows it.
 */
public class FastDialogLimitDialog extends TipPopupDialog {

    public FastDialogLimitDialog(Context context, TipPopup tipPopup) {
        super(context, tipPopup);
    }
}
