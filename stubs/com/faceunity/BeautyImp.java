// Stand-in for the FaceUnity beauty filter (a native renderer that can't be had here): the app
// registers it with its router, and nothing draws.
package com.faceunity;

public class BeautyImp {
    public void start() {
    }

    public void stop() {
    }

    public void switchBeautyCamera() {
    }

    public void cameraReTryPermissions(boolean retry) {
    }

    public boolean faceunityCameraIsReadyRelease() {
        return true;
    }

    public android.view.SurfaceView createLocalSurfaceview() {
        return null;
    }

    public void setFaceunityPreview(io.agora.rtc.mediaio.IVideoSink local, int uid, boolean muted,
                                    android.view.SurfaceView remote, int peerUid, int mode) {
    }

    public void switchFacingFont() {
    }

    public void setOnFUControlListener(com.faceunity.ui.BeautyControlView controlView) {
    }
}
