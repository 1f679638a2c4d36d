package agora;

import controller.DataCache;
import io.agora.rtc.RtcEngine;

/**
 * Which scene holds the camera and microphone: 0 none, 1 a call, 2 a live room, 3 a voice room.
 * The "camera in use" flag lives in the temp store under "camera_is_used", where the call screen
 * clears it when it ends.
 */
public class AgoraManager {
    private static AgoraManager instance;
    private int scene;

    public static synchronized AgoraManager getInstance() {
        if (instance == null) {
            instance = new AgoraManager();
        }
        return instance;
    }

    public synchronized void setScene(int scene) {
        this.scene = scene;
        DataCache.getInstance().put("camera_is_used", scene != 0);
    }

    public synchronized int getScene() {
        return isCameraUsed() ? scene : 0;
    }

    public boolean isCameraUsed() {
        return Boolean.TRUE.equals(DataCache.getInstance().get("camera_is_used"));
    }

    public boolean isInCall() {
        return getScene() == 1;
    }

    public boolean isInLiveRoom() {
        return getScene() == 2;
    }

    public boolean isInLantaRen() {
        return getScene() == 3;
    }

    public String getSdkVersion() {
        return RtcEngine.getSdkVersion();
    }
}
