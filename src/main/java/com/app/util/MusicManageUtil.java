package com.app.util;

import android.media.MediaPlayer;

/**
 * The music played in a voice room, one player for the app.
 */
public class MusicManageUtil {
    public static final Companion Companion = new Companion();
    private static MusicManageUtil instance;
    private MediaPlayer player;

    public static class Companion {
        public synchronized MusicManageUtil getInstance() {
            if (instance == null) {
                instance = new MusicManageUtil();
            }
            return instance;
        }
    }

    /**
     * Stops the music and frees the player.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
