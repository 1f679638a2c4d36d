/*
 * Shows one-to-one chat messages in a list, with the other user's on the left and one's own on the
 * right. Each bind reads the current message list through a supplier, so the list is always the
 * one the presenter holds at that moment. resetData works out which messages show a time over them
 * and keeps their ids; onBindViewHolder only reads that set, so resetData has to run again after
 * the messages change. Taps on a bubble or an avatar pass the row's current position to the two
 * click callbacks.
 */
package com.draviria.chat;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.User;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import core.EmoticonParser;

/**
 * The messages of a chat, as its presenter holds them: the other user's on the left,
 * one's own on the right; the time shows over a message that comes five minutes after the one
 * before.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.Holder> {
    /**
     * Five minutes in milliseconds, the same unit that created_at is given in to
     * DateFormat.format.
     */
    private static final long TIME_GAP = 5 * 60 * 1000;
    /**
     * The signs for guessing-game results 1, 2 and 3, in that order.
     */
    private static final String[] FINGERS = {"✊", "✌", "✋"};
    private final Context context;
    private final Supplier<List<ChatMsgDM>> messages;
    private final BiConsumer<View, Integer> messageClick;
    private final IntConsumer avatarClick;
    /**
     * Loads avatars and falls back to the default avatar image; pictureLoader has no fallback.
     */
    private final EmoticonParser imageLoader = new EmoticonParser(R.mipmap.icon_default_avatar);
    private final EmoticonParser pictureLoader = new EmoticonParser();
    /**
     * Ids of the messages whose time is shown; it is filled only by resetData.
     */
    private final Set<Integer> timed = new HashSet<>();

    /**
     * The taps look up the presenter's base view at the moment of each tap and cast it to
     * ChatView.
     */
    public ChatMessageAdapter(Context context, final ChatPresenter presenter) {
        this(context, presenter::getMessages, (view, position) -> ((ChatView) presenter.getBaseView()).onMessageClick(view, position),
                position -> ((ChatView) presenter.getBaseView()).onAvatarClick(position));
    }

    /**
     * The messages, and what a tap on one or on its avatar does.
     */
    protected ChatMessageAdapter(Context context, Supplier<List<ChatMsgDM>> messages, BiConsumer<View, Integer> messageClick, IntConsumer avatarClick) {
        this.context = context;
        this.messages = messages;
        this.messageClick = messageClick;
        this.avatarClick = avatarClick;
    }

    /**
     * Works out again which messages show their time.
     */
    public void resetData() {
        // The set is cleared first so that ids from a list that has since changed are not kept.
        timed.clear();
        // Starting from 0 means the first message shows its time whenever its created_at is more
        // than five minutes after zero.
        long last = 0;
        for (ChatMsgDM message : messages.get()) {
            // Each gap is measured from the message just before, not from the last message that
            // showed a time. For example, messages at 0:00, 0:03 and 0:09 show, hide and show
            // their times. A gap of exactly five minutes does not show a time, because the test is
            // strictly greater.
            if (message.getCreated_at() - last > TIME_GAP) {
                timed.add(message.getId());
            }
            last = message.getCreated_at();
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_chat_message, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ChatMsgDM message = messages.get().get(position);
        boolean self = message.isSelfSend();
        // The time text is set even when it is hidden, so a recycled row never keeps the time of
        // another message.
        holder.time.setVisibility(timed.contains(message.getId()) ? View.VISIBLE : View.GONE);
        holder.time.setText(DateFormat.format("MM-dd HH:mm", message.getCreated_at()));
        holder.row.setGravity(self ? Gravity.END : Gravity.START);
        holder.bubble.setBackgroundColor(self ? 0xFFB2EBC1 : 0xFFFFFFFF);
        holder.leftAvatar.setVisibility(self ? View.GONE : View.VISIBLE);
        holder.rightAvatar.setVisibility(self ? View.VISIBLE : View.GONE);
        User sender = message.getSender();
        imageLoader.display(sender == null ? null : sender.getAvatar_url(), self ? holder.rightAvatar : holder.leftAvatar);
        // Holders are reused, so every part is reset to the text layout first and then each branch
        // shows what it needs.
        holder.content.setVisibility(View.VISIBLE);
        holder.image.setVisibility(View.GONE);
        holder.audio.setVisibility(View.GONE);
        if (message.isText()) {
            holder.content.setText(message.getText().getContent());
        } else if (message.isImage()) {
            holder.content.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            pictureLoader.display(message.getImage().getBig_url(), holder.image);
        } else if (message.isAudio()) {
            holder.content.setVisibility(View.GONE);
            holder.audio.setVisibility(View.VISIBLE);
            // The duration is in milliseconds and is shown in whole seconds, at least 1. For
            // example, 400 ms gives 0 and is shown as 1", and 2500 ms is shown as 2".
            holder.duration.setText(Math.max(1, message.getAudio().getDuration() / 1000) + "\"");
            // The mark shows only for the other user's message with status 2.
            holder.unread.setVisibility(!self && message.getStatus() == 2 ? View.VISIBLE : View.GONE);
        } else if (message.getType() == ChatMsgDM.TYPE_GUESSING_GAME) {
            // Any result outside 1 to 3 is shown as "?", not looked up in FINGERS.
            int result = JSON.parseObject(message.getContent()).getIntValue("result");
            holder.content.setText("猜拳：" + (result >= 1 && result <= 3 ? FINGERS[result - 1] : "?"));
        } else if (message.getType() == ChatMsgDM.TYPE_DICE) {
            holder.content.setText("骰子：" + JSON.parseObject(message.getContent()).getIntValue("result") + "点");
        } else if (message.isDialogVideo() || message.isDialogAudio()) {
            holder.content.setText(message.isDialogVideo() ? "视频通话" : "语音通话");
        } else {
            holder.content.setText("[暂不支持的消息]");
        }
        holder.bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens rather than when the row is bound, so
                // rows moved by later inserts still report where they are now.
                messageClick.accept(holder.itemView, holder.getAdapterPosition());
            }
        });
        View.OnClickListener onAvatar = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarClick.accept(holder.getAdapterPosition());
            }
        };
        holder.leftAvatar.setOnClickListener(onAvatar);
        holder.rightAvatar.setOnClickListener(onAvatar);
    }

    @Override
    public int getItemCount() {
        return messages.get().size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView time;
        final LinearLayout row;
        final View bubble;
        final ImageView leftAvatar;
        final ImageView rightAvatar;
        final TextView content;
        final ImageView image;
        final View audio;
        final TextView duration;
        final View unread;

        Holder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.tv_time);
            row = itemView.findViewById(R.id.ll_row);
            bubble = itemView.findViewById(R.id.ll_bubble);
            leftAvatar = itemView.findViewById(R.id.iv_avatar_left);
            rightAvatar = itemView.findViewById(R.id.iv_avatar_right);
            content = itemView.findViewById(R.id.tv_content);
            image = itemView.findViewById(R.id.iv_image);
            audio = itemView.findViewById(R.id.ll_audio);
            duration = itemView.findViewById(R.id.tv_audio_duration);
            unread = itemView.findViewById(R.id.iv_readed);
        }
    }
}
