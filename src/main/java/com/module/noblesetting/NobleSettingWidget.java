/*
 * Shows five switches, each tied to one integer flag on the current user where 1 means on, and
 * sends every user toggle to the presenter as a setting key plus boolean. Switches are set with
 * setCheckedImmediatelyNoEvent, both at creation and in refreshSwitches, so setting them
 * programmatically never fires switchListener or calls updateSetting. The presenter is created
 * lazily in getPresenter and must already exist when onCreateContent reads the user, otherwise
 * that read throws.
 */
package com.module.noblesetting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.kyleduo.switchbutton.SwitchButton;
import com.module.mysetting.R;

import mvp.BasePresenter;

public class NobleSettingWidget extends BaseWidget implements NobleSettingView {
    private NobleSettingPresenter presenter;
    private SwitchButton hideDistanceSwitch;
    private SwitchButton hideAccessRecordSwitch;
    private SwitchButton hideCupidSwitch;
    private SwitchButton hideGuardianSwitch;
    private SwitchButton hideLivingEnterSwitch;

    public NobleSettingWidget(Context context) {
        super(context);
    }

    public NobleSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NobleSettingWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_noble_setting);
        // The switches are kept in fields so addViewAction and refreshSwitches can reach them
        // without new lookups.
        hideDistanceSwitch = (SwitchButton) findViewById(R.id.sb_hide_distance);
        hideAccessRecordSwitch = (SwitchButton) findViewById(R.id.sb_hide_access_record);
        hideCupidSwitch = (SwitchButton) findViewById(R.id.sb_hide_cupid);
        hideGuardianSwitch = (SwitchButton) findViewById(R.id.sb_hide_guardian);
        hideLivingEnterSwitch = (SwitchButton) findViewById(R.id.sb_hide_living_enter);

        // Only the value 1 turns a switch on. For example, getHidden_location() returning 0 or 2
        // leaves hideDistanceSwitch off.
        User user = presenter.getCurrentUser();
        hideDistanceSwitch.setCheckedImmediatelyNoEvent(user.getHidden_location() == 1);
        hideAccessRecordSwitch.setCheckedImmediatelyNoEvent(user.getHidden_visit() == 1);
        hideCupidSwitch.setCheckedImmediatelyNoEvent(user.getClose_chat_matching() == 1);
        hideGuardianSwitch.setCheckedImmediatelyNoEvent(user.getHidden_guard() == 1);
        hideLivingEnterSwitch.setCheckedImmediatelyNoEvent(user.getHidden_enter() == 1);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Only the row's visibility depends on canHideLivingEnter. The switch inside it is still
        // initialised and still gets a listener when the row is gone.
        if (presenter.canHideLivingEnter()) {
            setVisibility(R.id.rl_hide_living_enter, VISIBLE);
        } else {
            setVisibility(R.id.rl_hide_living_enter, GONE);
        }
    }

    @Override
    protected void addViewAction() {
        hideDistanceSwitch.setOnCheckedChangeListener(switchListener);
        hideAccessRecordSwitch.setOnCheckedChangeListener(switchListener);
        hideCupidSwitch.setOnCheckedChangeListener(switchListener);
        hideGuardianSwitch.setOnCheckedChangeListener(switchListener);
        hideLivingEnterSwitch.setOnCheckedChangeListener(switchListener);
    }

    /**
     * Maps each switch id to the setting key string sent with the new state; any other id is
     * ignored.
     */
    private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.sb_hide_distance) {
                presenter.updateSetting("hidden_location", isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_access_record) {
                presenter.updateSetting("hidden_visit", isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_cupid) {
                presenter.updateSetting("close_chat_matching", isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_guardian) {
                presenter.updateSetting("hidden_guard", isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_living_enter) {
                presenter.updateSetting("hidden_enter", isChecked);
            }

        }
    };

    @Override
    public void refreshSwitches(String key, boolean value, boolean comeFromServer) {
        // When the change came from the server, nothing is repainted. Otherwise all five switches
        // are reread from the current user, ignoring key and value, so each one shows whatever the
        // user object now holds.
        if (comeFromServer) {
            return;
        }
        User user = presenter.getCurrentUser();
        hideDistanceSwitch.setCheckedImmediatelyNoEvent(user.getHidden_location() == 1);
        hideAccessRecordSwitch.setCheckedImmediatelyNoEvent(user.getHidden_visit() == 1);
        hideCupidSwitch.setCheckedImmediatelyNoEvent(user.getClose_chat_matching() == 1);
        hideGuardianSwitch.setCheckedImmediatelyNoEvent(user.getHidden_guard() == 1);
        hideLivingEnterSwitch.setCheckedImmediatelyNoEvent(user.getHidden_enter() == 1);
    }

    @Override
    public BasePresenter getPresenter() {
        // The first caller builds the presenter, and later calls return the same instance.
        if (presenter == null) {
            presenter = new NobleSettingPresenter(this);
        }
        return presenter;
    }
}
