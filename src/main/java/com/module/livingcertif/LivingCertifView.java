package com.module.livingcertif;

import com.app.model.protocol.bean.RealPersonAuth;

import ui.BaseView;

public interface LivingCertifView extends BaseView {
    /**
     * The check has a result, which its own screen now shows.
     */
    void onAuthResult(RealPersonAuth realPersonAuth);
}
