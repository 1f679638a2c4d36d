/*
 * Shows the signed-in user's fans by giving the shared follow-list fragment a FollowPresenter
 * bound to the fans endpoint.
 */
package com.module.relationship.fans;

import follow.FollowPresenter;

import k.i.w.i.myfollow.MyFollowFragmentKiwi;

import mvp.BasePresenter;

/**
 * The users who follow the signed-in user.
 */
public class FansFragment extends MyFollowFragmentKiwi {

    @Override
    public BasePresenter getPresenter() {
        // Created on first request and reused afterwards.
        if (presenter == null) {
            presenter = new FollowPresenter(this, "/api/users/fans");
        }
        return presenter;
    }
}
