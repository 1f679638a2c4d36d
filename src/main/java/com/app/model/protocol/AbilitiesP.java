package com.app.model.protocol;

import com.app.model.protocol.bean.DialogButton;

import java.util.List;

/**
 * What the signed-in user may do with another user: the menu of call choices.
 */
public class AbilitiesP extends BaseProtocol {
    private List<DialogButton> dialog;

    public List<DialogButton> getDialog() {
        return dialog;
    }

    public void setDialog(List<DialogButton> dialog) {
        this.dialog = dialog;
    }
}
