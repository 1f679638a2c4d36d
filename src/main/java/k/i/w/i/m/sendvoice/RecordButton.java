/*
 * A hold-to-talk button that records 16-bit mono PCM at 8000 Hz on a background thread into a WAV
 * file. Touch events drive it: down starts a recording, moving far enough above the button arms
 * cancelling, up either sends or cancels, and a system cancel cancels. The recording flag and
 * failure flag are shared between the UI thread and the recording thread. stop() clears the flag
 * and joins the thread, so the file is closed before finish() writes the WAV header over its first
 * 44 bytes. Results go to both the VoiceRecordListener and the VoiceCallback, and either may be
 * null.
 */
package k.i.w.i.m.sendvoice;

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

import com.braletia.chatinput.voice.VoiceRecordListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import recorder.VoiceCallback;

/**
 * Hold to talk: records the microphone into a WAV file while held, sends it on release, drops it
 * when the finger slides up off the button or the hold was shorter than a second.
 */
public class RecordButton extends TextView {
    private static final int SAMPLE_RATE = 8000;
    /**
     * Two bytes per 16-bit mono sample, so 8000 samples give 16000 bytes of audio per second.
     */
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;
    /**
     * Recordings shorter than one second are dropped; after sixty seconds a recording is finished
     * automatically.
     */
    private static final long MIN_DURATION = 1000;
    private static final long MAX_DURATION = 60000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VoiceCallback callback;
    private VoiceRecordListener voiceListener;
    private String cachePath;
    /**
     * Read by the recording thread and written by the UI thread, so these are volatile.
     */
    private volatile boolean recording;
    private volatile boolean failed;
    private boolean canceling;
    private Thread recordThread;
    private File file;
    private long startTime;
    /**
     * Posted for MAX_DURATION when a recording starts and removed in stop(), so only a recording
     * still running after sixty seconds is finished by it.
     */
    private final Runnable maxTimeReached = this::finish;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住 说话");
    }

    public void setCallBack(VoiceCallback callback) {
        this.callback = callback;
    }

    public void setVoiceListener(VoiceRecordListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    /**
     * The folder the recordings are written to.
     */
    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                break;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    // Cancelling is armed only when the finger is more than the button's own
                    // height above its top edge. For a 100 px button, y = -150 arms it and y = -50
                    // does not; moving back disarms it.
                    canceling = event.getY() < -getHeight();
                    setText(canceling ? "松开手指，取消发送" : "松开 发送");
                }
                break;
            case MotionEvent.ACTION_UP:
                if (voiceListener != null) {
                    voiceListener.onTouchUp();
                }
                if (canceling) {
                    cancel();
                } else {
                    finish();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (voiceListener != null) {
                    voiceListener.onTouchCancel();
                }
                cancel();
                break;
        }
        // Consuming every event keeps the whole gesture, up included, coming to this view.
        return true;
    }

    private void start() {
        if (voiceListener != null) {
            voiceListener.onTouchDown();
            // When permission is denied or recording is refused, nothing starts and recording
            // stays false, so the following up or cancel does nothing.
            if (voiceListener.isPermissionDenied()) {
                return;
            }
            if (!voiceListener.canRecord()) {
                voiceListener.onRecordRefused("通话中，无法录音");
                return;
            }
        }
        // The buffer holds at least a tenth of a second (1600 bytes) even when the platform
        // minimum is smaller.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), BYTES_PER_SECOND / 10);
        final AudioRecord record;
        try {
            file = new File(cachePath == null ? getContext().getCacheDir().getPath() : cachePath,
                    "voice_" + System.currentTimeMillis() + ".wav");
            file.getParentFile().mkdirs();
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            try {
                record.startRecording();
            } catch (Exception e) {
                // Releases the AudioRecord that failed to start, then rethrows so the outer catch
                // reports failure.
                record.release();
                throw e;
            }
        } catch (Exception e) {
            fail();
            return;
        }
        // State is reset only once the microphone is running; the flags from any earlier recording
        // are discarded here.
        recording = true;
        failed = false;
        canceling = false;
        startTime = SystemClock.elapsedRealtime();
        final byte[] buffer = new byte[bufferSize];
        recordThread = new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Reserves 44 zero bytes for the WAV header, which finish() fills in once the data
                // length is known.
                out.write(new byte[44]);
                long written = 0;
                while (recording) {
                    // The microphone gives no more than the sample rate allows.
                    if (written * 1000 / BYTES_PER_SECOND > SystemClock.elapsedRealtime() - startTime) {
                        // At 500 ms, 16000 bytes written count as 1000 ms of audio, which is ahead
                        // of the clock, so the thread waits 20 ms and checks again instead of
                        // reading.
                        Thread.sleep(20);
                        continue;
                    }
                    int n = record.read(buffer, 0, buffer.length);
                    if (n <= 0) {
                        // A negative read is an error. A zero read ends the recording without
                        // marking it failed.
                        failed = n < 0;
                        break;
                    }
                    out.write(buffer, 0, n);
                    written += n;
                }
            } catch (Exception e) {
                // Any write error deletes the partial file; finish() then sees failed and reports
                // the error.
                failed = true;
                file.delete();
            } finally {
                // The thread that recorded is the one that stops and releases the microphone,
                // whatever way the loop ended.
                record.stop();
                record.release();
            }
        });
        recordThread.start();
        setText("松开 发送");
        mainHandler.postDelayed(maxTimeReached, MAX_DURATION);
        if (voiceListener != null) {
            voiceListener.onRecordStart();
        }
        if (callback != null) {
            callback.onStartRecord("");
        }
    }

    private long stop() {
        // The timeout is removed first so it cannot fire once the recording has ended.
        mainHandler.removeCallbacks(maxTimeReached);
        setText("按住 说话");
        recording = false;
        try {
            // Waiting for the thread ensures the file is closed and failed is final before it is
            // read; an interrupt simply skips the wait.
            recordThread.join();
        } catch (InterruptedException ignored) {
        }
        return SystemClock.elapsedRealtime() - startTime;
    }

    /**
     * Ends the recording and sends it, unless it was too short.
     */
    private void finish() {
        // Guards against the timeout and a later finger release both finishing, and against a
        // release when nothing started.
        if (!recording) {
            return;
        }
        long duration = stop();
        // The short check comes before the failure check, so a recording that is both short and
        // failed is reported as too short.
        if (duration < MIN_DURATION) {
            file.delete();
            if (voiceListener != null) {
                voiceListener.onRecordTooShort();
            }
            if (callback != null) {
                callback.onRecordError("说话时间太短", VoiceRecordError.TOO_SHORT);
            }
            return;
        }
        if (failed) {
            fail();
            return;
        }
        try (RandomAccessFile wav = new RandomAccessFile(file, "rw")) {
            // The data length is whatever followed the 44-byte header: for two seconds, 32044
            // bytes on disk give 32000.
            writeWavHeader(wav, (int) (wav.length() - 44));
        } catch (Exception e) {
            fail();
            return;
        }
        if (voiceListener != null) {
            voiceListener.onRecordFinish(file.getPath(), duration);
        }
        if (callback != null) {
            callback.onFinishRecord(file.getPath(), duration);
        }
    }

    private void cancel() {
        if (!recording) {
            return;
        }
        stop();
        file.delete();
        if (voiceListener != null) {
            voiceListener.onRecordCancel();
        }
        if (callback != null) {
            callback.onCancelRecord();
        }
    }

    private void fail() {
        if (file != null) {
            file.delete();
        }
        if (voiceListener != null) {
            voiceListener.onRecordError("录音失败");
        }
        if (callback != null) {
            callback.onRecordError("录音失败", VoiceRecordError.RECORD_FAILED);
        }
    }

    private static void writeWavHeader(RandomAccessFile wav, int dataLength) throws Exception {
        wav.seek(0);
        wav.writeBytes("RIFF");
        // WAV stores numbers little-endian while RandomAccessFile writes big-endian, so every
        // number is byte-reversed. The RIFF size is the 36 bytes of header after this field plus
        // the data.
        wav.writeInt(Integer.reverseBytes(36 + dataLength));
        wav.writeBytes("WAVEfmt ");
        wav.writeInt(Integer.reverseBytes(16));
        // Format 1 (PCM), then 1 channel, the sample rate, 16000 bytes per second, 2 bytes per
        // sample frame and 16 bits per sample.
        wav.writeShort(Short.reverseBytes((short) 1));
        wav.writeShort(Short.reverseBytes((short) 1));
        wav.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        wav.writeInt(Integer.reverseBytes(BYTES_PER_SECOND));
        wav.writeShort(Short.reverseBytes((short) 2));
        wav.writeShort(Short.reverseBytes((short) 16));
        wav.writeBytes("data");
        wav.writeInt(Integer.reverseBytes(dataLength));
    }

    /**
     * Ends a recording under way and sends it.
     */
    public void stopRecording() {
        finish();
    }

    /**
     * Cancels any recording under way, deleting its file, before dropping both listeners, so the
     * cancel notice still reaches them.
     */
    public void release() {
        cancel();
        callback = null;
        voiceListener = null;
    }
}
