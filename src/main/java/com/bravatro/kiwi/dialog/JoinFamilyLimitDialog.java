package com.bravatro.kiwi.dialog;

import android.content.Context;

import com.app.model.protocol.bean.TipPopup;

/**
 * The notice that the user can't join another family now: a tip popup shown as TipPopupDialog shows it.
 */
public class JoinFamilyLimitDialog extends TipPopupDialog {

    public JoinFamilyLimitDialog(Context context, TipPopup tipPopup) {
        super(context, tipPopup);
    }
}
