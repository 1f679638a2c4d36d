package com.module.myguard;

import follow.FollowPresenter;

import k.i.w.i.myfollow.MyFollowFragmentKiwi;

import mvp.BasePresenter;

/**
 * A user's guard list; its type says which (GuardInfo.MY_GUARD or GUARD_ME).
 */
public class MyGuardFragment extends MyFollowFragmentKiwi {
    private int type;
    private int userId;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Whose guards; 0 for the signed-in user.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FollowPresenter(this, "/api/guards/list");
            presenter.params.put("type", type);
            presenter.params.put("user_id", userId);
        }
        return presenter;
    }
}
