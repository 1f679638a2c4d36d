/*
 * Handles a family chat row, with the presenter's view as the receiver of taps. Binding is skipped
 * while that view is absent.
 */
package com.draviria.family.chat;

import android.content.Context;
import android.view.View;

import com.app.model.protocol.bean.Chat;

import chatwidget.ChatWidgetListener;
import familychat.FamilyChatView;
import familychat.FamilyPresenter;

/**
 * The family chat's messages. A tap on an avatar goes to the user's menu, on a red packet to the
 * packet, on a gift to a gift back, on any other message to the screen.
 */
public class MessageAdapter extends ChatBaseAdapter<FamilyPresenter> {
    public MessageAdapter(Context context, FamilyPresenter presenter) {
        super(context, presenter);
    }

    private ChatWidgetListener listener() {
        // The cast is done on every call, so the view as it is at the time of the tap is used.
        return (ChatWidgetListener) presenter.getIView();
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // A row is left unbound when the presenter has no view.
        if (presenter.getIView() != null) {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    protected void bindClicks(final Holder holder, final Chat chat) {
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener().onUserClick(chat.getSender());
            }
        });
        View.OnClickListener contentClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of the branches decides the action. A voice message plays. A gift from
                // another known sender opens the gift panel for that sender. One's own gift, or a
                // gift without a sender, goes on to the red packet check and then to the general
                // item click.
                if (chat.getAudio() != null) {
                    playAudio(chat.getAudio(), holder.imageView, chat.isSelfSend());
                } else if (chat.getGift() != null && !chat.isSelfSend() && chat.getSender() != null) {
                    ((FamilyChatView) presenter.getIView()).showGiftPanel(chat.getSender().getId(), chat.getSender().getNickname(), chat.getSender().getAvatar_url());
                } else if (chat.isRedPacket()) {
                    listener().onRedPacketItemClick(chat.getRedPacket(), holder.getAdapterPosition());
                } else {
                    listener().onChatItemClick(holder.getAdapterPosition(), v);
                }
            }
        };
        holder.contentView.setOnClickListener(contentClick);
        // The text and the picture share one listener, so they do the same thing.
        holder.imageView.setOnClickListener(contentClick);
    }
}
