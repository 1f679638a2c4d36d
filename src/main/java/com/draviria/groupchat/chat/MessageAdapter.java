/*
 * Wires the click handling for each bound message row to the presenter given to the constructor.
 * bindClicks sets new listeners that capture the chat passed in, so a recycled holder acts on the
 * message it was last bound to.
 */
package com.draviria.groupchat.chat;

import android.content.Context;
import android.view.View;

import com.app.model.protocol.bean.Chat;

import chatgroup.ChatPresenter;

/**
 * The group chat's messages. A tap on a message goes to the screen, on an avatar to the user's
 * menu, on a gift to a gift back.
 */
public class MessageAdapter extends BaseMessageAdapter<ChatPresenter> {
    public MessageAdapter(Context context, ChatPresenter presenter) {
        super(context, presenter);
    }

    @Override
    protected void bindClicks(final Holder holder, final Chat chat) {
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onAvatarClick(chat);
            }
        });
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A content tap is checked in this order: audio plays in place first, then a gift.
                // A gift the user sent themselves falls through to the plain message click, so
                // only received gifts offer a gift back.
                if (chat.getAudio() != null) {
                    playAudio(chat.getAudio(), holder.imageView, chat.isSelfSend());
                } else if (chat.getGift() != null && !chat.isSelfSend()) {
                    presenter.onGiftBack(chat);
                } else {
                    // getAdapterPosition is read when the tap happens, not at bind time, so it
                    // follows inserts made since binding. It can be NO_POSITION (-1) while the row
                    // is being removed.
                    presenter.onMessageClick(holder.getAdapterPosition(), v);
                }
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onMessageClick(holder.getAdapterPosition(), v);
            }
        });
    }
}
