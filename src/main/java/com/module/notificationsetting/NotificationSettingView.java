package com.module.notificationsetting;

import ui.BaseView;

public interface NotificationSettingView extends BaseView {
    void onSettingValueChanged(String type, boolean isChecked);

    /**
     * The server refused the new value: the switch goes back from it.
     */
    void refreshSwitchState(String type, boolean isChecked);
}
