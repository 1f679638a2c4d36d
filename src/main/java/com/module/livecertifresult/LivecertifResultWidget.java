/*
 * Shows the result of a real-person live photo check and lets the user act on it. onAfterCreate
 * takes the RealPersonAuth passed as the widget parameter and hands it to showRealPersonAuth. That
 * method loads the avatar, live and result images, picks the tip icon and colors by status, and
 * fills two buttons whose tags hold a client URL. A button click acts on that URL: it opens the
 * avatar picker, starts a new live capture, or closes the screen. Picked avatars and new live
 * photos come back through onActivityResult and go to the presenter for upload. When the countdown
 * dialog ends, the screen is redrawn from local data in the waiting state.
 */
package com.module.livecertifresult;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.presenter.ImageLoader;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.editinfo.AvatarTipDialog;
import com.module.livingcertif.CounterDownDialog;
import com.module.livingcertif.R;

import java.util.ArrayList;
import java.util.List;

import callback.ConfirmCallback;
import mvp.BasePresenter;

public class LivecertifResultWidget extends BaseWidget implements LivecertifResultView {

    protected LivecertifResultPresenter presenter;
    private ImageView avatarImage, livingImage, resultImage, resultTipImage;
    /**
     * Last result shown; finishWithResult and the countdown callback read it, and
     * showRealPersonAuth replaces it.
     */
    private RealPersonAuth realPersonAuth;
    private ImageLoader imageLoader;
    /**
     * Kept so dismissCountDownDialog can close the dialog opened by showCountDownDialog; null when
     * none is open.
     */
    private CounterDownDialog countDownDialog;
    /**
     * Path of the avatar last picked in onActivityResult; the countdown callback shows it once and
     * then clears it.
     */
    private String localAvatarPath;
    /**
     * Serves both buttons. The action comes from the client URL that showButton put in the tag,
     * not from which button was pressed. A tag that was never set, or an empty URL such as the
     * countdown button's, falls to the last branch and closes with the close_prev result.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_confirm || id == R.id.tv_re_camera) {
                String clientUrl = (String) v.getTag();
                if (TextUtils.equals(clientUrl, "app://users/edit_avatar")) {
                    // The picker opens only after the user confirms the tip dialog.
                    AvatarTipDialog avatarTipDialog = new AvatarTipDialog(mActivity);
                    avatarTipDialog.setConfirmListener(new ConfirmCallback() {
                        @Override
                        public void confirm(Dialog dialog) {
                            selectAvatar();
                        }
                    });
                    avatarTipDialog.show();
                } else if (TextUtils.equals(clientUrl, "app://real_person/remake")) {
                    presenter.getRouter().openLivingCertif();
                } else {
                    mActivity.setResult("close_prev");
                }
            }
        }
    };

    public LivecertifResultWidget(Context context) {
        super(context);
    }

    public LivecertifResultWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivecertifResultWidget(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_living_result);
        livingImage = (ImageView) findViewById(R.id.iv_living);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        resultImage = (ImageView) findViewById(R.id.iv_result);
        resultTipImage = (ImageView) findViewById(R.id.iv_result_tip);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Without a parameter, realPersonAuth stays null. The buttons keep their layout visibility
        // and text, and back closes without close_prev.
        RealPersonAuth realPersonAuth = (RealPersonAuth) getParam();
        if (realPersonAuth == null) {
            return;
        }
        this.realPersonAuth = realPersonAuth;
        showRealPersonAuth(realPersonAuth);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_confirm, clickListener);
        setViewOnClick(R.id.tv_re_camera, clickListener);
    }

    @Override
    public BasePresenter getPresenter() {
        // Also creates imageLoader, which showRealPersonAuth uses, so this must run before any
        // result is shown.
        if (presenter == null)
            presenter = new LivecertifResultPresenter(this);
        if (imageLoader == null)
            imageLoader = new ImageLoader(-1);
        return presenter;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key press is consumed, so the result is set by finishWithResult rather
        // than by the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void finishWithResult() {
        // Status 0 (waiting) or 1 (success) closes with close_prev. For example, status 2, or no
        // result at all, sets the plain result.
        if (realPersonAuth != null && (realPersonAuth.getReal_person_status() == 0 || realPersonAuth.getReal_person_status() == 1)) {
            mActivity.setResult("close_prev");
        } else {
            mActivity.setResult();
        }
    }

    @Override
    public synchronized void showRealPersonAuth(RealPersonAuth realPersonAuth) {
        this.realPersonAuth = realPersonAuth;
        imageLoader.displayImage(realPersonAuth.getAvatar_url(), avatarImage);
        imageLoader.displayImage(realPersonAuth.getReal_person_url(), livingImage);
        imageLoader.displayImage(realPersonAuth.getResult_image(), resultImage);
        // The load is still requested, but the result image is hidden when its URL is empty.
        resultImage.setVisibility(TextUtils.isEmpty(realPersonAuth.getResult_image()) ? View.GONE : View.VISIBLE);
        // Status 1 gets the success icon and colors and 0 gets the waiting ones; every other value
        // gets the failure set.
        if (realPersonAuth.getReal_person_status() == 1) {
            resultTipImage.setImageResource(R.mipmap.icon_living_certif_success_tip);
            setTextColor(R.id.tv_result_tip, 0xff00b200);
            setBackgroundColor(R.id.view_bg, 0x1a6ddbac);
        } else if (realPersonAuth.getReal_person_status() == 0) {
            imageLoader.displayResource(R.mipmap.icon_living_certif_wait_tip, resultTipImage);
            setTextColor(R.id.tv_result_tip, 0xffff7b00);
            setBackgroundColor(R.id.view_bg, 0x1adb6e6d);
        } else {
            imageLoader.displayResource(R.mipmap.icon_living_certif_fail_tip, resultTipImage);
            setTextColor(R.id.tv_result_tip, 0xfffa1c67);
            setBackgroundColor(R.id.view_bg, 0x0df9216b);
        }
        setText(R.id.tv_result_tip, realPersonAuth.getDescription());
        // Index 1 feeds the retake button and index 0 the confirm button. With the one-button list
        // built after the countdown, retake is hidden and confirm shows 知道了.
        showButton(R.id.tv_re_camera, 1);
        showButton(R.id.tv_confirm, 0);
    }

    /**
     * buttons 2个，第1个是确定，第2个是重新拍摄；取不到时隐藏对应按钮。
     */
    private void showButton(int id, int index) {
        if (realPersonAuth == null)
            return;
        try {
            // A null list or a missing index throws here and the catch hides the button; a null
            // entry leaves the button as it was.
            Button button = realPersonAuth.getButtons().get(index);
            if (button != null) {
                setVisibility(id, View.VISIBLE);
                setText(id, button.getContent());
                findViewById(id).setTag(button.getClient_url());
            }
        } catch (Exception e) {
            setVisibility(id, View.GONE);
        }
    }

