package com.app.xagoravideo;

import android.view.SurfaceView;

import com.app.model.RuntimeData;
import com.app.xagora.AgoraStatusCallback;

import agora.AgoraManager;
import app.rtc.CallbackPayload;
import app.rtc.ChannelInfo;
import app.rtc.RtcEventListener;
import app.rtc.RtcWorker;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * A live room's RTC engine, for the anchor's camera: one RtcWorker thread, started once and kept,
 * whose events go to the status listener set now. While in a channel the camera and microphone
 * are held by a live room (scene 2).
 */
public class AgoraVideoManager {
    private static AgoraVideoManager instance;
    protected RtcWorker worker;
    private AgoraStatusCallback listener;
    private final RtcEventListener events = new RtcEventListener() {
        @Override
        public void agoraStatus(int status, int uid, String msg) {
            AgoraStatusCallback target = listener;
            if (target != null) {
                target.agoraStatus(status, uid, msg);
            }
        }

        @Override
        public void agoraStatus(int status, int uid, String msg, CallbackPayload payload) {
            agoraStatus(status, uid, msg);
        }
    };

    public static synchronized AgoraVideoManager getInstance() {
        if (instance == null) {
            instance = new AgoraVideoManager();
        }
        return instance;
    }

    public void init(String appId, int role, AgoraStatusCallback listener) {
        initEngine(appId, role, listener);
    }

    /**
     * Starts the engine with the client role (1 broadcaster, 2 audience) unless it runs, and sends
     * its events to the listener.
     */
    public synchronized void initEngine(String appId, int role, AgoraStatusCallback listener) {
        this.listener = listener;
        if (worker == null) {
            worker = new RtcWorker(RuntimeData.getInstance().getContext(), appId, 1, role, events);
            worker.start();
            worker.waitUntilReady();
        }
        setClientRole(role);
    }

    protected RtcEngine engine() {
        return worker == null ? null : worker.rtcEngine;
    }

    public void setClientRole(int role) {
        if (engine() != null) {
            worker.clientRole = role;
            engine().setClientRole(role);
        }
    }

    public void setStatusListener(AgoraStatusCallback listener) {
        this.listener = listener;
    }

    public SurfaceView createLocalSurfaceView() {
        return RtcEngine.CreateRendererView(RuntimeData.getInstance().getContext());
    }

    public void setupLocalVideo(SurfaceView surfaceView, int uid, boolean muted) {
        if (engine() != null) {
            engine().setupLocalVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            engine().muteLocalVideoStream(muted);
            engine().startPreview();
        }
    }

    public void stopPreview() {
        if (engine() != null) {
            engine().stopPreview();
        }
    }

    public boolean isJoined() {
        return worker != null && worker.isInChannel();
    }

    public void joinChannel(ChannelInfo info) {
        if (worker != null) {
            AgoraManager.getInstance().setScene(2);
            worker.joinChannel(info);
        }
    }

    public void leaveChannel() {
        if (worker != null) {
            worker.leaveChannel();
        }
        AgoraManager.getInstance().setScene(0);
    }

    /**
     * Leaves the channel and tells nothing more; the engine's thread is kept for the next room.
     */
    public void destroy() {
        leaveChannel();
        listener = null;
    }
}
