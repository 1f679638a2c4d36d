/*
 * Presenter for the noble privileges' settings screen: it reads a privilege flag from the current
 * user and hands each switch change to SettingsRequest.save, then tells the view whether the
 * server kept the value.
 */
package com.module.noblesetting;

import com.app.model.protocol.bean.User;
import com.module.mysetting.SettingsRequest;

import core.RequestPresenter;
import ui.BaseView;

/**
 * Saves the noble privileges' switches on the server.
 */
public class NobleSettingPresenter extends RequestPresenter {
    private final NobleSettingView view;

    public NobleSettingPresenter(NobleSettingView view) {
        this.view = view;
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }

    /**
     * Hiding one's entry into live rooms is a privilege the server grants.
     */
    public boolean canHideLivingEnter() {
        // Only the exact value 1 grants the privilege; any other number reads as not granted.
        return getCurrentUser().getCan_hidden_enter() == 1;
    }

    /**
     * The view gets the same key and value either way, with comeFromServer true when saved and
     * false when refused.
     */
    public void updateSetting(final String key, final boolean on) {
        SettingsRequest.save(this, key, on, new SettingsRequest.Result() {
            @Override
            public void onSaved(User user) {
                view.refreshSwitches(key, on, true);
            }

            @Override
            public void onRefused() {
                view.refreshSwitches(key, on, false);
            }
        });
    }
}