    @Override
    public void showCountDownDialog() {
        // A new dialog is built each time, since a CounterDownDialog drops its timer after
        // finishing and cannot count again.
        countDownDialog = new CounterDownDialog(mActivity);
        countDownDialog.setFinishListener(new CounterDownDialog.CountDownFinishListener() {
            @Override
            public void onCountDownFinished() {
                // The screen is redrawn from local data as a waiting result with one button. That
                // button's empty URL makes a click close the screen.
                List<Button> buttons = new ArrayList<>();
                Button button = new Button();
                button.setContent("知道了");
                button.setClient_url("");
                buttons.add(button);

                RealPersonAuth realPersonAuth = new RealPersonAuth();
                realPersonAuth.setReal_person_status(0);
                // The freshly picked avatar is used once, then cleared so a later countdown falls
                // back to the current avatar URL. This reads the current realPersonAuth, so a
                // result must already be shown.
                if (TextUtils.isEmpty(localAvatarPath)) {
                    realPersonAuth.setAvatar_url(LivecertifResultWidget.this.realPersonAuth.getAvatar_url());
                } else {
                    realPersonAuth.setAvatar_url(localAvatarPath);
                    localAvatarPath = null;
                }
                // The live image comes from the current result's OSS URL rather than its display
                // URL.
                realPersonAuth.setReal_person_url(LivecertifResultWidget.this.realPersonAuth.getReal_person_oss_url());
                realPersonAuth.setButtons(buttons);
                showRealPersonAuth(realPersonAuth);
            }
        });
        countDownDialog.show();
    }

    @Override
    public void dismissCountDownDialog(boolean isShowTime) {
        // Does nothing when no dialog is open; clearing the field lets the next
        // showCountDownDialog start fresh.
        if (countDownDialog != null) {
            countDownDialog.dismiss();
            countDownDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picked item prefers its compressed path and is uploaded with the current result's
        // live OSS URL and auth images. localAvatarPath ends as the last item's path.
        if (resultCode == Activity.RESULT_OK && requestCode == 15) {//选择图片
            List<LocalMedia> result = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia localMedia : result) {
                String imgPath = localMedia.getPath();
                if (!TextUtils.isEmpty(localMedia.getCompressPath())) {
                    imgPath = localMedia.getCompressPath();
                }
                localAvatarPath = imgPath;
                presenter.uploadAvatar(imgPath, realPersonAuth.getReal_person_oss_url(), realPersonAuth.getAuth_images(), realPersonAuth.getAuth_imageKeys());
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 21) {
            // Reads the live photo path left in temp data under living_photo and uploads it; an
            // empty path does nothing.
            String photoPath = (String) presenter.getAppController().getTempData("living_photo", true);
            if (TextUtils.isEmpty(photoPath)) {
                return;
            }
            if (!TextUtils.isEmpty(photoPath)) {
                presenter.uploadLivingPhoto(photoPath);
            }
        }
    }

    public void selectAvatar() {
        PictureSelectUtil.selectAvatar();
    }

}
