package com.bravatro.kiwi.dialog;

import android.content.Context;

import com.app.model.protocol.bean.TipPopup;

/**
 * The love-tree notice: a tip popup shown as TipPopupDialog shows it.
 */
public class LoveFlowerDialog extends TipPopupDialog {

    public LoveFlowerDialog(Context context, TipPopup tipPopup) {
        super(context, tipPopup);
    }
}
