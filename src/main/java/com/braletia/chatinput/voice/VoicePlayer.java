/*
 * Plays one file at a time, using a new MediaPlayer for each play. play first stops any current
 * playback, which fires onPlayStop, then sets speaker or earpiece routing, prepares synchronously,
 * starts, and marks the sound view selected. Completion, a playback error and a failed start each
 * call release, which frees the player and deselects the view, before the listener is told.
 * speakerOn is read on each play, so a change takes effect from the next one.
 */
package com.braletia.chatinput.voice;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;

/**
 * Plays one voice message at a time from its file; the message's sound icon is marked selected
 * while it plays.
 */
public class VoicePlayer {
    private final PlaybackListener listener;
    private MediaPlayer player;
    private ImageView soundView;
    private boolean speakerOn = true;

    public interface PlaybackListener {
        void onPlayStart();

        void onProgress(int progress);

        void onPlayEnd();

        void onPlayStop();

        void onPlayError(String msg);
    }

    public VoicePlayer(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Through the loudspeaker, or else the earpiece.
     */
    public void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
    }

    public void play(Context context, String path, ImageView soundView, boolean selfSend) {
        // Frees the previous player and deselects its icon; onPlayStop fires only if something was
        // playing.
        stop();
        this.soundView = soundView;
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(speakerOn);
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(speakerOn ? AudioAttributes.USAGE_MEDIA : AudioAttributes.USAGE_VOICE_COMMUNICATION).build());
        player.setOnCompletionListener(mp -> {
            release();
            // Progress is reported as 100 before the end is announced.
            listener.onProgress(100);
            listener.onPlayEnd();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            release();
            listener.onPlayError("播放失败");
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(path);
            // prepare blocks the calling thread until the file is ready.
            player.prepare();
            player.start();
        } catch (Exception e) {
            release();
            listener.onPlayError("播放失败");
            return;
        }
        // The icon is selected only after start succeeds.
        if (soundView != null) {
            soundView.setSelected(true);
        }
        listener.onPlayStart();
    }

    public void stop() {
        if (player != null) {
            player.stop();
            release();
            listener.onPlayStop();
        }
    }

    /**
     * Shared by stop, completion and error. Each part checks for null, so a repeated call does
     * nothing.
     */
    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (soundView != null) {
            soundView.setSelected(false);
            soundView = null;
        }
    }
}
