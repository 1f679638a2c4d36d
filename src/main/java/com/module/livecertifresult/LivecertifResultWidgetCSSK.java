/*
 * Shows the outcome of a real-person verification and lets the user act on it. onAfterCreate takes
 * a RealPersonAuth passed in as the widget parameter and hands it to showAuth. showAuth loads the
 * avatar, live photo and result images, styles the tip by status, and binds up to two buttons
 * whose client_url tags decide what a tap does. A new avatar goes through the picture picker and
 * is submitted from onActivityResult; when the count-down dialog finishes, the screen is redrawn
 * with a locally built pending result. The auth field is shared state: each showAuth call replaces
 * it, and handleBack, bindButton and onActivityResult read from it.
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
import com.app.dialog.AvatarTipDialog;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.listener.ViewClickListener;
import com.app.listener.DialogConfirmListener;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.livingcertif.CounterDownDialogCSSK;
import com.module.livingcertif.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 真人认证结果
 */
public class LivecertifResultWidgetCSSK extends BaseWidget implements ILivecertifResultView {

    protected LivecertifResultPresenter presenter;

    /**
     * Avatar path picked in onActivityResult and submitted; the count-down finish uses it once as
     * the pending result's avatar, then clears it.
     */
    private String pendingAvatarUrl;
    /**
     * Last result drawn by showAuth; null until a non-null parameter arrives, and handleBack then
     * falls to the plain result.
     */
    private RealPersonAuth auth;
    /**
     * Created only in getPresenter, not in the constructors, so showAuth depends on getPresenter
     * having run first.
     */
    private ImagePresenter imageLoader;
    private ImageView livingImage;
    private ImageView avatarImage;
    private ImageView resultImage;
    private ImageView resultTipImage;
    private CounterDownDialogCSSK countDownDialog;

    public LivecertifResultWidgetCSSK(Context context) {
        super(context);
    }

