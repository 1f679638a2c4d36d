/*
 * Callbacks UserDetailPresenter makes after successful answers: the user, follow change, like
 * count and abilities.
 */
package com.module.userdetail;

import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.User;

import ui.BaseView;

public interface UserDetailView extends BaseView {
    void showUser(User user);

    void updateFollowState(User user);

    void showVoiceLikeNum(String num);

    void showAbilityDialog(AbilitiesP p);
}
