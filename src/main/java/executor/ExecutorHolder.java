/*
 * Gives out one shared executor for the main thread and one for a background HandlerThread named
 * "app-background". Tasks handed to either executor run one after another on that thread's looper.
 * The background thread is started on the first call to getExecutor, and started again once the
 * old one is no longer alive.
 */
package executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * The app's two executors: one on the main thread, one on a background thread.
 */
public class ExecutorHolder {
    private static ExecutorHolder instance;
    /**
     * Built once, together with the singleton; all four main-thread accessors return this same
     * object.
     */
    private final LooperExecutor mainExecutor = new LooperExecutor(Looper.getMainLooper());
    private LooperExecutor backgroundExecutor;
    private HandlerThread backgroundThread;

    public static synchronized ExecutorHolder getInstance() {
        if (instance == null) {
            instance = new ExecutorHolder();
        }
        return instance;
    }

    public synchronized LooperExecutor getExecutor() {
        // Starts a thread on the first call, and again once the old one has stopped. getLooper
        // waits until the new thread's looper is prepared, so the executor gets a usable looper.
        if (backgroundThread == null || !backgroundThread.isAlive()) {
            backgroundThread = new HandlerThread("app-background");
            backgroundThread.start();
            backgroundExecutor = new LooperExecutor(backgroundThread.getLooper());
        }
        return backgroundExecutor;
    }

    /**
     * This accessor, getMainExecutor, mainThread and uiExecutor all return the same executor.
     */
    public LooperExecutor getMainThreadExecutor() {
        return mainExecutor;
    }

    public LooperExecutor getMainExecutor() {
        return mainExecutor;
    }

    public LooperExecutor mainThread() {
        return mainExecutor;
    }

    public LooperExecutor uiExecutor() {
        return mainExecutor;
    }

    /**
     * Runs tasks on one looper's thread, at once or after a delay.
     */
    public static class LooperExecutor implements Executor {
        private final Handler handler;

        LooperExecutor(Looper looper) {
            handler = new Handler(looper);
        }

        @Override
        public void execute(Runnable runnable) {
            // The task is queued on the looper and runs later in queue order, even when execute is
            // called on that same thread.
            handler.post(runnable);
        }

        public void executeDelayed(Runnable runnable, long delayMillis) {
            handler.postDelayed(runnable, delayMillis);
        }

        /**
         * Does the same as executeDelayed.
         */
        public void postDelayed(Runnable runnable, long delayMillis) {
            handler.postDelayed(runnable, delayMillis);
        }
    }
}
