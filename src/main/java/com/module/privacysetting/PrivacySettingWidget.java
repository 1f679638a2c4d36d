/*
 * Shows switches for hiding charm and gifts, plus fee-setting, about and logout rows. Switch
 * toggles go to the presenter's setters, and row clicks go to its router. Switches are filled from
 * the current user with setCheckedImmediatelyNoEvent, and the presenter's update callbacks set
 * them the same way, so neither path calls setHideCharm or setHideGift back.
 */
package com.module.privacysetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.kyleduo.switchbutton.SwitchButton;
import com.module.mysetting.R;

import app.api.EmoticonRepository;
import mvp.BasePresenter;

public class PrivacySettingWidget extends BaseWidget implements PrivacySettingView {

    private PrivacySettingPresenter presenter;

    private SwitchButton hideCharmSwitch;
    private SwitchButton hideGiftSwitch;

    public PrivacySettingWidget(Context context) {
        super(context);
    }

    public PrivacySettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivacySettingWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_privacy_setting);

        // The two switches are kept in fields so onAfterCreate, addViewAction and the update
        // callbacks can reach them.
        hideCharmSwitch = (SwitchButton) findViewById(R.id.sb_hide_charm);
        hideGiftSwitch = (SwitchButton) findViewById(R.id.sb_hide_gift);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();

        // The charm switch reflects isHiddenFraction, and the gift switch reflects isHiddenGift.
        hideCharmSwitch.setCheckedImmediatelyNoEvent(presenter.getCurrentUser().isHiddenFraction());
        hideGiftSwitch.setCheckedImmediatelyNoEvent(presenter.getCurrentUser().isHiddenGift());
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.rl_fee_setting, clickListener);
        setViewOnClick(R.id.rl_about_me, clickListener);
        setViewOnClick(R.id.tv_logout, clickListener);
        hideCharmSwitch.setOnCheckedChangeListener(switchListener);
        hideGiftSwitch.setOnCheckedChangeListener(switchListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.rl_about_me) {
                presenter.getRouter().openAboutMe();
            } else if (v.getId() == R.id.tv_logout) {
                // The current user held by EmoticonRepository is cleared to null before the router
                // restarts to the login screen.
                EmoticonRepository.getInstance().setCurrentUser(null);
                presenter.getRouter().restartToLogin();
            } else if (v.getId() == R.id.rl_fee_setting) {
                presenter.getRouter().openFeeSetting();
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Each switch maps to its own presenter setter, which receives the new checked state.
            if (buttonView.getId() == R.id.sb_hide_charm) {
                presenter.setHideCharm(isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_gift) {
                presenter.setHideGift(isChecked);
            }

        }
    };

    @Override
    public void onGiftSaved(boolean success) {

    }

    @Override
    public void onCharmSaved(boolean success) {

    }

    @Override
    public void updateGiftSwitch(boolean hiddenGift) {
        // The switch is set to the opposite of the passed flag, with no change event, so the
        // presenter is not called again. For example, updateGiftSwitch(true) leaves the switch
        // off.
        hideGiftSwitch.setCheckedImmediatelyNoEvent(!hiddenGift);
    }

    @Override
    public void updateCharmSwitch(boolean hiddenCharm) {
        // Same inversion as updateGiftSwitch: updateCharmSwitch(false) turns the charm switch on.
        hideCharmSwitch.setCheckedImmediatelyNoEvent(!hiddenCharm);
    }

    @Override
    public BasePresenter getPresenter() {
        // The first caller builds the presenter, and later calls return the same instance.
        if (presenter == null) {
            presenter = new PrivacySettingPresenter(this);
        }
        return presenter;
    }
}
