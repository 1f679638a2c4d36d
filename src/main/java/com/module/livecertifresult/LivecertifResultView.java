package com.module.livecertifresult;

import com.app.model.protocol.bean.RealPersonAuth;

import ui.BaseView;

public interface LivecertifResultView extends BaseView {
    void showRealPersonAuth(RealPersonAuth realPersonAuth);

    /**
     * A new picture is being checked: a countdown shows meanwhile.
     */
    void showCountDownDialog();

    void dismissCountDownDialog(boolean isShowTime);
}
