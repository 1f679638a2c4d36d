package com.draviria.chat;

import android.view.View;

import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.User;

import ui.BaseView;

/**
 * What the one-to-one chat's presenter asks of its screen.
 */
public interface ChatView extends BaseView {
    void showUserInfo(User user);

    /**
     * The messages changed; tail tells that new ones came at the end.
     */
    void onDataChanged(boolean tail);

    void onDataChangedWithScroll(boolean tail, boolean scroll);

    void notifyItemsInserted(int position, int size);

    void notifyItemChanged(int position);

    void clearInput();

    void showAbilities(AbilitiesP p);

    void showGift();

    void onMessageClick(View view, int position);

    void onAvatarClick(int position);

    /**
     * The voice message at the position was downloaded, or could not be.
     */
    void onItemLoaded(int position);

    void onLoadFailed(int position);

    void showConnecting();

    void showReconnecting(int delay);

    void showConnected();

    void handleInterAction(InterAction interAction);

    void onVoiceStart();

    void onVoiceStop();

    void onChatReceived(Chat chat);
}
