package com.draviria.visited;

import follow.FollowPresenter;

import k.i.w.i.myfollow.MyFollowFragmentKiwi;

import mvp.BasePresenter;

/**
 * The profiles the signed-in user viewed, the latest first.
 */
public class MyViewsFragment extends MyFollowFragmentKiwi {

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FollowPresenter(this, "/api/users/visited");
        }
        return presenter;
    }
}
