package com.app.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays one voice clip at a time and tells the listener how it goes.
 */
public class VoicePlayer {
    public interface VoicePlayerListener {
        void onPlayStarted();

        void onProgress(int pos);

        void onPlayStopped();

        void onPlayCompleted();

        void onError(String error);
    }

    private final VoicePlayerListener listener;
    private MediaPlayer player;

    public VoicePlayer(VoicePlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Plays the clip at url; tag names the caller's clip (unused by the player); looping repeats it.
     */
    public void play(Context context, String url, String tag, boolean looping) {
        stop();
        player = new MediaPlayer();
        player.setLooping(looping);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onPlayCompleted();
            }
        });
        try {
            player.setDataSource(context, Uri.parse(url));
            player.prepare();
            player.start();
            listener.onPlayStarted();
        } catch (Exception e) {
            player.release();
            player = null;
            listener.onError(String.valueOf(e.getMessage()));
        }
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
            listener.onPlayStopped();
        }
    }

    /**
     * Stops any clip and frees the player.
     */
    public void release() {
        stop();
    }
}
