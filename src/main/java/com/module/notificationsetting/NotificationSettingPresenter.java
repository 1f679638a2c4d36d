/*
 * Presenter for the notification settings: each switch change goes through SettingsRequest.save
 * under its key, and the view hears of a save or a refusal.
 */
package com.module.notificationsetting;

import com.app.model.protocol.bean.User;
import com.module.mysetting.SettingsRequest;

import core.RequestPresenter;
import ui.BaseView;

/**
 * Saves the notification switches on the server: notices while away, vibration and sound.
 */
public class NotificationSettingPresenter extends RequestPresenter {
    private final NotificationSettingView view;

    public NotificationSettingPresenter(NotificationSettingView view) {
        this.view = view;
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }

    /**
     * Returns the current user as RequestPresenter knows it.
     */
    public User getUser() {
        return getCurrentUser();
    }

    /**
     * A refused value reaches refreshSwitchState with the value that was asked for, so the view
     * can turn the switch back.
     */
    public void updateNotifySetting(final String key, final boolean on) {
        SettingsRequest.save(this, key, on, new SettingsRequest.Result() {
            @Override
            public void onSaved(User user) {
                view.onSettingValueChanged(key, on);
            }

            @Override
            public void onRefused() {
                view.refreshSwitchState(key, on);
            }
        });
    }
}
