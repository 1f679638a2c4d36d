package com.module.relationship.friends;

import follow.FollowPresenter;

import k.i.w.i.myfollow.MyFollowFragmentKiwi;

import mvp.BasePresenter;

/**
 * The signed-in user's friends: the users followed who follow back.
 */
public class FriendsFragment extends MyFollowFragmentKiwi {

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FollowPresenter(this, "/api/users/friends");
        }
        return presenter;
    }
}
