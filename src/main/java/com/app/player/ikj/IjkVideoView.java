package com.app.player.ikj;

import android.content.Context;
import android.view.ViewGroup;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * The app's player: a VideoView that tells one callback its play states, and knows the row it
 * plays in.
 */
public class IjkVideoView extends VideoView {
    public interface OnStateChangedCallback {
        void onPlayComplete();

        void onPlayStateChanged(IjkVideoView videoView, int state);

        void onPlayerStateChanged(IjkVideoView videoView, int state);
    }

    private OnStateChangedCallback stateChangedCallback;
    private ViewGroup playerContainer;
    private boolean canCache;

    public IjkVideoView(Context context) {
        super(context);
    }

    /**
     * Whether the video is kept on the device as it plays; this player streams only.
     */
    public void setCanCache(boolean canCache) {
        this.canCache = canCache;
    }

    /**
     * The view the player belongs to, which leaving full screen brings it back to.
     */
    public void setPlayerContainer(ViewGroup playerContainer, boolean fullScreen) {
        this.playerContainer = playerContainer;
    }

    public void setStateChangedCallback(OnStateChangedCallback callback) {
        stateChangedCallback = callback;
    }

    @Override
    protected void setPlayState(int state) {
        super.setPlayState(state);
        if (stateChangedCallback != null) {
            stateChangedCallback.onPlayStateChanged(this, state);
        }
    }
}
