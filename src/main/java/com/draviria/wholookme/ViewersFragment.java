package com.draviria.wholookme;

import follow.FollowPresenter;

import k.i.w.i.myfollow.MyFollowFragmentKiwi;

import mvp.BasePresenter;

/**
 * The users who viewed the signed-in user's profile, the latest first.
 */
public class ViewersFragment extends MyFollowFragmentKiwi {

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FollowPresenter(this, "/api/users/viewers");
        }
        return presenter;
    }
}
