package com.module.aboutme;

import com.app.activity.BaseActivity;

/**
 * The base of the "about me" screens.
 */
public abstract class AboutMeBaseActivity extends BaseActivity {
}
