// Stand-in for DKPlayer's VideoViewManager (com.dueeeke.videoplayer, not served here): the app-wide
// record of the players in use by tag, and whether they may play over mobile data.
package com.dueeeke.videoplayer.player;

import java.util.HashMap;
import java.util.Map;

public class VideoViewManager {
    private static VideoViewManager instance;
    private final Map<String, VideoView> players = new HashMap<>();
    private boolean playOnMobileNetwork;

    public static synchronized VideoViewManager instance() {
        if (instance == null) {
            instance = new VideoViewManager();
        }
        return instance;
    }

    public void setPlayOnMobileNetwork(boolean playOnMobileNetwork) {
        this.playOnMobileNetwork = playOnMobileNetwork;
    }

    /**
     * The player now used under the tag; one that was there before it is released.
     */
    public void add(VideoView videoView, String tag) {
        VideoView old = players.put(tag, videoView);
        if (old != null && old != videoView) {
            old.release();
        }
    }
}
