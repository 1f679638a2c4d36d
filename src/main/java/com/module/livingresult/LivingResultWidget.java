/*
 * Shows the outcome of real-person verification for a live photo and leads the user to fix
 * whatever failed. After creation it takes the photo path from the widget's string parameter,
 * shows it and submits it, and closes at once if the path is empty. onAuthResult stores the result
 * and sets the avatar, the two unqualified markers, the tip icon, colour and text, and the confirm
 * button's label. The confirm action tests the result in the same order as that label, so the text
 * always matches what a tap does. A new photo from onActivityResult is submitted again, and on
 * resume a changed avatar URL triggers a new auth check.
 */
package com.module.livingresult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.listener.ViewClickListener;
import com.app.presenter.ImageLoader;
import com.app.presenter.BasePresenter;
import com.module.livingcertif.R;

public class LivingResultWidget extends BaseWidget implements LivingResultView {
    private ImageView livingImage;
    private ImageView resultTipImage;
    private ImageView avatarImage;
    /**
     * Avatar URL as last read from the runtime user; onResume compares against it to detect a
     * change made elsewhere, and onAuthResult displays it.
     */
    private String avatarUrl;
    private ImageLoader imageLoader;
    protected CommentAdapter presenter;
    /**
     * Latest result passed to onAuthResult; while it is null, tapping confirm does nothing.
     */
    private RealPersonAuth authResult;

    private ViewClickListener clickListener=new ViewClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.tv_confirm){
                if(authResult!=null){
                    // Checks run in the same order as the label chooser in onAuthResult. For
                    // example, a result that is neither a success nor an avatar or real-person
                    // failure shows edit_avatar and opens avatar editing.
                    if(authResult.isAuthSuccess()){
                        // The marker is written before finish, so it is already in temp data when
                        // the widget closes.
                        presenter.getAppController().putTempData("real_person_know","success" );
                        finish();
                    }else if(authResult.isAvatarFail()){
                        presenter.getRouter().editAvatar();
                    }else if(authResult.isRealPersonFail()){
                        presenter.getRouter().takeLivingPhoto();
                    }else {
                        presenter.getRouter().editAvatar();
                    }
                }
            }else if(v.getId()==R.id.iv_avatar){
                presenter.getRouter().editAvatar();
            }
        }
    };

    public LivingResultWidget(Context context) {
        super(context);
    }

    public LivingResultWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivingResultWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_living_result);
        livingImage = (ImageView) findViewById(R.id.iv_living);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        resultTipImage = (ImageView) findViewById(R.id.iv_result_tip);
        // Baseline for the avatar change check in onResume.
        avatarUrl = BaseRuntimeData.getInstance().getUser().getAvatar_url();
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Without a photo path there is nothing to show or verify, so the widget closes before
        // submitting.
        String photoPath=getParamStr();
        if(TextUtils.isEmpty(photoPath)) {
            finish();
            return;
        }
        livingImage.setImageURI(Uri.parse(photoPath));
        presenter.submitAuth(photoPath);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-check once the avatar has been changed elsewhere
        if(!TextUtils.equals(BaseRuntimeData.getInstance().getUser().getAvatar_url(),avatarUrl)) {
            // Updated before the check, so the following onAuthResult shows the new avatar and
            // later resumes compare against it.
            avatarUrl = BaseRuntimeData.getInstance().getUser().getAvatar_url();
            presenter.checkAuth("");
        }
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_confirm,clickListener);
        setViewOnClick(R.id.iv_avatar,clickListener);
    }

    @Override
    public void onAuthResult(RealPersonAuth realPersonAuth) {
        authResult=realPersonAuth;
        // Shows the avatar from the most recently read URL.
        imageLoader.displayImage(avatarUrl,avatarImage);
        // A status of exactly 1 hides the matching unqualified marker, and any other value shows
        // it. For example, avatar_status 1 and real_person_status 0 shows only the live-photo
        // marker.
        setVisibility(R.id.iv_avatar_unqualified,realPersonAuth.getAvatar_status()==1?GONE:VISIBLE);
        setVisibility(R.id.iv_living_unqualified,realPersonAuth.getReal_person_status()==1?GONE:VISIBLE);
        if(realPersonAuth.isAuthSuccess()){
            imageLoader.displayResource(R.mipmap.icon_living_certif_success_tip,resultTipImage);
            // The tip icon and text colour are chosen by isAuthSuccess alone, separately from the
            // label chain below.
            setTextColor(R.id.tv_result_tip,0xFF54DD9D);
        }else {
            imageLoader.displayResource(R.mipmap.icon_living_certif_fail_tip,resultTipImage);
            setTextColor(R.id.tv_result_tip,0xFFF35233);
        }

        if(realPersonAuth.isAuthSuccess()){
            setText(R.id.tv_confirm,R.string.got_it);
        }else if(realPersonAuth.isAvatarFail()){
            setText(R.id.tv_confirm,R.string.edit_avatar);
        }else if(realPersonAuth.isRealPersonFail()){
            setText(R.id.tv_confirm,R.string.take_photo_again);
        }else {
            setText(R.id.tv_confirm,R.string.edit_avatar);
        }
        // The tip text is always the result's error_reason, on success as well as on failure.
        setText(R.id.tv_result_tip,realPersonAuth.getError_reason());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // As in the first capture, requestCode is not checked. An empty temp entry leaves the
        // current image and result unchanged.
        if(resultCode ==Activity.RESULT_OK){
            String photoPath=(String) presenter.getAppController().getTempData("living_photo",true);
            if(TextUtils.isEmpty(photoPath)) return;
            livingImage.setImageURI(Uri.parse(photoPath));
            presenter.submitAuth(photoPath);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if(presenter==null)
            presenter=new CommentAdapter(this);
        // imageLoader is assigned only here, so onAuthResult relies on getPresenter having run
        // before any result arrives.
        if(imageLoader==null)
            imageLoader=new ImageLoader(-1);
        return presenter;
    }
}
