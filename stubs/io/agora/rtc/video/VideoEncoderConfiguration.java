// Stand-in for the Agora RTC SDK's (io.agora.rtc, 3.x) video encoder settings (here width,
// height and frame rate).
package io.agora.rtc.video;

public class VideoEncoderConfiguration {
    public int width;
    public int height;
    public int frameRate;

    public VideoEncoderConfiguration(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }
}
