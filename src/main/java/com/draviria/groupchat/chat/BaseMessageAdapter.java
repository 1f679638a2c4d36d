package com.draviria.groupchat.chat;

import android.content.Context;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Audio;
import com.braletia.chatinput.voice.VoicePlayer;

import api.ChatModel;

/**
 * A group chat's message list that plays voice messages: the file is fetched once, then played;
 * the state listener hears when one starts (false) and when it is over (true).
 */
public abstract class BaseMessageAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public interface StateListener {
        void onStateChanged(boolean onlyTrack);
    }

    protected final Context context;
    private StateListener stateListener;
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

    public BaseMessageAdapter(Context context) {
        this.context = context;
    }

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
        if (model.audioFile(audio.getAudio_url()).exists()) {
            player.play(context, model.audioFile(audio.getAudio_url()).getPath(), soundView, selfSend);
            return;
        }
        model.downloadAudio(audio.getAudio_url(), new RequestDataCallback<Boolean>() {
            @Override
            public void dataCallback(Boolean done) {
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
        player.stop();
        stateListener = null;
    }
}
