/*
 * Maps each message code to one RtcWorker call, casting msg.obj to the argument that call takes.
 * Codes it does not list are ignored. After release the worker reference is null, so messages
 * still queued are dropped. A message whose obj has the wrong type for its code throws
 * ClassCastException in handleMessage.
 */
package app.rtc;

import android.os.Handler;
import android.os.Message;

import io.agora.rtc.video.ChannelMediaRelayConfiguration;

/**
 * Runs on the worker's thread the requests that RtcWorker posts from other threads, by the codes
 * its methods use.
 */
public class WorkerHandler extends Handler {
    /**
     * Cleared by release, which is why it is not final.
     */
    private RtcWorker worker;

    public WorkerHandler(RtcWorker worker) {
        this.worker = worker;
    }

    public void release() {
        worker = null;
    }

    @Override
    public void handleMessage(Message msg) {
        // Drops messages that are still queued after release instead of calling a released worker.
        if (worker == null) {
            return;
        }
        switch (msg.what) {
            case 8208:
                worker.joinChannel((ChannelInfo) msg.obj);
                break;
            case 8209:
                worker.leaveChannel();
                break;
            case 8213:
                worker.switchChannel((ChannelInfo) msg.obj);
                break;
            case 8212:
                // The Boolean is unboxed here, so a null obj would throw NullPointerException.
                worker.setSpeakerphoneEnabled((Boolean) msg.obj);
                break;
            case 8226:
                worker.muteLocalAudio((Boolean) msg.obj);
                break;
            case 8227:
                // The only case with two arguments: arg1 goes to muteRemoteAudio as its first
                // argument, and obj is the Boolean flag.
                worker.muteRemoteAudio(msg.arg1, (Boolean) msg.obj);
                break;
            case 8229:
                worker.muteAllRemoteAudio((Boolean) msg.obj);
                break;
            case 4112:
                worker.destroyEngine();
                break;
            case 4113:
                worker.startLastmileTest();
                break;
            case 4114:
                worker.stopLastmileTest();
                break;
            case 4116:
                worker.startMediaRelay((ChannelMediaRelayConfiguration) msg.obj);
                break;
            case 4117:
                worker.stopMediaRelay();
                break;
            case 4118:
                worker.updateMediaRelay((ChannelMediaRelayConfiguration) msg.obj);
                break;
            case 4119:
                worker.stopAudioMixing();
                break;
            case 4120:
                worker.pauseAudioMixing();
                break;
            case 4121:
                worker.resumeAudioMixing();
                break;
            case 4128:
                worker.startAudioMixing((AudioMixingParams) msg.obj);
                break;
            case 4129:
                // The Integer comes from obj, not arg1, and is unboxed the same way as the Boolean
                // cases.
                worker.setAudioMixingPosition((Integer) msg.obj);
                break;
            case 4130:
                worker.setAudioMixingVolume((Integer) msg.obj);
                break;
            // An unknown code falls through here and is ignored without error.
            default:
                break;
        }
    }
}
