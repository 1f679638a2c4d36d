/*
 * Drives a real-name verification form in which the user enters a name and an ID number and picks
 * two photos, a "hold" image and an "avatar" image. onCreateContent loads the layout and finds the
 * views, and addViewAction wires the clicks. Tapping either photo area opens the picker with
 * request code 23 or 24, and onActivityResult turns the chosen file into a bitmap and stores its
 * path. submit checks every input and passes the trimmed text and both paths to
 * presenter.uploadIdCard. showAuthInfo shows the returned status in a dialog, and both bitmaps are
 * released in onDestroy.
 */
package k.i.w.i.m.realnameauth;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.dialog.CustomConfirmDialog;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import callback.ConfirmCallback;
import listener.NormalClickListener;

import realname.RealNameAuthPresenter;
import realname.RealNameAuthView;

import mvp.BasePresenter;

public class RealNameAuthenticationWidgetKiwi extends BaseWidget implements RealNameAuthView {

    /**
     * Created lazily by getPresenter. The click handler, submit and onAfterCreate call it
     * directly, so it must already be set when they run.
     */
    public RealNameAuthPresenter presenter;
    /**
     * Holds the last value passed to showAuthInfo. confirmCallback reads it to decide whether to
     * finish.
     */
    public UploadIdCard authInfo;
    public ImageView holdImage;
    public ImageView avatarImage;
    public EditText nameEdit;
    public EditText idCardEdit;
    /**
     * holdPath and holdBitmap are set together for request 23, and avatarPath and avatarBitmap for
     * request 24. submit needs the path non-empty and the bitmap non-null for both photos.
     */
    public String holdPath;
    public String avatarPath;
    public Bitmap holdBitmap;
    public Bitmap avatarBitmap;

