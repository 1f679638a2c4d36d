package com.app.util;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.LocalMusic;

import java.util.ArrayList;
import java.util.List;

/**
 * The music played in a voice room, one player for the app.
 */
public class MusicManageUtil {
    public static final Companion Companion = new Companion();
    private static MusicManageUtil instance;
    private MediaPlayer player;
    private final List<LocalMusic> localMusics = new ArrayList<>();

    public static class Companion {
        public synchronized MusicManageUtil getInstance() {
            if (instance == null) {
                instance = new MusicManageUtil();
            }
            return instance;
        }
    }

    /**
     * The music the user picked for the room, in order.
     */
    public List<LocalMusic> getLocalMusics() {
        return localMusics;
    }

    /**
     * The music files on the device, read now from its media store.
     */
    public List<LocalMusic> getMusics() {
        List<LocalMusic> musics = new ArrayList<>();
        String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA};
        try (Cursor cursor = RuntimeData.getInstance().getContext().getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                LocalMusic music = new LocalMusic();
                music.setName(cursor.getString(0));
                music.setDuration(cursor.getLong(1));
                music.setPath(cursor.getString(2));
                musics.add(music);
            }
        }
        return musics;
    }

    /**
     * Plays the picked music at the position, in place of what played.
     */
    public void setPlayingMusicPosition(int position) {
        release();
        if (position < 0 || position >= localMusics.size()) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(localMusics.get(position).getPath());
            player.prepare();
            player.start();
        } catch (Exception e) {
            MLog.e("music", e.toString());
            release();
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
