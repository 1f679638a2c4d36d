package callpresenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.api.EmoticonRepository;
import app.plugin.PluginCheckCallback;
import app.voicecall.CallDialogManager;
import app.voicecall.DurationFormatter;

import agora.RtcManager;

import callview.CallDialogView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.User;
import com.app.util.SoundManager;
import com.app.views.GiftComboView;
import com.faceunity.BeautyImp;

import java.util.HashSet;
import java.util.Set;

import mvp.BasePresenter;
import ui.BaseView;

/**
 * The call screen's presenter: it talks to the server about the call (through the call
 * controller), rings, counts the connected time (reporting it to the server, which answers when the
 * balance runs low), and remembers the calls closed here so that late
 * pushes for them are dropped.
 */
public class CallManager extends BasePresenter {
    private static final int HEART_SECONDS = 10;
    private CallDialogView view;
    private final Set<String> closedIds = new HashSet<>();
    private final CallTimer callTimer = new CallTimer();
    private PluginCheckCallback interceptor;
    private boolean charging;
    private int peerId;

    public CallManager(CallDialogView view) {
        this.view = view;
    }

    public void attachView(CallDialogView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * The screen is laid out for audio when the call being shown is an audio call.
     */
    public boolean isAudioLayout() {
        AgoraDialog dialog = CallDialogManager.getInstance().getCurrentDialog();
        return dialog != null && dialog.isAudio();
    }

    /**
     * The beauty filter that would draw the local video; calls here draw it without one.
     */
    public BeautyImp getBeautyEngine() {
        return null;
    }

    public User getUser() {
        return RuntimeData.getInstance().getUser();
    }

    public void bindPeer(int peerId) {
        this.peerId = peerId;
    }

    /**
     * What other popups ask before they show over the call.
     */
    public void setInterceptor(PluginCheckCallback interceptor) {
        this.interceptor = interceptor;
    }

    public int getVideoWidth() {
        return 360;
    }

    public int getVideoHeight() {
        return 640;
    }

    public int getVideoFrameRate() {
        return 15;
    }

    /**
     * Makes the call that the screen shows for a user not called yet; the screen takes the
     * server's copy, or closes when the server refuses.
     */
    public void prepareCall(AgoraDialog dialog) {
        EmoticonRepository.getCallController().prepareCall(dialog, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog answer) {
                if (view == null) {
                    return;
                }
                if (answer != null && answer.isErrorNone()) {
                    view.updateCallData(answer);
                } else {
                    view.showToast(answer == null ? "网络连接失败" : answer.getError_reason());
                    view.close();
                }
            }
        });
    }

    /**
     * The one called answers with "accept" or "reject"; an accepted call connects.
     */
    public void respond(String id, String action) {
        if (!"accept".equals(action)) {
            setClosed(id, true);
        }
        EmoticonRepository.getCallController().changeCall(id, action, "", new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog answer) {
                if (view == null || answer == null) {
                    return;
                }
                if (!answer.isErrorNone()) {
                    view.showToast(answer.getError_reason());
                } else if (answer.isAccept()) {
                    view.onCallAccepted(answer);
                }
            }
        });
    }

    /**
     * Accepts the call waiting in the small view.
     */
    public void acceptSmallCall(AgoraDialog dialog, String action) {
        respond(dialog.getId(), action);
    }

    /**
     * Ends the call; auto when the app ends it by itself (no answer in time, or another call
     * connects), which the other side sees as a timeout.
     */
    public void hangUp(String id, boolean auto) {
        change(id, auto ? "timeout" : "close", "");
    }

    /**
     * Once the time the server gave the dialog (delay_time; 0 for no limit) is over, a call that
     * has not connected is ended.
     */
    public void hangUpCall(AgoraDialog dialog, boolean auto) {
        if (dialog.getDelay_time() != 0 && !RtcManager.getInstance().isConnected()) {
            hangUp(dialog.getId(), auto);
        }
    }

    public void closeCall(String id, String cause) {
        change(id, "close", cause);
    }

    public void rejectCall(String id, String cause) {
        change(id, "reject", cause);
    }

    public void cancelCall(String id) {
        change(id, "cancel", "");
    }

    /**
     * Each call is closed towards the server once.
     */
    private void change(String id, String action, String cause) {
        if (TextUtils.isEmpty(id) || isClosed(id)) {
            return;
        }
        setClosed(id, true);
        EmoticonRepository.getCallController().changeCall(id, action, cause, null);
    }

    public boolean isClosed(String id) {
        return closedIds.contains(id);
    }

    public void setClosed(String id, boolean closed) {
        if (closed) {
            closedIds.add(id);
        } else {
            closedIds.remove(id);
        }
    }

    public void reportJoinChannel(String id, String userId, String channel) {
        EmoticonRepository.getCallController().report(id, "join", userId, channel);
    }

    public void reportConnected(String id) {
        EmoticonRepository.getCallController().report(id, "connected", String.valueOf(getUser().getId()), "");
    }

    public void reportLeave(String id, String userId, String channel) {
        EmoticonRepository.getCallController().report(id, "leave", userId, channel);
    }

    public void reportCallEnd(String id, String userId, String channel) {
        EmoticonRepository.getCallController().report(id, "end", userId, channel);
    }

    public void reportAgoraLog(String id, String userId, String channel) {
        EmoticonRepository.getCallController().report(id, "log", userId, channel);
    }

    /**
     * The heartbeat challenge is over: the call is charged from now on.
     */
    public void startCharging() {
        charging = true;
    }

    public boolean isHeartbeatEnabled() {
        return charging;
    }

    /**
     * Every HEART_SECONDS of connected call the server is told how long it has run; its answer
     * may ask for a recharge.
     */
    private void reportHeart(int seconds) {
        AgoraDialog dialog = CallDialogManager.getInstance().getCurrentDialog();
        if (dialog == null) {
            return;
        }
        EmoticonRepository.getCallController().reportHeart(dialog.getId(), seconds, new RequestDataCallback<ReportHeart>() {
            @Override
            public void dataCallback(ReportHeart heart) {
                if (view != null && heart != null && heart.isErrorNone()) {
                    view.handleRecharge(heart);
                }
            }
        });
    }

    /**
     * Asks the server for another topic to talk about; it shows in the connect info.
     */
    public void changeTopic() {
        AgoraDialog dialog = CallDialogManager.getInstance().getCurrentDialog();
        EmoticonRepository.getCallController().changeTopic(dialog == null ? null : dialog.getId(), new RequestDataCallback<JSONObject>() {
            @Override
            public void dataCallback(JSONObject answer) {
                if (view != null && answer != null && answer.getIntValue("error") == 0) {
                    view.updateConnectInfo(answer.getString("topic"));
                }
            }
        });
    }

    public void playNotifySound() {
        SoundManager.getInstance().playCallRing();
    }

    public void stopRinging() {
        SoundManager.getInstance().resetLevel();
    }

    /**
     * Each tap of the combo button sends the gift again to the one in the call.
     */
    public GiftComboView.ComboListener getComboListener() {
        return new GiftComboView.ComboListener() {
            @Override
            public void onCombo(Gift gift, int count) {
                EmoticonRepository.getCallController().sendGift(peerId, gift);
            }
        };
    }

    public CallTimer getCallTimer() {
        return callTimer;
    }

    public int getCallSeconds() {
        return callTimer.seconds;
    }

    public String getDurationText() {
        return DurationFormatter.format(callTimer.seconds);
    }

    /**
     * The connected call ended: its time stops.
     */
    public void onCallEnded() {
        callTimer.stopTimer();
    }

    /**
     * Forgets the call's time and charging, for the next call.
     */
    public void clearCallState() {
        callTimer.seconds = 0;
        charging = false;
    }

    public void releaseResources() {
        callTimer.stopTimer();
        SoundManager.getInstance().resetLevel();
        interceptor = null;
    }

    /**
     * Counts the seconds that the call is connected and shows them each second.
     */
    public class CallTimer implements Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private int seconds;
        private boolean running;

        public void startTimer() {
            if (!running) {
                running = true;
                handler.postDelayed(this, 1000);
            }
        }

        void stopTimer() {
            running = false;
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            if (RtcManager.getInstance().isConnected()) {
                seconds++;
                if (seconds % HEART_SECONDS == 0) {
                    reportHeart(seconds);
                }
            }
            if (view != null) {
                view.onDurationChanged(seconds);
            }
            handler.postDelayed(this, 1000);
        }
    }
}
