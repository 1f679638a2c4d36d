/*
 * Holds one app-wide RtcWorker and forwards call controls to it or to its engine. init must come
 * first: before it, every method except createSurfaceView has no effect, isConnected is false, and
 * leaveChannel only clears the scene. Channel joins, audio mute and speaker go through the worker.
 * Video setup, encoder config, role and profile are called directly on the worker's engine, and
 * role and profile are also written into the worker's fields.
 */
package agora;

import android.view.SurfaceView;

import app.rtc.ChannelInfo;
import app.rtc.RtcEventListener;
import app.rtc.RtcWorker;

import com.app.model.RuntimeData;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * The call's RTC engine: one RtcWorker thread for the channel and audio, and the video set up
 * directly on its engine. Joining marks the camera as used by a call (scene 1); leaving frees it.
 */
public class RtcManager {
    private static RtcManager instance;
    private RtcWorker worker;

    public static synchronized RtcManager getInstance() {
        if (instance == null) {
            instance = new RtcManager();
        }
        return instance;
    }

    /**
     * Starts the worker once; later calls only route the events to the listener. role is the
     * client role to start with (1 broadcaster, 0 audience).
     */
    public synchronized void init(String appId, int role, RtcEventListener listener) {
        // A later init keeps the existing worker along with the app id and role it was made with;
        // only the listener changes, so a different appId or role passed later has no effect.
        if (worker == null) {
            worker = new RtcWorker(RuntimeData.getInstance().getContext(), appId, 0, role, listener);
            worker.start();
            worker.waitUntilReady();
        } else {
            worker.setEventListener(listener);
        }
    }

    private RtcEngine engine() {
        // Null before init. Each public method checks it and skips its work when it is null.
        return worker == null ? null : worker.rtcEngine;
    }

    public void setEventListener(RtcEventListener listener) {
        if (worker != null) {
            worker.setEventListener(listener);
        }
    }

    public boolean isConnected() {
        return worker != null && worker.isInChannel();
    }

    public void joinChannel(ChannelInfo info) {
        if (worker != null) {
            // The scene is set before the join call, so the camera counts as used by a call from
            // this point, whatever the join then does.
            AgoraManager.getInstance().setScene(1);
            worker.joinChannel(info);
        }
    }

    public void leaveChannel() {
        if (worker != null) {
            worker.leaveChannel();
        }
        // This runs even without a worker, so leaveChannel always clears the camera-in-use flag.
        AgoraManager.getInstance().setScene(0);
    }

    public void setChannelProfile(int profile) {
        if (engine() != null) {
            // The worker's field is kept in step with the profile set on the engine.
            worker.channelProfile = profile;
            engine().setChannelProfile(profile);
        }
    }

    public void setClientRole(int role) {
        if (engine() != null) {
            worker.clientRole = role;
            engine().setClientRole(role);
        }
    }

    public void setVideoEncoderConfig(int width, int height, int frameRate) {
        if (engine() != null) {
            engine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(width, height, frameRate));
        }
    }

    /**
     * "video" sends video (muted or not); anything else makes the call audio only.
     */
    public void startMedia(String type, boolean muted) {
        if (engine() == null) {
            return;
        }
        if ("video".equals(type)) {
            engine().enableVideo();
            engine().muteLocalVideoStream(muted);
        } else {
            engine().disableVideo();
        }
    }

    public SurfaceView createSurfaceView() {
        // Needs no worker: the view comes from RtcEngine's static factory with the app context, so
        // it can be made before init.
        return RtcEngine.CreateRendererView(RuntimeData.getInstance().getContext());
    }

    public void setupLocalPreview(SurfaceView surfaceView, int uid, boolean muted) {
        if (engine() != null) {
            // RENDER_MODE_HIDDEN scales the video to fill the view and crops what overflows; the
            // mute state is applied before the preview starts.
            engine().setupLocalVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            engine().muteLocalVideoStream(muted);
            engine().startPreview();
        }
    }

    /**
     * The local preview, and the peer's video drawn in renderMode.
     */
    public void setupVideo(SurfaceView local, int uid, boolean muted, SurfaceView remote, int peerUid, int renderMode) {
        setupLocalPreview(local, uid, muted);
        // A null remote view sets up only the local preview; the peer's video can be attached
        // later with setRemoteView.
        if (engine() != null && remote != null) {
            engine().setupRemoteVideo(new VideoCanvas(remote, renderMode, peerUid));
        }
    }

    public void setRemoteView(SurfaceView surfaceView, int uid) {
        if (engine() != null && surfaceView != null) {
            engine().setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }

    public void muteLocalVideo(boolean muted) {
        if (engine() != null) {
            engine().muteLocalVideoStream(muted);
        }
    }

    public void muteLocalAudio(boolean muted) {
        // Audio mute goes through the worker rather than the engine, like the speaker setting
        // below.
        if (worker != null) {
            worker.muteLocalAudio(muted);
        }
    }

    public void setSpeakerphoneEnabled(boolean enabled) {
        if (worker != null) {
            worker.setSpeakerphoneEnabled(enabled);
        }
    }

    public void switchCamera() {
        if (engine() != null) {
            engine().switchCamera();
        }
    }
}
