/*
 * Lists a user's profile fields for editing and routes each tap by field type. Fixed choices open
 * a picker; nickname, monologue, occupation, tags and audio open separate screens; the avatar
 * opens a tip dialog and then the image picker. Each accepted edit updates the field, redraws its
 * row and is stored in the presenter's changed data under the field key. Values from other screens
 * return through onActivityResult and are written into the presenter's current field. Back always
 * goes through confirmExit, which leaves at once when nothing needs saving and otherwise asks
 * whether to save or discard.
 */
package com.module.editinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.picker.SinglePicker;
import cn.qqtheme.framework.widget.WheelView;

import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import callback.ConfirmCallback;
import mvp.BasePresenter;

public class EditInfoWidget extends BaseWidget implements EditInfoView {

    protected EditInfoPresenter presenter;

    private EditInfoAdapter adapter;
    private RecyclerView    recyclerView;

    public EditInfoWidget(Context context) {
        super(context);
    }

    public EditInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_editinfo);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The screen parameter must be the User being edited; it is handed to the presenter before
        // the adapter is built and the data is loaded.
        User user = (User) getParam();
        presenter.setUser(user);
        adapter = new EditInfoAdapter(presenter);
        recyclerView.setAdapter(adapter);
        presenter.loadData();

        Boolean isAuto = (Boolean) presenter.getAppController().getTempData("AutoScroolPosition", true);
        // Scrolling happens only when the temp flag is true and the saved position is above 0,
        // since position 0 is already at the top.
        if (isAuto != null && isAuto && presenter.getScrollPosition() > 0) {
            recyclerView.scrollToPosition(presenter.getScrollPosition());
        }
    }

    @Override
    protected void addViewAction() {

    }

    /**
     * 保存资料
     */
    public void submit() {
        showProgress();
        // showProgress runs first in both cases; edit mode calls updateUserInfo, and otherwise
        // submitUserInfo is used.
        if (presenter.isEditMode()) {
            presenter.updateUserInfo();
        } else {
            presenter.submitUserInfo();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new EditInfoPresenter(this);
        }
        return presenter;
    }

    @Override
    public void finishWithResult() {
        mActivity.setResult();
    }

    /**
     * 点击每一个条目 监听事件
     * @param position
     */
    @Override
    public void onItemClick(int position) {
        final EditInfoB option = presenter.getOption(position);
        if (option == null)
            return;
        // Type 3 is split further by flags, and a type 3 field that is not nickname, monologue or
        // occupation falls through to the inline picker; types other than 2 to 5 do nothing.
        if (option.getType() == 3) {
            if (option.isNickName()) { // 昵称
                presenter.getRouter().openNickName(null, option.getContent());
            } else if (option.isMonologue()){
                presenter.getRouter().openMonologue(option.getContent()); // 独白
            } else if (option.isOccupation()){
                // The edit user is placed in temp data before the occupation screen opens.
                presenter.getAppController().setTempData("edituser_occupation_tmp", presenter.getEditUser());
                presenter.getRouter().openOccupation();
            } else {
                showOptionPicker(position, option);
            }
        } else if (option.getType() == 4) { // 检索页面
            openOptionPage(position, option);
        } else if (option.getType() == 5) { // 修改头像
            showAvatarTip();
        } else if (option.getType() == 2) { // 修改语音
            // Audio editing is blocked while the login user's audio status is 0.
            if (presenter.getLoginUser().getAudio_status() == 0)
                return;
            presenter.getRouter().openAudioTag();
        }

    }

    /**
     * 显示选项框,单列弹框
     *
     * @param position
     * @param option
     */
    public void showOptionPicker(final int position, final EditInfoB option) {
        // Nothing is shown for a field that cannot be selected or has no choices.
        if (!option.canSelect())
            return;
        final List<String> optionList = presenter.getOptionList(option.getKey());
        if (optionList == null || optionList.isEmpty())
            return;

        SinglePicker<String> picker = new SinglePicker<>(mActivity, optionList);
        // An index of -1 means the current value is not in the list, so the picker starts at the
        // first entry instead.
        int selectIndex = findSelectedIndex(optionList, option);
        if (selectIndex != -1)
            picker.setSelectedIndex(selectIndex);
        else
            picker.setSelectedIndex(0);
        picker.setLineSpaceMultiplier(3);
        picker.setDividerColor(0xFFAEAEAE);
        picker.setCancelTextColor(0xFF999999);
        picker.setCancelVisible(false);
        picker.setSubmitTextColor(0xFF0071FB);
        picker.setTextColor(0xFF333333);
        picker.setTopLineVisible(true);
        picker.setTopLineColor(0xFF999999);
        picker.setDividerConfig(new WheelView.DividerConfig().setThick(1).setColor(0xFF999999).setRatio(0));
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                applyPicked(index, item);
            }

            // Only the tapped row is redrawn, and the picked text becomes the value to submit
            // under the option key.
            public void applyPicked(int index, String item) {
                option.setContent(item);
                adapter.notifyItemChanged(position);
                presenter.getChangedData().put(option.getKey(), item); // 加入提交修改数据列表
            }
        });
        picker.show();
        picker.getSubmitButton().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * 打开检索页面
     *
     * @param position
     * @param option
     */
    public void openOptionPage(int position, EditInfoB option) {
        // The option and the edit user are handed to the tag page through temp data.
        presenter.getAppController().setTempData("edit_info_tmp", option);
        presenter.getAppController().setTempData("edituser_option_tmp", presenter.getEditUser());
        presenter.getRouter().openTag();
    }

    /**
     * The current content is checked first, then the default value, and 0 is returned when both
     * are empty. With the list [A, B, C], content B gives 1, empty content with default C gives 2,
     * and content X gives -1, which the caller turns into 0.
     */
    public int findSelectedIndex(List<String> list, EditInfoB option) {
        if (!TextUtils.isEmpty(option.getContent())) {
            return list.indexOf(option.getContent());
        }
        if (!TextUtils.isEmpty(option.getDefaultValue())) {
            return list.indexOf(option.getDefaultValue());
        }
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch writes into the current field, so a result is ignored when no field is
        // current.
        if (presenter.getCurrentOption() == null)
            return;

        if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
            // 设置标签
            String tags = data.getStringExtra("str");
            // For example, tags "a,b" become the list [a, b], and empty tags leave the list empty.
            List<String> list = new ArrayList<>();
            if (!TextUtils.isEmpty(tags))
                list.addAll(Arrays.asList(tags.split(",")));// 将选中的标签设为默认选中
            presenter.getCurrentOption().getTagData().setList(list);
            presenter.getChangedData().put(presenter.getCurrentOption().getKey(), tags.trim()); // 加入提交修改数据列表
        } else if (resultCode == Activity.RESULT_OK &&
                (requestCode == 16 ||
                        requestCode == 17 ||
                        requestCode == 19)) {
            // Codes 16, 17 and 19 each return one string, which replaces the field content as
            // given.
            String result = data.getStringExtra("str");
            presenter.getCurrentOption().setContent(result);
            presenter.getChangedData().put(presenter.getCurrentOption().getKey(), result); // 加入提交修改数据列表

        } else if (resultCode == Activity.RESULT_OK && requestCode == PictureSelectUtil.REQUEST_AVATAR) {
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            // Every selected image overwrites the same field, so with several images the last path
            // wins; a compressed path is preferred over the original when present.
            for (LocalMedia media : selectList) {
                String path = media.getPath();
                if(!TextUtils.isEmpty(media.getCompressPath())) path = media.getCompressPath();
                MLog.i("tovren","图片路径:" + path);

                presenter.getCurrentOption().setContent(path); // 临时设置头像
                presenter.getChangedData().put(presenter.getCurrentOption().getKey(), path); // 加入提交修改数据列表
            }
        }
        // The current row is redrawn after any result, including unmatched codes and results that
        // are not OK.
        adapter.notifyItemChanged(presenter.getCurrentPosition()); // 刷新数据
    }

    private ConfirmCallback avatarConfirmListener = new ConfirmCallback() {
        @Override
        public void confirm(Dialog dialog) {
            // This runs after the tip dialog has already dismissed itself.
            pickAvatar();
        }
    };

    private void showAvatarTip() {
        AvatarTipDialog dialog = new AvatarTipDialog(mActivity);
        dialog.setConfirmListener(avatarConfirmListener);
        dialog.show();
    }

    public void pickAvatar() {
        PictureSelectUtil.selectAvatar();
    }

    public User getOtherUser() {
        return presenter.getOtherUser();
    }

    /**
     * 退出时, 询问是否进行资料修改
     */
    public void confirmExit() {
        // The screen closes without asking when there are no changes or the presenter reports that
        // no confirmation is needed.
        if (presenter.getChangedData().isEmpty() || !presenter.needConfirm()) {
            finish();
            return;
        }
        showSaveDialog();
    }

    public void showSaveDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.confirm_editinfo), "save_info", confirmDialogListener);
        dialog.setConfirmColor(getContext().getResources().getColor(R.color.main_button_bg_end));
        dialog.setConfirmText(getString(R.string.save));
        dialog.show();
    }

    /**
     * Confirm saves through submit and does not finish here; cancel finishes the screen and drops
     * the changes.
     */
    private ConfirmDialog.Callback confirmDialogListener = new ConfirmDialog.Callback() {
        @Override
        public void onConfirm(String dialogName, String jsonParams) {
            // 提交个人资料
            submit();
        }

        @Override
        public void onCancel(String dialogName) {
            // 舍弃修改
            finish();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed, so leaving by back always goes through confirmExit.
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        MLog.i("kalder", "onPause");
        // The adapter is created only in onAfterCreate, so it may still be null when a pause
        // arrives.
        if(adapter!=null){
            adapter.onPause();
        }
        super.onPause();
    }
}
