package com.draviria.family.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.LuckyBag;
import com.app.model.protocol.bean.RedPacket;
import com.app.presenter.ImageLoader;
import com.draviria.family.R;

import chatwidget.ChatWidgetListener;
import familychat.FamilyChatView;
import familychat.FamilyPresenter;

/**
 * The family chat's messages as the presenter holds them: the sender, then the text, picture,
 * emoticon, voice, gift, red packet or lucky bag. A tap on an avatar goes to the user's menu, on
 * a red packet to the packet, on a gift to a gift back, on any other message to the screen.
 */
public class MessageAdapter extends ChatBaseAdapter<MessageAdapter.Holder> {
    private final FamilyPresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);

    public MessageAdapter(Context context, FamilyPresenter presenter) {
        super(context);
        this.presenter = presenter;
    }

    private ChatWidgetListener listener() {
        return (ChatWidgetListener) presenter.getIView();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_message, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final Chat chat = presenter.getChat(position);
        if (chat == null || presenter.getIView() == null) {
            return;
        }
        holder.nameView.setText(chat.getSender() == null ? "" : chat.getSender().getNickname());
        imageLoader.displayImage(chat.getSender() == null ? null : chat.getSender().getAvatar_url(), holder.avatarView, R.mipmap.icon_default_avatar);
        holder.imageView.setVisibility(View.GONE);
        holder.contentView.setText(text(chat));
        holder.contentView.setSelected(chat.isRedPacket() || chat.isLuckyBag() || chat.getGift() != null);
        if (chat.isImage() && chat.getImage() != null) {
            holder.imageView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(chat.getImage().getBig_url(), holder.imageView, R.mipmap.icon_gift_default);
        } else if (chat.getEmoticon() != null) {
            holder.imageView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(chat.getEmoticon().getImage_url(), holder.imageView, R.mipmap.icon_gift_default);
        }
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener().onUserClick(chat.getSender());
            }
        });
        View.OnClickListener contentClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        holder.imageView.setOnClickListener(contentClick);
    }

    private String text(Chat chat) {
        if (chat.getContentObject() != null) {
            return (chat.getTop() == 1 ? context.getString(R.string.group_top) : "") + chat.getContentObject().getContent();
        }
        if (chat.getAudio() != null) {
            return context.getString(R.string.group_voice, chat.getAudio().getDuration() / 1000);
        }
        Gift gift = chat.getGift();
        if (gift != null) {
            return context.getString(R.string.group_gift, gift.getReceiver() == null ? "" : gift.getReceiver().getNickname(), gift.getName(), gift.getNum());
        }
        RedPacket packet = chat.getRedPacket();
        if (packet != null) {
            return context.getString(R.string.group_red_packet, packet.getName(), context.getResources().getStringArray(R.array.group_red_packet_status)[Math.min(packet.getStatus(), 3)]);
        }
        LuckyBag bag = chat.getLuckBag();
        if (bag != null) {
            return context.getString(R.string.group_lucky_bag, bag.getDescription(), context.getResources().getStringArray(R.array.group_lucky_bag_status)[Math.min(bag.getStatus(), 3)]);
        }
        return chat.getEmoticon() != null ? chat.getEmoticon().getContent() : "";
    }

    @Override
    public int getItemCount() {
        return presenter.getChats().size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nameView;
        final TextView contentView;
        final ImageView imageView;

        Holder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_nickname);
            contentView = itemView.findViewById(R.id.tv_content);
            imageView = itemView.findViewById(R.id.iv_image);
        }
    }
}
