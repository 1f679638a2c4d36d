/*
 * Presenter for the privacy switches: each of its two setters saves one key through
 * SettingsRequest.save and reports success or failure to the view, also handing back the asked-for
 * value when the server refuses it.
 */
package com.module.privacysetting;

import com.app.model.protocol.bean.User;
import com.module.mysetting.SettingsRequest;

import core.RequestPresenter;
import ui.BaseView;

/**
 * Saves the privacy switches on the server: hidden charm ("hidden_fraction") and hidden gifts.
 */
public class PrivacySettingPresenter extends RequestPresenter {
    private final PrivacySettingView view;

    public PrivacySettingPresenter(PrivacySettingView view) {
        this.view = view;
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }

    /**
     * Saved under hidden_fraction, so true sends 1 and false sends 0.
     */
    public void setHideCharm(final boolean hide) {
        SettingsRequest.save(this, "hidden_fraction", hide, new SettingsRequest.Result() {
            @Override
            public void onSaved(User user) {
                view.onCharmSaved(true);
            }

            @Override
            public void onRefused() {
                // The failure is reported first, then the requested value goes back so the view
                // can undo the switch.
                view.onCharmSaved(false);
                view.updateCharmSwitch(hide);
            }
        });
    }

    /**
     * Same steps as setHideCharm, under the key hidden_gift.
     */
    public void setHideGift(final boolean hide) {
        SettingsRequest.save(this, "hidden_gift", hide, new SettingsRequest.Result() {
            @Override
            public void onSaved(User user) {
                view.onGiftSaved(true);
            }

            @Override
            public void onRefused() {
                view.onGiftSaved(false);
                view.updateGiftSwitch(hide);
            }
        });
    }
}
