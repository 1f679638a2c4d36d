package com.module.sayhello;

import android.text.SpannableString;

import com.app.activity.BaseActivity;

/**
 * The greeting screen: its widget puts a text in the top bar's right button.
 */
public abstract class SayHelloBaseActivity extends BaseActivity {
    public abstract void setRightView(SpannableString text);
}