    public LivecertifResultWidgetCSSK(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivecertifResultWidgetCSSK(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_living_result_cssk);
        livingImage = findViewById(R.id.iv_living);
        avatarImage = findViewById(R.id.iv_avatar);
        resultImage = findViewById(R.id.iv_result);
        resultTipImage = findViewById(R.id.iv_result_tip);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Without a RealPersonAuth parameter the layout keeps its defaults and auth stays null.
        RealPersonAuth auth = (RealPersonAuth) getParam();
        if (auth == null) return;
        this.auth = auth;
        showAuth(auth);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_confirm, clickListener);
        setViewOnClick(R.id.tv_re_camera, clickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only on its down event, and handleBack picks the activity result; the
        // up event still goes to super unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void handleBack() {
        // Status 0 or 1 closes with the "close_prev" result; any other status, or no auth, sets
        // the result with no argument. After the count-down, auth is the locally built status-0
        // copy, so back then also returns "close_prev".
        if (auth != null && (auth.getReal_person_status() == 0 || auth.getReal_person_status() == 1)) {
            mActivity.setResult("close_prev");
        } else {
            mActivity.setResult();
        }
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id1 = v.getId();
            if (id1 == R.id.tv_confirm || id1 == R.id.tv_re_camera) {
                // The tag is the client_url stored by bindButton; a view that was never bound has
                // a null tag and falls to the last branch.
                String tag = (String) v.getTag();
                if (TextUtils.equals(tag, "app://users/edit_avatar")) {
                    // Editing the avatar first shows a tip dialog, and the picker opens only when
                    // the user confirms it.
                    AvatarTipDialog dialog = new AvatarTipDialog(mActivity);
                    dialog.setConfirmListener(new DialogConfirmListener() {
                        @Override
                        public void confirm(Dialog dialog) {
                            selectAvatar();
                        }
                    });
                    dialog.show();
                } else if (TextUtils.equals(tag, "app://real_person/remake")) {
                    presenter.getRouteManager().remakeRealPerson();
                } else {
                    // Any other url closes with "close_prev", including the empty url set for the
                    // count-down button.
                    mActivity.setResult("close_prev");
                }
            }
        }
    };

    @Override
    public synchronized void showAuth(RealPersonAuth object) {
        this.auth = object;
        //验证头像
        imageLoader.displayImage(object.getAvatar_url(), avatarImage);
        imageLoader.displayImage(object.getReal_person_url(), livingImage);
        imageLoader.displayImage(object.getResult_image(), resultImage);
        // The result image is hidden when its url is empty or null, so its space collapses.
        resultImage.setVisibility(TextUtils.isEmpty(object.getResult_image()) ? View.GONE : View.VISIBLE);
        // Status 1, status 0 and every other value each get their own tip image, text colour and
        // background tint.
        if (object.getReal_person_status() == 1) {
            resultTipImage.setImageResource(R.mipmap.icon_living_certif_success_tip_cssk);
            setTextColor(R.id.tv_result_tip, 0xFF00B200);
            setBackgroundColor(R.id.view_bg, 0x1A6DDBAC);
        } else if (object.getReal_person_status() == 0){
            imageLoader.displayImageResource(R.mipmap.icon_living_certif_wait_tip_cssk, resultTipImage);
            setTextColor(R.id.tv_result_tip, 0xFFFF7B00);
            setBackgroundColor(R.id.view_bg, 0x1ADB6E6D);
        } else {
            imageLoader.displayImageResource(R.mipmap.icon_living_certif_fail_tip_cssk, resultTipImage);
            setTextColor(R.id.tv_result_tip, 0xFFFA1C67);
            setBackgroundColor(R.id.view_bg, 0x0DF9216B);
        }
        // The description is set for every status; the count-down copy never sets one.
        setText(R.id.tv_result_tip, object.getDescription());
        // Button index 1 feeds the re-camera view and index 0 feeds the confirm view.
        bindButton(R.id.tv_re_camera, 1);
        bindButton(R.id.tv_confirm, 0);
    }

    /**
     * Binds auth's button at index to viewId: shows the view, sets its text and stores its
     * client_url as the view tag. If the list is null or too short, get throws and the view is
     * hidden; with one button, confirm binds to it and re-camera is hidden. A null entry leaves
     * the view as it was.
     */
    private void bindButton(int viewId, int index) {
        if (auth == null) {
            return;
        }
        try {
            Button button = (Button) auth.getButtons().get(index);
            if (button != null) {
                setVisibility(viewId, View.VISIBLE);
                setText(viewId, button.getContent());
                findViewById(viewId).setTag(button.getClient_url());
            }
        } catch (Exception e) {
            setVisibility(viewId, View.GONE);
        }
    }

    /**
     * 显示倒计时弹窗
     */
    @Override
    public void showCountDown() {
        // Each call replaces the field with a new dialog, so dismissCountDown only dismisses the
        // most recent one.
        countDownDialog = new CounterDownDialogCSSK(mActivity);
        countDownDialog.setCountDownListener(new CounterDownDialogCSSK.CountDownListener() {
            @Override
            public void onCountDownFinish() {
                // On finish, a pending status-0 result is built locally with one button; its empty
                // url makes a tap close with "close_prev".
                List<Button> buttons = new ArrayList<>();
                Button button = new Button();
                button.setContent("知道了");
                button.setClient_url("");
                buttons.add(button);
                RealPersonAuth auth = new RealPersonAuth();
                auth.setReal_person_status(0);
                // A freshly picked avatar takes precedence over the current one and is used only
                // once.
                if (TextUtils.isEmpty(pendingAvatarUrl)) {
                    auth.setAvatar_url(LivecertifResultWidgetCSSK.this.auth.getAvatar_url());
                } else {
                    auth.setAvatar_url(pendingAvatarUrl);
                    pendingAvatarUrl = null;
                }
                // The live photo shown is the current result's oss url, copied into
                // real_person_url.
                auth.setReal_person_url(LivecertifResultWidgetCSSK.this.auth.getReal_person_oss_url());
                auth.setButtons(buttons);
                showAuth(auth);
            }
        });
        countDownDialog.show();
    }

    /**
     * 关闭倒计时弹窗
     */
    @Override
    public void dismissCountDown(boolean isOpenVip) {
        // The field is cleared, so a second call does nothing.
        if (countDownDialog != null) {
            countDownDialog.dismiss();
            countDownDialog = null;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For picker results, Pr2() is preferred to UR0() when it is non-empty. Each selected item
        // is remembered for the count-down and submitted together with the current auth's oss url,
        // images and image keys.
        if (resultCode == Activity.RESULT_OK && requestCode == 15) {
            List<LocalMedia> list = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia localMedia : list) {
                String url = localMedia.UR0();
                if (!TextUtils.isEmpty(localMedia.Pr2())) {
                    url = localMedia.Pr2();
                }
                this.pendingAvatarUrl = url;
                this.presenter.submitAuth(url, this.auth.getReal_person_oss_url(), this.auth.getAuth_images(), this.auth.getAuth_imageKeys());
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 21) {
            // The photo path comes from temp data under "living_photo", which the camera widget
            // stores in onPictureSaved; an empty path uploads nothing.
            String path = (String) presenter.getAppController().getTempData("living_photo", true);
            if (TextUtils.isEmpty(path)) {
                return;
            }
            if (!TextUtils.isEmpty(path)) {
                presenter.uploadLivingPhoto(path);
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Lazily creates the presenter and, alongside it, the image loader that showAuth uses.
        if (presenter == null) {
            presenter = new LivecertifResultPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImagePresenter(-1);
        }
        return presenter;
    }

    public void selectAvatar() {
        PictureSelectUtil.selectAvatar();
    }
}
