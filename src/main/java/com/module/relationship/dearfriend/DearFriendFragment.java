/*
 * Shows the signed-in user's close friends by giving the shared follow-list fragment a
 * FollowPresenter bound to the dear-friends endpoint.
 */
package com.module.relationship.dearfriend;

import follow.FollowPresenter;

import k.i.w.i.myfollow.MyFollowFragmentKiwi;

import mvp.BasePresenter;

/**
 * The signed-in user's close friends.
 */
public class DearFriendFragment extends MyFollowFragmentKiwi {

    @Override
    public BasePresenter getPresenter() {
        // Created on first request and reused afterwards.
        if (presenter == null) {
            presenter = new FollowPresenter(this, "/api/users/dear_friends");
        }
        return presenter;
    }
}
