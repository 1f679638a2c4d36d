/*
 * Holds calls waiting behind the one on screen, keyed by id in insertion order so the oldest
 * leaves first. enqueue keeps only call records and ignores an id that is already waiting.
 * dispatchNext drops the finished call and hands the oldest waiting one to the sink, which must be
 * set for anything to leave. Both methods lock on the queue.
 */
package app.voicecall;

import com.app.model.protocol.bean.AgoraDialog;

import java.util.LinkedHashMap;
import java.util.Map;

public class DialogQueue {
    public static class Holder{
        public static DialogQueue INSTANCE = new DialogQueue();
    }

    public static DialogQueue getInstance() {
        return Holder.INSTANCE;
    }
    public LinkedHashMap<String, AgoraDialog> pending = new LinkedHashMap<>();

    public DialogQueue() {
    }

    public synchronized void enqueue(AgoraDialog dialog) {
        if (dialog == null) return;
        if (!dialog.isCall()) return;
        if (pending.containsKey(dialog.getId())) return;
        pending.put(dialog.getId(), dialog);
    }

    /**
     * 分发下一个
     */
    public synchronized void dispatchNext(AgoraDialog currentDialog) {
        if (currentDialog != null) {
            // A non-call record stops the dispatch entirely and leaves the queue as it is.
            if (!currentDialog.isCall())
                return;
            pending.remove(currentDialog.getId());
        }
        if (pending.size() > 0) {
            if (sink != null) {
                // The first entry in insertion order, removed from the map before the sink runs.
                Map.Entry<String, AgoraDialog> dialogEntry = pending.entrySet().iterator().next();
                AgoraDialog dialog = dialogEntry.getValue();
                pending.remove(dialogEntry.getKey());
                sink.accept(dialog);
            }
        }
    }

    public DialogSink sink;
    public void setSink(DialogSink sink) {
        this.sink = sink;
    }
    public interface DialogSink {
        void accept(AgoraDialog dialog);
    }
}
