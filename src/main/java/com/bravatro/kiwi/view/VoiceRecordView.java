/*
 * Records from the microphone for as long as the view is pressed. Touch down opens a cache file,
 * reserves 44 bytes for the header and starts an AudioRecord. A main-thread tick every 100 ms then
 * copies the samples the elapsed time calls for, capped at the maximum. Release writes the WAV
 * header and reports the path and duration. A cancelled touch deletes the file. A recording under
 * the minimum is deleted and reported as too short. A failed write ends as an error.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.app.callback.VoiceListener;
import com.app.util.FileUtil;
import com.bravatro.kiwi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Hold to record, release to finish: records the microphone into a WAV file (16 kHz, mono, 16
 * bit) and tells the listener. A recording shorter than the minimum is dropped; one that reaches
 * the maximum ends by itself.
 */
public class VoiceRecordView extends TextView {
    /**
     * The sample rate in samples per second; with 16-bit mono that is 32000 bytes per second.
     */
    private static final int RATE = 16000;
    private static final int TICK_MILLIS = 100;
    /**
     * Ticks run on the main looper, so the microphone is read on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VoiceListener voiceListener;
    /**
     * Both limits are in milliseconds.
     */
    private int minAudioTime = 1000;
    private int maxAudioTime = 60000;
    private AudioRecord recorder;
    private FileOutputStream out;
    private File file;
    private long startTime;
    /**
     * Counts 16-bit samples, not bytes; the data size is twice this.
     */
    private long samplesWritten;
    /**
     * Set when the file cannot be written; the next tick then ends the recording, and finish
     * reports an error.
     */
    private boolean writeFailed;

