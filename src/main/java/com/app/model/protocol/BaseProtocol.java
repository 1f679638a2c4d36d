package com.app.model.protocol;

import com.app.model.protocol.bean.TipPopup;

/**
 * The fields that every server answer carries: error is 0 on success, -1 for an error with a
 * reason to show, -2 for one that comes with a tip popup.
 */
public class BaseProtocol {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_GENERAL = -1;
    public static final int ERROR_TIP_POPUP = -2;

    private int error;
    private String error_reason;
    private TipPopup tip_popup;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }

    public TipPopup getTip_popup() {
        return tip_popup;
    }

    public void setTip_popup(TipPopup tip_popup) {
        this.tip_popup = tip_popup;
    }

    public boolean isErrorNone() {
        return error == ERROR_NONE;
    }

    public boolean isSuccess() {
        return error == ERROR_NONE;
    }

    public boolean isGeneralError() {
        return error == ERROR_GENERAL;
    }

    public boolean isTipPopupError() {
        return error == ERROR_TIP_POPUP;
    }
}
