package com.app.album;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * A user's album to show in the viewer, from the given picture on.
 */
public class AlbumEvent {
    public final int userId;
    public final String from;
    public final int position;
    public final List<LocalMedia> medias;

    public AlbumEvent(int userId, String from, int position, List<LocalMedia> medias) {
        this.userId = userId;
        this.from = from;
        this.position = position;
        this.medias = medias;
    }
}
