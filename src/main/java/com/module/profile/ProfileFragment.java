/*
 * Fills the profile data tab's four text views from a User, whichever of content creation or
 * setUser comes second.
 */
package com.module.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.activity.BaseFragment;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.module.userdetail.R;

/**
 * The profile's data tab: the user's id, age, place and monologue.
 */
public class ProfileFragment extends BaseFragment {
    private User user;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super.onCreateContent and showUser runs after it, so the views
        // exist when it fills them.
        setContentView(R.layout.fragment_profile);
        super.onCreateContent(savedInstanceState);
        showUser();
    }

    /**
     * The user as last loaded; the form the profile was opened with.
     */
    public void setUser(User user, UserForm form) {
        this.user = user;
        showUser();
    }

    private void showUser() {
        // Returns early until both a user is set and the layout is inflated; either call order
        // ends in one full fill.
        if (user == null || findViewById(R.id.tv_profile_uid) == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_profile_uid)).setText("ID：" + user.getId());
        ((TextView) findViewById(R.id.tv_profile_age)).setText("年龄：" + (TextUtils.isEmpty(user.getAge()) ? "" : user.getAge()));
        ((TextView) findViewById(R.id.tv_profile_location)).setText("所在地：" + (TextUtils.isEmpty(user.getLocation_text()) ? "" : user.getLocation_text()));
        ((TextView) findViewById(R.id.tv_profile_monologue)).setText(TextUtils.isEmpty(user.getMonologue()) ? "" : user.getMonologue());
    }
}
