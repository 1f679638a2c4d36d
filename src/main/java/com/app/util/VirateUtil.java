package com.app.util;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Vibrates the phone.
 */
public class VirateUtil {
    /**
     * pattern: wait and buzz times in ms, alternating; repeat: the index to repeat from, -1 for
     * once.
     */
    public static void vibrate(Context context, long[] pattern, int repeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeat));
        }
    }
}
