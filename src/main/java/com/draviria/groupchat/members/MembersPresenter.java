package com.draviria.groupchat.members;

import com.app.model.protocol.bean.User;

import mvp.BasePresenter;
import ui.BaseView;

/**
 * The group members screen's presenter: it knows the signed-in user, whose sex picks the first tab.
 */
public class MembersPresenter extends BasePresenter {
    private final MembersView view;

    public MembersPresenter(MembersView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public User getCurrentUser() {
        return getLoginUser();
    }
}
