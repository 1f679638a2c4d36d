package com.app.util;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The app's alert sounds. A call rings at call level, above the chat sounds, until the level is
 * reset.
 */
public class SoundManager {
    private static SoundManager instance;
    private ToneGenerator ring;
    private int audioLevel;

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    /**
     * Rings for a call until resetLevel.
     */
    public synchronized void playCallRing() {
        if (ring == null) {
            ring = new ToneGenerator(AudioManager.STREAM_RING, ToneGenerator.MAX_VOLUME);
            ring.startTone(ToneGenerator.TONE_SUP_RINGTONE);
        }
    }

    /**
     * What is sounding above the alerts: 2 while a voice message plays.
     */
    public synchronized void setAudioLevel(int level) {
        audioLevel = level;
    }

    public synchronized boolean isCallLevel() {
        return ring != null;
    }

    /**
     * Stops the call ring: sounds are back at their normal level.
     */
    public synchronized void resetLevel() {
        audioLevel = 0;
        if (ring != null) {
            ring.stopTone();
            ring.release();
            ring = null;
        }
    }
}
