// Stand-in for the Agora RTC SDK's (io.agora.rtc, 3.x) engine, a native audio/video engine that
// can't be had here. It sends and receives no media. Its channels are kept by the server stand-in
// (the address in the system property "kiwi.server"), so a peer who joins there is seen here: it
// tells the handler as the real engine does, onJoinChannelSuccess on a join, onUserJoined and
// onUserOffline as others come and go (it looks every 100 ms), onLeaveChannel on a leave.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.agora.rtc.video.ChannelMediaRelayConfiguration;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * The handler is called on the thread that causes each event. A join's success is told inside
 * joinChannel and a leave inside leaveChannel, both before they return. Peer changes come from a
 * daemon thread that each join starts. The real engine instead calls back later on its own thread.
 * A uid of 0 is also passed on as 0 here, whereas the real engine picks a uid and reports it in
 * onJoinChannelSuccess.
 */
public class RtcEngine {
    private static RtcEngine instance;
    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        instance = new RtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.leaveChannel();
            instance = null;
        }
    }

    public static String getSdkVersion() {
        return "3.x stand-in";
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private static JSONObject post(String path, String channelName, int uid) {
        JSONObject fields = new JSONObject();
        fields.put("channel_no", channelName);
        fields.put("uid", uid);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("kiwi.server", "http://127.0.0.1:8765") + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(fields.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            return null;
        }
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        synchronized (this) {
            if (channel != null) {
                return -17;
            }
            channel = channelName;
            uid = optionalUid;
        }
        if (post("/api/rtc/join", channelName, optionalUid) == null) {
            channel = null;
            return -1;
        }
        handler.onJoinChannelSuccess(channelName, optionalUid, 0);
        Thread watcher = new Thread(() -> watch(channelName), "rtc-" + channelName);
        watcher.setDaemon(true);
        watcher.start();
        return 0;
    }

    /**
     * Tells the handler of the peers who come and go while this engine is in the channel.
     */
    private void watch(String channelName) {
        Set<Integer> known = new HashSet<>();
        while (true) {
            JSONObject answer = post("/api/rtc/members", channelName, uid);
            synchronized (this) {
                if (!channelName.equals(channel)) {
                    return;
                }
                if (answer != null) {
                    Set<Integer> now = new HashSet<>(answer.getJSONArray("uids").toJavaList(Integer.class));
                    now.remove(uid);
                    for (int peer : now) {
                        if (!known.contains(peer)) {
                            handler.onUserJoined(peer, 0);
                        }
                    }
                    for (int peer : known) {
                        if (!now.contains(peer)) {
                            handler.onUserOffline(peer, 0);
                        }
                    }
                    known = now;
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public int leaveChannel() {
        String left;
        synchronized (this) {
            if (channel == null) {
                return 0;
            }
            left = channel;
            channel = null;
        }
        post("/api/rtc/leave", left, uid);
        handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        return 0;
    }

    public int switchChannel(String token, String channelName) {
        leaveChannel();
        return joinChannel(token, channelName, null, uid);
    }

    public int enableLastmileTest() {
        return 0;
    }

    public int disableLastmileTest() {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int disableVideo() {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return 0;
    }

    public int pauseAudioMixing() {
        return 0;
    }

    public int stopAudioMixing() {
        return 0;
    }

    public int resumeAudioMixing() {
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        return 0;
    }

    public int getAudioMixingDuration() {
        return 0;
    }

    public int getAudioMixingCurrentPosition() {
        return 0;
    }

    public int setAudioMixingPosition(int pos) {
        return 0;
    }

    public int startChannelMediaRelay(ChannelMediaRelayConfiguration configuration) {
        return 0;
    }

    public int updateChannelMediaRelay(ChannelMediaRelayConfiguration configuration) {
        return 0;
    }

    public int stopChannelMediaRelay() {
        return 0;
    }
}
