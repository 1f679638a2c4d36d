/*
 * Shows three notification switches (receive, vibrate, sound) and a help row, and sends each
 * switch change to the presenter under a server key. The switches are first set from the current
 * user's flags without firing listeners. The change listener then maps each switch id to
 * backend_notify_status, notify_vibration_status or notify_sound_status. refreshSwitchState uses
 * the same keys to set a switch back without events, and the help row opens a fixed in-app URL.
 */
package com.module.notificationsetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.cody.pusher.util.PushUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.module.mysetting.R;

import mvp.BasePresenter;

public class NotificationSettingWidget extends BaseWidget implements NotificationSettingView {
    private SwitchButton receiveSwitch, shakeSwitch, voiceSwitch;
    private NotificationSettingPresenter presenter;
    /**
     * Receives user toggles only, since every programmatic change in this class uses
     * setCheckedImmediatelyNoEvent. isChecked is passed to the presenter as the new value.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.sb_receive_notification) {
                presenter.updateNotifySetting("backend_notify_status", isChecked);
            } else if (buttonView.getId() == R.id.sb_shake_notification) {
                presenter.updateNotifySetting("notify_vibration_status", isChecked);
            } else if (buttonView.getId() == R.id.sb_voice_notification) {
                presenter.updateNotifySetting("notify_sound_status", isChecked);
            }
        }
    };
    /**
     * Only the help row acts here; the switches react through the checked change listener instead.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.rl_help_notification) {
                presenter.getRouter().openUrl("url://m/product_channels/use_skills", true);
            }

        }
    };

    public NotificationSettingWidget(Context context) {
        super(context);
    }

    public NotificationSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationSettingWidget(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_notification_setting);
        receiveSwitch = (SwitchButton) this.findViewById(R.id.sb_receive_notification);
        shakeSwitch = (SwitchButton) this.findViewById(R.id.sb_shake_notification);
        voiceSwitch = (SwitchButton) this.findViewById(R.id.sb_voice_notification);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // presenter must already exist from getPresenter. A flag of 1 turns a switch on, and any
        // other value leaves it off.
        User user = presenter.getUser();
        receiveSwitch.setCheckedImmediatelyNoEvent(user.getBackend_notify_status() == 1 ? true : false);
        shakeSwitch.setCheckedImmediatelyNoEvent(user.getNotify_vibration_status() == 1 ? true : false);
        voiceSwitch.setCheckedImmediatelyNoEvent(user.getNotify_sound_status() == 1 ? true : false);
        // The help text is the phone brand from PushUtil followed by the tip string.
        setText(R.id.tv_help_notification, PushUtil.getPhoneBrand() + getString(R.string.notification_setting_tip));
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.rl_receive_notification, clickListener);
        setViewOnClick(R.id.rl_shake_notification, clickListener);
        setViewOnClick(R.id.rl_voice_notification, clickListener);
        setViewOnClick(R.id.rl_help_notification, clickListener);
        receiveSwitch.setOnCheckedChangeListener(checkedChangeListener);
        shakeSwitch.setOnCheckedChangeListener(checkedChangeListener);
        voiceSwitch.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created once and reused, so the listeners and onAfterCreate all work with the same
        // presenter.
        if (presenter == null)
            presenter = new NotificationSettingPresenter(this);
        return presenter;
    }

    @Override
    public void onSettingValueChanged(String type, boolean isChecked) {

    }

    @Override
    public void refreshSwitchState(String type, boolean isChecked) {
        // Sets the switch to the opposite of isChecked without firing the listener, so no new
        // update is sent. For example, notify_sound_status with true leaves the sound switch off.
        // Unknown types change nothing.
        if ("backend_notify_status".equals(type)) {
            receiveSwitch.setCheckedImmediatelyNoEvent(!isChecked);
        } else if ("notify_vibration_status".equals(type)) {
            shakeSwitch.setCheckedImmediatelyNoEvent(!isChecked);
        } else if ("notify_sound_status".equals(type)) {
            voiceSwitch.setCheckedImmediatelyNoEvent(!isChecked);
        }
    }
}