    public VoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.voice_record_hold);
    }

    public void setVoiceListener(VoiceListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    public void setMinAudioTime(int minAudioTime) {
        this.minAudioTime = minAudioTime;
    }

    public void setMaxAudioTime(int maxAudioTime) {
        this.maxAudioTime = maxAudioTime;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                return true;
            case MotionEvent.ACTION_UP:
                finishRecording();
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancel();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void start() {
        // A second touch down while recording, a missing listener or a listener that refuses all
        // leave things as they are.
        if (recorder != null || voiceListener == null || !voiceListener.canRecord()) {
            return;
        }
        file = new File(FileUtil.getCachePath(), "audio/" + System.currentTimeMillis() + ".wav");
        file.getParentFile().mkdirs();
        try {
            out = new FileOutputStream(file);
            // Zero bytes hold the place of the 44-byte WAV header that writeHeader fills in at the
            // end.
            out.write(new byte[44]);
            // The buffer holds at least RATE bytes, which is half a second of 16-bit mono audio.
            int buffer = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), RATE);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buffer);
            recorder.startRecording();
        } catch (Exception e) {
            // Releases whatever was opened before the failure; the listener gets the path of the
            // file.
            stopRecorder();
            voiceListener.onRecordError(file.getAbsolutePath());
            return;
        }
        startTime = SystemClock.uptimeMillis();
        samplesWritten = 0;
        writeFailed = false;
        setText(getContext().getString(R.string.voice_record_release, 0));
        voiceListener.onRecordStart();
        handler.postDelayed(tick, TICK_MILLIS);
    }

    /**
     * Takes from the microphone what it has heard since the last tick, and ends the recording at
     * the maximum.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            long duration = SystemClock.uptimeMillis() - startTime;
            // Capping at the maximum keeps the file from ever holding more than maxAudioTime of
            // audio.
            readUpTo(Math.min(duration, maxAudioTime));
            setText(getContext().getString(R.string.voice_record_release, (int) (duration / 1000)));
            // Stops at the maximum or after a write error; otherwise the tick reposts itself.
            if (duration >= maxAudioTime || writeFailed) {
                finishRecording();
            } else {
                handler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    private void readUpTo(long millis) {
        // Counts the samples still owed: at 250 ms, 4000 should exist, so if 1600 are written,
        // 2400 are due.
        long due = millis * RATE / 1000 - samplesWritten;
        // 3200 bytes, or 100 ms of audio per read.
        byte[] data = new byte[RATE * 2 / 10];
        try {
            while (due > 0) {
                // Asks for no more bytes than are due, so the file follows the clock rather than
                // however much the microphone has buffered.
                int read = recorder.read(data, 0, (int) Math.min(data.length, due * 2));
                // A read of zero or an error code stops this pass, and the next tick asks again.
                if (read <= 0) {
                    return;
                }
                out.write(data, 0, read);
                samplesWritten += read / 2;
                due -= read / 2;
            }
        } catch (IOException e) {
            due = 0;
            writeFailed = true;
        }
    }

    private void finishRecording() {
        if (recorder == null) {
            return;
        }
        // The same cap as the tick, so the reported duration never exceeds maxAudioTime.
        long duration = Math.min(SystemClock.uptimeMillis() - startTime, maxAudioTime);
        readUpTo(duration);
        stopRecorder();
        if (duration < minAudioTime) {
            file.delete();
            // The minimum is reported in whole seconds, so 1000 ms becomes 1.
            voiceListener.onRecordTooShort(minAudioTime / 1000);
            return;
        }
        if (writeFailed) {
            voiceListener.onRecordError(file.getAbsolutePath());
            return;
        }
        try {
            writeHeader();
        } catch (IOException e) {
            voiceListener.onRecordError(file.getAbsolutePath());
            return;
        }
        // The duration passed on is the capped one, in milliseconds.
        voiceListener.onRecordComplete(file.getAbsolutePath(), duration);
    }

    private void cancel() {
        if (recorder == null) {
            return;
        }
        // Reached on ACTION_CANCEL; the file is deleted once the stream is closed.
        stopRecorder();
        file.delete();
        voiceListener.onRecordCancel();
    }

    private void stopRecorder() {
        // The tick is removed first so it cannot read from a recorder that is being released.
        handler.removeCallbacks(tick);
        setText(R.string.voice_record_hold);
        if (recorder != null) {
            // stop is called only on an initialized recorder; release runs in either case.
            if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                recorder.stop();
            }
            recorder.release();
            recorder = null;
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            out = null;
        }
    }

    private void writeHeader() throws IOException {
        long dataSize = samplesWritten * 2;
        // Opening in "rw" mode starts at offset 0 without truncating, so the header overwrites the
        // 44 placeholder bytes and the samples stay.
        try (RandomAccessFile wav = new RandomAccessFile(file, "rw")) {
            byte[] header = new byte[44];
            put(header, 0, "RIFF");
            // The RIFF size is the file length minus 8: 36 header bytes after it plus the data.
            putInt(header, 4, (int) (36 + dataSize));
            put(header, 8, "WAVEfmt ");
            putInt(header, 16, 16);
            // Format 1 is PCM, and the next byte set is the mono channel count.
            header[20] = 1;
            header[22] = 1;
            putInt(header, 24, RATE);
            // The byte rate is 16000 samples times 2 bytes; the block align of 2 and the 16 bits
            // per sample follow.
            putInt(header, 28, RATE * 2);
            header[32] = 2;
            header[34] = 16;
            put(header, 36, "data");
            putInt(header, 40, (int) dataSize);
            wav.write(header);
        }
    }

    /**
     * Writes one byte per character, which suits the ASCII chunk tags.
     */
    private static void put(byte[] bytes, int at, String text) {
        for (int i = 0; i < text.length(); i++) {
            bytes[at + i] = (byte) text.charAt(i);
        }
    }

    /**
     * Writes the int little-endian, lowest byte first, as WAV requires.
     */
    private static void putInt(byte[] bytes, int at, int value) {
        for (int i = 0; i < 4; i++) {
            bytes[at + i] = (byte) (value >> (8 * i));
        }
    }

    /**
     * Stops a recording that is still going, keeping nothing of it.
     */
    public void release() {
        // Does nothing when no recording is running, and calls no listener method.
        if (recorder != null) {
            stopRecorder();
            file.delete();
        }
    }
}
