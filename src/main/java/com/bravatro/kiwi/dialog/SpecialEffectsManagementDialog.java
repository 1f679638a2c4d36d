/*
 * Shows a bottom sheet with two switches for gift and mount effects and two options for the
 * effects mode, where only one option is shown as selected. Each change the user makes goes to
 * SpecialEffectsPresenter, and the presenter's state comes back through the SpecialEffectsView
 * callbacks. Clicks and toggles only call the presenter; the on-screen mode highlight changes only
 * in refreshView and updateModeSelection. Switches are redrawn with setCheckedNoEvent, so filling
 * them from the User never fires switchCheckListener back into the presenter.
 */
package com.bravatro.kiwi.dialog;

import app.chat.voice.SpecialEffectsPresenter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.User;
import com.kyleduo.switchbutton.SwitchButton;
import com.bravatro.kiwi.R;

import contract.SpecialEffectsView;

/**
 * 特效管理弹框
 */
public class SpecialEffectsManagementDialog extends BaseDialog implements SpecialEffectsView {


    public SwitchButton giftSwitch; // 礼物特效开关按钮实例
    public SwitchButton mountSwitch; // 座驾特效开关按钮实例
    public TextView smoothModeView; // 流畅模式选项框
    public TextView hdModeView; // 超清模式选项框
    public SpecialEffectsPresenter presenter; // 特效相关 Presenter

    /**
     * 初始化一个新创建的特效管理弹框实例。
     *
     * @param context 上下文
     */
    public SpecialEffectsManagementDialog(Context context) {
        // Defaults to the bottom_dialog style; the two-argument constructor does all of the setup.
        this(context, R.style.bottom_dialog);
    }

    /**
     * 初始化一个新创建的特效管理弹框实例。
     *
     * @param context 上下文
     * @param theme   主题
     */
    public SpecialEffectsManagementDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_special_popup_list);

        // Makes the window span the full screen width, fit its content in height and sit on the
        // bottom edge.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(layoutParams);

        // Both the back press and a touch outside the sheet close it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        giftSwitch = (SwitchButton) findViewById(R.id.gift_svga_status);
        mountSwitch = (SwitchButton) findViewById(R.id.mount_svga_status);
        smoothModeView = (TextView) findViewById(R.id.tv_smooth_mode);
        hdModeView = (TextView) findViewById(R.id.tv_hd_mode);

        // The two switches share one listener and the two mode views share another, and each
        // listener tells its views apart by id.
        giftSwitch.setOnCheckedChangeListener(switchCheckListener);
        mountSwitch.setOnCheckedChangeListener(switchCheckListener);
        smoothModeView.setOnClickListener(modeClickListener);
        hdModeView.setOnClickListener(modeClickListener);

        // Runs last because it needs every view found above; it reads the presenter field
        // directly, and getPresenter is the only method in this class that assigns that field.
        refreshView();
    }

    @Override
    public SpecialEffectsPresenter getPresenter() {
        // Creates the presenter on the first request, with this dialog as its view, and returns
        // that same instance afterwards.
        if (presenter == null) {
            presenter = new SpecialEffectsPresenter(this);
        }
        return presenter;
    }

    /**
     * 刷新显示
     */
    public final void refreshView() {
        // With no user, nothing is drawn and the controls keep their layout defaults.
        User user = presenter.getUser();
        if (null == user) {
            return;
        }
        // Each switch shows the negation of the matching user flag, and setCheckedNoEvent keeps
        // switchCheckListener silent.
        giftSwitch.setCheckedNoEvent(!user.isGiftSpecialEffectShieldingClose());
        mountSwitch.setCheckedNoEvent(!user.isMountSpecialEffectShieldingClose());
        // Mode "vivid" selects the HD option and "dim" selects the smooth option, so exactly one
        // of the two views ends up selected.
        if (user.getSpecial_effects_type().equals("vivid")) {
            smoothModeView.setSelected(false);
            hdModeView.setSelected(true);
        } else if (user.getSpecial_effects_type().equals("dim")) {
            smoothModeView.setSelected(true);
            hdModeView.setSelected(false);
        } else {

            // Any other stored value is also replaced through the presenter, not only on screen.
            presenter.setSpecialEffectsType("vivid"); // 默认设置为高清模式
            smoothModeView.setSelected(false);
            hdModeView.setSelected(true);
        }
    }

    /**
     * 特效模式选择事件监听器。
     */
    public View.OnClickListener modeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only sends the chosen mode to the presenter and leaves the highlight to
            // updateModeSelection.
            if (view.getId() == R.id.tv_smooth_mode) {
                presenter.setSpecialEffectsType("dim");
            } else if (view.getId() == R.id.tv_hd_mode) {
                presenter.setSpecialEffectsType("vivid");
            }
        }
    };

    /**
     * 按钮开关事件监听器。
     */
    public CompoundButton.OnCheckedChangeListener switchCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            // The keys sent to the presenter match the view id names, one key per switch.
            if (button.getId() == R.id.gift_svga_status) {
                presenter.setSwitchStatus("gift_svga_status", checked);
            } else if (button.getId() == R.id.mount_svga_status) {
                presenter.setSwitchStatus("mount_svga_status", checked);
            }
        }
    };

    @Override
    public void updateModeSelection(String mode, boolean checked) {
        // An unchecked update, or a mode other than "vivid" or "dim", leaves both views as they
        // are.
        if (checked) {
            if (mode.equals("vivid")) {
                smoothModeView.setSelected(false);
                hdModeView.setSelected(true);
            } else if (mode.equals("dim")) {
                smoothModeView.setSelected(true);
                hdModeView.setSelected(false);
            }
        }
    }

    @Override
    public void refreshSwitches(String key, boolean checked, boolean isAnchor) {
        // Anchor updates change nothing here; otherwise both switches are redrawn from the current
        // User rather than from the key and checked values passed in.
        if (isAnchor) {
            return;
        }

        User user = presenter.getUser();
        giftSwitch.setCheckedNoEvent(!user.isGiftSpecialEffectShieldingClose());
        mountSwitch.setCheckedNoEvent(!user.isMountSpecialEffectShieldingClose());
    }
}