    /**
     * Shows the clear icon only while the ID field has text. Typing "1" shows it; deleting the
     * last character hides it again.
     */
    public TextWatcher idCardWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)){
                setVisibility(R.id.iv_idcard_close, View.GONE);
            }else {
                setVisibility(R.id.iv_idcard_close, View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public RealNameAuthenticationWidgetKiwi(Context context) {
        super(context);
    }

    public RealNameAuthenticationWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RealNameAuthenticationWidgetKiwi(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onCreateContent() {
        // The layout must be loaded before the findViewById lookups below can find these views.
        loadLayout(R.layout.widget_realname_authentication_kiwi);
        getParamStr();
        holdImage = findViewById(R.id.iv_hold_identity_authentication);
        avatarImage = findViewById(R.id.iv_identity_authentication_avatar);
        nameEdit = findViewById(R.id.et_name);
        idCardEdit = findViewById(R.id.et_idcard);
        initTexts();
    }

    public void initTexts() {
        MLog.i("realname", " authType: RealNameAuthenticationWidget");
        setText(R.id.tv_online_service, Html.fromHtml(getString(R.string.had_problem_contact_online_service)));
        setText(R.id.tv_commit, R.string.commit_audit);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_commit, clickListener);
        setViewOnClick(R.id.rl_hold_identity_authentication, clickListener);
        setViewOnClick(R.id.rl_identity_authentication_avatar, clickListener);
        setViewOnClick(R.id.tv_online_service, clickListener);
        // idCardEdit must already be assigned by onCreateContent, or this call has no field to
        // attach to.
        idCardEdit.addTextChangedListener(idCardWatcher);
        // Tapping the clear icon empties the field, and the watcher then hides the icon.
        findViewById(R.id.iv_idcard_close).setOnClickListener(clickListener);
    }

    /**
     * 选择图片
     */
    public void selectPicture(int type) {
        // type is passed through as the request code that onActivityResult later matches, either
        // 23 or 24.
        PictureSelectUtil.selectImage(1, true, false, true, type);
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Picks the action by the id of the tapped view. An unknown id does nothing.
            if (v.getId() == R.id.tv_commit) {
                submit();
            } else if (v.getId() == R.id.rl_hold_identity_authentication) {
                selectPicture(23);
            } else if (v.getId() == R.id.rl_identity_authentication_avatar) {
                selectPicture(24);
            } else if (v.getId() == R.id.tv_online_service) {
                presenter.getAppController().openCustomerService(2);
            } else if (v.getId() == R.id.iv_idcard_close) {
                idCardEdit.setText("");
            }
        }
    };

    /**
     * 提交
     */
    public void submit() {
        //上传信息
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            // The checks run in order, and the first one that fails shows its toast and returns.
            // For example, a trimmed ID of 14 characters fails the length check, while 15 or more
            // passes; only the length is tested.
            showToast(R.string.please_input_name);
            return;
        }
        if (TextUtils.isEmpty(idCardEdit.getText().toString().trim())){
            showToast(R.string.please_input_id_number);
            return;
        }
        if (idCardEdit.getText().toString().trim().length() < 15){
            showToast(R.string.id_number_is_wrong);
            return;
        }
        if (TextUtils.isEmpty(holdPath)||holdBitmap==null) {
            showToast(R.string.please_select_hold_identity_authentication_avatar);
            return;
        }
        if (TextUtils.isEmpty(avatarPath)||avatarBitmap==null) {
            showToast(R.string.please_select_identity_authentication_avatar);
            return;
        }
          MLog.i("realname", "自己上传身份证认证");
            // The text is trimmed again so the values sent are the same ones that were checked.
            presenter.uploadIdCard(nameEdit.getText().toString().trim(),
                    idCardEdit.getText().toString().trim(), holdPath, avatarPath);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new RealNameAuthPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showAuthInfo(UploadIdCard id) {
        authInfo = id;
        // A status of -1 returns at once, without a dialog. A status of 0 or 1 sets the confirm
        // text to got_it, and any other status keeps the dialog's own text.
        if (id.getAuth() == -1){
            return;
        }
        CustomConfirmDialog dialog = new CustomConfirmDialog(getContext(), id.getDescription());
        if (id.getAuth() == 0 || id.getAuth() == 1) {
            dialog.setConfirmText(getString(R.string.got_it));
        }
        dialog.setConfirmCallback(confirmCallback);
        dialog.show();
    }

    public ConfirmCallback confirmCallback = new ConfirmCallback() {
        @Override
        public void confirm(Dialog dialog) {
            // Only status 0 or 1 closes the page when the dialog is confirmed. Other statuses only
            // dismiss the dialog.
            if (authInfo.getAuth() == 0 || authInfo.getAuth() == 1) {
                finish();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. Each selected item replaces the previous one, so if the
        // picker returns several items, the last one is kept.
        if (requestCode == 23) {
            //本人手持证件照
            List<LocalMedia> localMedia = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia file : localMedia) {

                // The old bitmap is released before it is replaced, so a repeated pick does not
                // keep both in memory.
                ImageUtil.releaseBitmap(holdBitmap);
                holdBitmap = ImageUtil.getRightBitmap(file.getPath());
                holdImage.setImageBitmap(holdBitmap);
                this.holdPath = file.getPath();
            }
        } else if (requestCode == 24) {
            List<LocalMedia> localMedia = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia file : localMedia) {

                ImageUtil.releaseBitmap(avatarBitmap);
                avatarBitmap = ImageUtil.getRightBitmap(file.getPath());
                avatarImage.setImageBitmap(avatarBitmap);
                this.avatarPath = file.getPath();
            }
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The intro text is chosen by presenter.isLive().
        if (presenter.isLive()) {
            setText(R.id.tv_realnameauth_introduce, R.string.why_need_realnameauth_introduce_live);
        } else {
            setText(R.id.tv_realnameauth_introduce, R.string.why_need_realnameauth_introduce_nolive);
        }
        presenter.loadAuthInfo();
        presenter.prepareUpload("photo");
    }

    @Override
    public void onDestroy() {
        // Bitmaps that are already recycled are skipped. Both bitmaps are released before
        // super.onDestroy runs.
        if (holdBitmap != null && !holdBitmap.isRecycled()) {
            ImageUtil.releaseBitmap(holdBitmap);
        }
        if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
            ImageUtil.releaseBitmap(avatarBitmap);
        }
        super.onDestroy();
    }
}
