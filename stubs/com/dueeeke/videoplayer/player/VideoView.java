// Stand-in for the DKPlayer video view (com.dueeeke.videoplayer), a player over native decoders
// that can't be had here: it takes the url and settings, shows no picture, and reports its play
// state as the real one does (3 playing once started, 0 idle after release).
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.widget.FrameLayout;

public class VideoView extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    private OnStateChangeListener listener;
    private String url;

    public VideoView(Context context) {
        super(context);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLooping(boolean looping) {
    }

    public void setMute(boolean mute) {
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Playing is reported once the view runs its queue, as the real player reports it after
     * preparing.
     */
    public void start() {
        if (url == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlayStateChanged(STATE_PLAYING);
                }
            }
        });
    }

    public void release() {
        if (listener != null) {
            listener.onPlayStateChanged(STATE_IDLE);
        }
    }
}
