package com.module.privacysetting;

import ui.BaseView;

public interface PrivacySettingView extends BaseView {
    void onGiftSaved(boolean success);

    void onCharmSaved(boolean success);

    /**
     * The server refused the new value: the switch goes back from it.
     */
    void updateGiftSwitch(boolean hiddenGift);

    void updateCharmSwitch(boolean hiddenCharm);
}
