/*
 * Base activity for the photo-taking screen; it turns off ad display before creation continues.
 */
package com.module.livingcamera;

import android.os.Bundle;

import com.app.activity.BaseActivity;

/**
 * 拍照
 */
public class LivingCameraBaseActivityCSSK extends BaseActivity {

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }
}
