package com.app.album;

import com.app.model.protocol.bean.Album;

import java.util.List;

/**
 * A user's album to show in the viewer, from the given picture on.
 */
public class AlbumEvent {
    public final int userId;
    public final String from;
    public final int position;
    public final List<Album> albums;

    public AlbumEvent(int userId, String from, int position, List<Album> albums) {
        this.userId = userId;
        this.from = from;
        this.position = position;
        this.albums = albums;
    }
}
