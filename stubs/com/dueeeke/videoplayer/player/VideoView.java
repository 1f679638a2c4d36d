// Stand-in for the DKPlayer video view (com.dueeeke.videoplayer), a player over native decoders
// that can't be had here: it takes the url and settings, shows no picture, and reports its play
// state as the real one does (3 playing once started, 0 idle after release), shading its frame
// while it plays.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class VideoView extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    /**
     * A listener that hears only what it overrides.
     */
    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }

    private OnStateChangeListener listener;
    private View controller;
    private String url;
    private int playState = STATE_IDLE;

    public VideoView(Context context) {
        super(context);
    }

    /**
     * The controls over the picture; one that is an OnStateChangeListener hears the play states.
     */
    public void setVideoController(View controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        if (controller != null) {
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * How the picture fills the view; there is no picture here, so only the choice is taken.
     */
    public void setScreenScaleType(int screenScaleType) {
    }

    /**
     * The player never goes full screen here.
     */
    public boolean isFullScreen() {
        return false;
    }

    public void stopFullScreen() {
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public String getUrl() {
        return url;
    }

    protected void setPlayState(int state) {
        playState = state;
        setBackgroundColor(state == STATE_PLAYING ? 0xFF202020 : 0);
        if (listener != null) {
            listener.onPlayStateChanged(state);
        }
        if (controller instanceof OnStateChangeListener) {
            ((OnStateChangeListener) controller).onPlayStateChanged(state);
        }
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
                setPlayState(STATE_PLAYING);
            }
        });
    }

    public void release() {
        setPlayState(STATE_IDLE);
    }
}
