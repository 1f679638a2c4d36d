/*
 * Lets the user take one live photo, preview it and submit it for real-person verification.
 * Tapping the photo area opens the living camera only while no photo is held. The camera's result
 * comes back through onActivityResult, which reads the path from the "living_photo" temp entry,
 * shows the image, swaps the add icon for the delete icon and switches the submit button to its
 * active background. Deleting undoes those steps, and submitting without a photo shows a toast
 * instead. Any auth result closes the widget after a short delay, and each resume asks the
 * presenter to check auth status.
 */
package com.module.livingcertif;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.listener.ViewClickListener;
import com.app.util.ImageUtil;

import mvp.BasePresenter;

public class LivingCertifWidget extends BaseWidget implements LivingCertifView {
    private ImageView photoImage;
    private TextView authButton;
    /**
     * Path of the held photo; an empty or null value means no photo, and that gates the camera
     * tap, the submit toast and the button background.
     */
    private String photoPath;
    protected CommentAdapter presenter;

    private ViewClickListener clickListener=new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if(v.getId()==R.id.rl_real_person){
                // While a photo is held, tapping the photo area does nothing; it must be deleted
                // before the camera can open again.
                if(TextUtils.isEmpty(photoPath))
                    presenter.getRouter().openLivingCamera();
            }else if(v.getId() == R.id.tv_auth){
                if(TextUtils.isEmpty(photoPath)){
                    showToast(R.string.please_add_real_person);
                    return;
                }
                presenter.submitAuth(photoPath);
            }else if(v.getId()==R.id.iv_delete){
                // Restores the no-photo state by undoing, step for step, what onActivityResult
                // sets after a successful capture.
                photoPath = "";
                photoImage.setImageResource(R.mipmap.icon_living_certif_example);
                setVisibility(R.id.iv_add,VISIBLE);
                setVisibility(R.id.iv_delete,GONE);
                authButton.setBackgroundResource(R.drawable.shape_main_button_unable_bg);
            }
        }
    };

    public LivingCertifWidget(Context context) {
        super(context);
    }

    public LivingCertifWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivingCertifWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_living_certif);
        photoImage=(ImageView) findViewById(R.id.iv_real_person);
        authButton=(TextView) findViewById(R.id.tv_auth);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.checkAuth("");
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_auth,clickListener);
        setViewOnClick(R.id.rl_real_person,clickListener);
        setViewOnClick(R.id.iv_delete,clickListener);
    }

    @Override
    public void onAuthResult(RealPersonAuth realPersonAuth) {
        // The result object is not read; the widget closes 200 ms later through a Handler bound to
        // the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and requestCode is not checked, so any successful result
        // reads the "living_photo" temp entry.
        if(resultCode ==Activity.RESULT_OK){
            photoPath=(String) presenter.getAppController().getTempData("living_photo",true);
            // An empty path leaves the image, icons and button unchanged, although photoPath has
            // already been overwritten.
            if(TextUtils.isEmpty(photoPath)) return;
            photoImage.setImageBitmap(ImageUtil.getRightBitmap(photoPath));
            setVisibility(R.id.iv_add,GONE);
            setVisibility(R.id.iv_delete,VISIBLE);
            authButton.setBackgroundResource(R.drawable.shape_main_color_bg);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on first call and reused after that, so the click handlers and onResume all
        // share one presenter.
        if(presenter==null)
            presenter=new CommentAdapter(this);
        return presenter;
    }
}
