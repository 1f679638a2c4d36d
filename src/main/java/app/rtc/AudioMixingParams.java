package app.rtc;

/**
 * An accompaniment for the channel: the file, whether only this side hears it, whether it
 * replaces the microphone, and how many times it plays (-1 without end).
 */
public class AudioMixingParams {
    private String filePath;
    private boolean loopback;
    private boolean replace;
    private int cycle;

    public String getFilePath() {
        return filePath;
    }

    public boolean isLoopback() {
        return loopback;
    }

    public boolean getReplace() {
        return replace;
    }

    public int getCycle() {
        return cycle;
    }
}
