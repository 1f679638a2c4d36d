/*
 * Shows group or family chat rows from presenter.getChat, with a name, an avatar, a text line and
 * an optional picture, and leaves the tap actions to bindClicks in a subclass. The text is chosen
 * by kind, in a set order of checks. playAudio uses a cached voice file when one exists, and
 * otherwise downloads it first. The player's events go to the state listener, with false when
 * playback starts and true when it ends, is stopped or fails. release stops playback and drops
 * that listener.
 */
package com.draviria.groupchat.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.LuckyBag;
import com.app.model.protocol.bean.RedPacket;
import com.app.presenter.ImageLoader;
import com.braletia.chatinput.voice.VoicePlayer;
import com.draviria.groupchat.R;

import api.ChatModel;
import chatgroup.BaseChatPresenter;

/**
 * A group (or family) chat's messages as the presenter holds them: the sender, then the text,
 * picture, emoticon, voice, gift, red packet or lucky bag; each chat says what a tap does. A voice
 * message plays: the file is fetched once, then played; the state listener hears when one starts
 * (false) and when it is over (true).
 */
public abstract class BaseMessageAdapter<P extends BaseChatPresenter<?>> extends RecyclerView.Adapter<BaseMessageAdapter.Holder> {
    public interface StateListener {
        void onStateChanged(boolean onlyTrack);
    }

    protected final Context context;
    protected final P presenter;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    private StateListener stateListener;
    /**
     * A single player is used by all rows, and progress events are ignored.
     */
    private final VoicePlayer player = new VoicePlayer(new VoicePlayer.PlaybackListener() {
        @Override
        public void onPlayStart() {
            state(false);
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onPlayEnd() {
            state(true);
        }

        @Override
        public void onPlayStop() {
            state(true);
        }

        @Override
        public void onPlayError(String msg) {
            state(true);
        }
    });

    public BaseMessageAdapter(Context context, P presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_message, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final Chat chat = presenter.getChat(position);
        // With no chat at that position, nothing is bound and no clicks are set.
        if (chat == null) {
            return;
        }
        holder.nameView.setText(chat.getSender() == null ? "" : chat.getSender().getNickname());
        imageLoader.displayImage(chat.getSender() == null ? null : chat.getSender().getAvatar_url(), holder.avatarView, R.mipmap.icon_default_avatar);
        // The picture is hidden first because holders are reused, and it is shown again only for
        // an image with data or for an emoticon.
        holder.imageView.setVisibility(View.GONE);
        holder.contentView.setText(text(chat));
        // The selected state marks red packet, lucky bag and gift rows for the layout to style.
        holder.contentView.setSelected(chat.isRedPacket() || chat.isLuckyBag() || chat.getGift() != null);
        if (chat.isImage() && chat.getImage() != null) {
            holder.imageView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(chat.getImage().getBig_url(), holder.imageView, R.mipmap.icon_gift_default);
        } else if (chat.getEmoticon() != null) {
            holder.imageView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(chat.getEmoticon().getImage_url(), holder.imageView, R.mipmap.icon_gift_default);
        }
        // Taps are bound last, once per bind, with the chat of this position.
        bindClicks(holder, chat);
    }

    /**
     * What a tap on the row's avatar, text and picture does.
     */
    protected abstract void bindClicks(Holder holder, Chat chat);

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    private void state(boolean onlyTrack) {
        if (stateListener != null) {
            stateListener.onStateChanged(onlyTrack);
        }
    }

    protected void playAudio(final Audio audio, final ImageView soundView, final boolean selfSend) {
        final ChatModel model = ChatModel.getInstance();
        // A file that has already been downloaded plays at once, with no network call.
        if (model.audioFile(audio.getAudio_url()).exists()) {
            player.play(context, model.audioFile(audio.getAudio_url()).getPath(), soundView, selfSend);
            return;
        }
        model.downloadAudio(audio.getAudio_url(), new RequestDataCallback<Boolean>() {
            @Override
            public void dataCallback(Boolean done) {
                // Playback starts only when the download reports TRUE; false or null means nothing
                // plays.
                if (Boolean.TRUE.equals(done)) {
                    player.play(context, model.audioFile(audio.getAudio_url()).getPath(), soundView, selfSend);
                }
            }
        });
    }

    public void refreshList() {
        notifyDataSetChanged();
    }

    public void release() {
        // The listener is cleared after stopping, so events from the stopped player are not passed
        // on.
        player.stop();
        stateListener = null;
    }

    private String text(Chat chat) {
        // The first kind found wins: text content, then voice, gift, red packet, lucky bag,
        // emoticon, and finally an empty string.
        if (chat.getContentObject() != null) {
            // A chat with top equal to 1 gets the group_top string put before its content.
            return (chat.getTop() == 1 ? context.getString(R.string.group_top) : "") + chat.getContentObject().getContent();
        }
        if (chat.getAudio() != null) {
            // The duration is given in milliseconds and shown in whole seconds, so 2500 becomes 2.
            return context.getString(R.string.group_voice, chat.getAudio().getDuration() / 1000);
        }
        Gift gift = chat.getGift();
        if (gift != null) {
            return context.getString(R.string.group_gift, gift.getReceiver() == null ? "" : gift.getReceiver().getNickname(), gift.getName(), gift.getNum());
        }
        RedPacket packet = chat.getRedPacket();
        if (packet != null) {
            // A status above 3 uses the last entry, index 3. For example, status 5 uses index 3.
            // The lucky bag below is handled the same way.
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
        // The count comes from presenter.getMessages, while each row is read through
        // getChat(position).
        return presenter.getMessages().size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView avatarView;
        public final TextView nameView;
        public final TextView contentView;
        public final ImageView imageView;

        Holder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_nickname);
            contentView = itemView.findViewById(R.id.tv_content);
            imageView = itemView.findViewById(R.id.iv_image);
        }
    }
}
