package com.module.noblesetting;

import ui.BaseView;

public interface NobleSettingView extends BaseView {
    /**
     * A setting was saved (comeFromServer) or refused, when the switches show the user's values
     * again.
     */
    void refreshSwitches(String key, boolean value, boolean comeFromServer);
}
