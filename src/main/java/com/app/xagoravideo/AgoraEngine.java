/*
 * A process-wide single instance for a viewer, built on AgoraVideoManager's worker and engine:
 * init starts the worker and sets the client role and channel profile, switchChannel moves between
 * rooms, and setupRemoteVideo binds a remote user's view until reset unbinds it. Each engine call
 * is skipped while the worker or its engine is missing, so calls made before init do nothing. This
 * instance is a different object from AgoraVideoManager.getInstance(), with its own worker.
 */
package com.app.xagoravideo;

import android.view.SurfaceView;

import com.app.model.RuntimeData;
import com.app.xagora.AgoraStatusCallback;

import app.rtc.ChannelInfo;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * A live room's RTC engine for a viewer: the anchor's video and voice in a remote view, moving
 * from room to room by switching channels.
 */
public class AgoraEngine extends AgoraVideoManager {
    private static AgoraEngine engine;
    /**
     * The uid last bound by setupRemoteVideo; reset unbinds only this uid, so after two setups
     * only the later one is unbound.
     */
    private int remoteUid;

    public static synchronized AgoraEngine getInstance() {
        if (engine == null) {
            engine = new AgoraEngine();
        }
        return engine;
    }

    /**
     * Starts the engine in the channel profile with the client role (2 audience).
     */
    public void init(String appId, int profile, int role, AgoraStatusCallback listener) {
        // Order matters: initEngine creates the worker first, and setChannelProfile does nothing
        // while engine() is null.
        initEngine(appId, role, listener);
        setChannelProfile(profile);
    }

    public void setChannelProfile(int profile) {
        if (engine() != null) {
            // Kept on the worker next to the engine's own setting, as setClientRole does for the
            // role.
            worker.channelProfile = profile;
            engine().setChannelProfile(profile);
        }
    }

    public void setListener(AgoraStatusCallback listener) {
        setStatusListener(listener);
    }

    public boolean isInChannel() {
        return isJoined();
    }

    public void switchChannel(ChannelInfo info) {
        if (worker != null) {
            // Unlike joinChannel, this sets no scene on AgoraManager.
            worker.switchChannel(info);
        }
    }

    public SurfaceView createRemoteView() {
        return RtcEngine.CreateRendererView(RuntimeData.getInstance().getContext());
    }

    public void setupRemoteVideo(SurfaceView surfaceView, int uid) {
        remoteUid = uid;
        if (engine() != null) {
            // RENDER_MODE_HIDDEN fills the view and crops whatever falls outside it.
            engine().setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }

    public void setRemoteVideoMuted(int uid, boolean muted) {
        if (engine() != null) {
            engine().muteRemoteVideoStream(uid, muted);
        }
    }

    public void setRemoteAudioMuted(int uid, boolean muted) {
        // Audio muting goes through the worker, while video muting goes straight to the engine.
        if (worker != null) {
            worker.muteRemoteAudio(uid, muted);
        }
    }

    /**
     * Unbinds the remote view.
     */
    public void reset() {
        if (engine() != null) {
            // A canvas with a null view detaches rendering for remoteUid.
            engine().setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, remoteUid));
        }
    }

    public void release() {
        // Leaves the channel and drops the listener; the worker thread stays for the next room.
        destroy();
    }
}
