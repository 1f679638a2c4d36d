package app.rtc;

import com.app.util.MLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import executor.ExecutorHolder;
import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Turns the engine's events into status codes and hands them, on the main thread, to the listener
 * and to the extra handlers added per class: 2 joined, 3 a peer joined, 4 a peer left (the reason
 * as text), 35 left the channel; the worker adds 1 joining, 15 a failed call, 28 the local mute,
 * 31 retried joins, -1 an engine error.
 */
public class EventDispatcher extends IRtcEngineEventHandler {
    private RtcEventListener listener;
    private final Map<Class<?>, RtcEventListener> handlers = new LinkedHashMap<>();

    public EventDispatcher(RtcEventListener listener, RtcWorker worker) {
        this.listener = listener;
    }

    public synchronized void setListener(RtcEventListener listener) {
        this.listener = listener;
    }

    public synchronized void addHandler(Class<?> clazz, RtcEventListener handler) {
        handlers.put(clazz, handler);
    }

    public synchronized void removeHandler(Class<?> clazz) {
        handlers.remove(clazz);
    }

    public synchronized void release() {
        listener = null;
        handlers.clear();
    }

    public void dispatch(final int status, final int uid, final String msg) {
        MLog.i("rtc", "status:" + status + " uid:" + uid + " " + msg);
        final List<RtcEventListener> targets = new ArrayList<>();
        synchronized (this) {
            if (listener != null) {
                targets.add(listener);
            }
            targets.addAll(handlers.values());
        }
        ExecutorHolder.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (RtcEventListener target : targets) {
                    target.agoraStatus(status, uid, msg);
                }
            }
        });
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        dispatch(2, uid, channel);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        dispatch(3, uid, "");
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        dispatch(4, uid, String.valueOf(reason));
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        dispatch(35, 0, "");
    }
}
