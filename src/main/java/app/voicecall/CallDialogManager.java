/*
 * Routes call records (AgoraDialog), from the user's own requests and from pushed events, to one
 * of several targets: a registered CallListener, a live-room listener, the room or voice
 * listeners, or a VideoChatDialog it builds on the current activity. videoDialog, currentDialog
 * and gettingDialog are the shared state. showDialog reads them to pick a path, and the
 * VideoChatDialog callbacks and the dismiss listener update them. A call that arrives while
 * another is on screen waits in DialogQueue; after each dismiss, the next one returns through the
 * queue's sink and reaches showDialogNow 500 ms later. The busy checks map the Agora scene to a
 * toast string.
 */
package app.voicecall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import agora.AgoraManager;

import app.api.EmoticonRepository;

import call.CallListener;

import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.calldialog.R;
import com.app.calldialog.dialog.VideoChatDialog;
import com.app.dialog.TwoButtonDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.SoundManager;
import com.app.util.Util;

import core.EmoticonParser;

import executor.ExecutorHolder;

import floatview.FloatWindowManager;

import java.util.concurrent.locks.ReentrantLock;

import app.request.UserRequest;

public class CallDialogManager {
    /**
     * Created lazily by getInstance. The constructor registers queueListener as the queue's sink,
     * so DialogQueue dispatches nothing before the first getInstance call.
     */
    public static CallDialogManager instance;
    public VideoChatDialog videoDialog;//视频通话界面
    /**
     * The call the screen shows or is waiting to re-show. showDialog compares incoming ids with it
     * to choose between update, close, queue or a new screen.
     */
    public AgoraDialog currentDialog;
    /**
     * When set, showDialog hands every non-null record to it and does nothing else.
     */
    public CallListener callListener;
    /**
     * While true, showDialog drops pushed call and accept records, except an isSpeedingFast accept
     * whose id matches the current call. startCall's response and dialogListener clear it.
     */
    public boolean gettingDialog = false;//请求电话接口
    public CallRequestListener callRoomListener;
    public RoomDialogListener roomListener;
    public Object callView;
    public VoiceCallListener voiceListener;
    /**
     * A live room open (the anchor's, a viewer's, or the start-live preview) takes the calls pushed
     * to its user.
     */
    public com.app.calldialog.listener.CallDialogListener liveListener;
    /**
     * Used only when liveListener is null. Like liveListener, it receives only pushed records, not
     * the user's own calls.
     */
    public com.app.calldialog.listener.CallDialogListener agoraDialogListener;
    public ReentrantLock lock = new ReentrantLock();

    /**
     * Field initializers run before this body, so queueListener already exists when it is handed
     * to the queue.
     */
    public CallDialogManager() {
        new EmoticonParser(-1);
        EmoticonRepository.getCallController();
        DialogQueue.getInstance().setSink(queueListener);
    }
    public DialogQueue.DialogSink queueListener = new DialogQueue.DialogSink() {
        @Override
        public void accept(AgoraDialog dialog) {
            // The record is shown after 500 ms on the main executor. showDialogNow treats it as a
            // pushed record, not the user's own call, so the live listeners and the
            // pending-request guard still apply.
            ExecutorHolder.getInstance().getMainExecutor().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    showDialogNow(dialog);
                }
            }, 500L);
        }
    };

    public static CallDialogManager getInstance() {
        if (instance == null) {
            instance = new CallDialogManager();
        }
        return instance;
    }
    /**
     * Does nothing if the current activity is not a CoreActivity.
     */
    public final void showToastRes(int res) {
        AppCompatActivity context = RuntimeData.getInstance().getCurrentActivity();
        if (context instanceof CoreActivity) {
            ((CoreActivity)context).showToast(res);
        }
    }

    /**
     * Passes -1 so that the toast uses the string picked from the scene.
     */
    public boolean isBusy(int... sences) {
        return checkBusyWith(-1, true, sences);
    }

    /**
     * Busy when the call sound level is on and the call screen is showing, or when the camera is
     * in use. Scenes listed in sences are exempt: with the camera used in scene 3,
     * checkBusyWith(-1, true, 3) returns false and shows nothing, even if the call-screen check
     * had set busy. A busyRes above 0 replaces the scene string.
     */
    public boolean checkBusyWith(int busyRes, boolean show, int... sences) {
        boolean isBusy = false;
        int defaultRes = 0;
        if (SoundManager.getInstance().isCallLevel() && videoDialog != null && videoDialog.isShowing()) {
            isBusy = true;
            defaultRes = R.string.video_chat_in_dialoging;
            MLog.i("cameraused", "通话界面显示中");
        }
        if (AgoraManager.getInstance().isCameraUsed()) {
            isBusy = true;
            int currScene = AgoraManager.getInstance().getScene();
            switch (currScene) {
                case 1:
                    defaultRes = R.string.video_chat_in_dialoging;
                    break;
                case 2:
                    defaultRes = R.string.is_living_room;
                    break;
                case 3:
                    defaultRes = R.string.voice_room_in_please_wait;
                    break;
                default:
                    MLog.i("cameraIsUsed sence " + currScene);
                    defaultRes = R.string.video_chat_in_dialoging;
                    break;
            }
            if (sences != null) {
                for (int sence : sences) {
                    if (currScene == sence) {
                        return false;
                    }
                }
            }
        }
        if (busyRes <= 0) {
            busyRes = defaultRes;
        }
        if (busyRes > 0 && show) {
            showToastRes(busyRes);
        }
        return isBusy;
    }

    /**
     * While the camera is still in use the queue is left alone, and only the dismissed notice at
     * the end runs.
     */
    public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            if (videoDialog==null){
                return;
            }
            if (!AgoraManager.getInstance().isCameraUsed()) {

                // After a hang-up, the finished call's id leaves the queue and the oldest waiting
                // call is dispatched.
                if (videoDialog.hasHungUp) {//退出后判断是否被挂断
                    DialogQueue.getInstance().dispatchNext(currentDialog);
                    currentDialog = null;
                } else if (currentDialog != null && currentDialog.isCall()) {
                    //电话最小化，延迟5s显示

                    final AgoraDialog minimized = currentDialog;
                    // Polls every 100 ms for 5 s. If the activity or the call screen is gone, it
                    // stops, and dispatches the next call when the screen was released. If the
                    // user moved to another activity, it re-shows the call there at once. When
                    // time runs out, it re-shows the call on a live activity, or closes it and
                    // moves the queue on.
                    CountDownTimer countDownTimer = new CountDownTimer(5000, 100) {
                        @Override
                        public void onTick(long l) {
                            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                            if (activity == null || videoDialog == null) {
                                cancel();
                                if (videoDialog == null) {
                                    DialogQueue.getInstance().dispatchNext(minimized);
                                }
                            }
                            if (videoDialog != null && activity != videoDialog.hostActivity) {
                                cancel();
                                // Uses the field rather than minimized, so a call that replaced
                                // currentDialog in the meantime is the one shown.
                                showDialogNow(currentDialog);
                            }
                        }

                        @Override
                        public void onFinish() {
                            Activity activity = RuntimeData.getInstance().getCurrentActivity();
                            if (activity != null && !activity.isFinishing()) {
                                showDialogNow(currentDialog);
                            } else {
                                if (videoDialog != null)
                                    videoDialog.close();
                                DialogQueue.getInstance().dispatchNext(minimized);
                            }
                        }
                    };
                    countDownTimer.start();
                    // The queue waits until the minimized call is shown again and ends, or the
                    // timer gives it up.
                } else {
                    // For a record that is not a call, dispatchNext returns without dispatching
                    // anything.
                    DialogQueue.getInstance().dispatchNext(currentDialog);
                }
            }
            // Runs on every dismiss, whichever branch ran above.
            EmoticonRepository.getInstance().onCallDialogDismissed();
        }
    };
    /**
     * In the foreground with a current call, drops the floating window and re-shows the call in
     * narrow form. In the background, it only brings the app to the front.
     */
    private View.OnClickListener smallListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
            if (currentActivity == null) {
                return;
            }
            Context context = RuntimeData.getInstance().getContext();
            if (context==null){
                return;
            }
            MLog.i("rowan", "isRunningForeground:" + BaseUtil.isRunningForeground(context) + " activity:" + currentActivity);
            if (BaseUtil.isRunningForeground(context) && currentDialog != null) {
                FloatWindowManager.dismissByTag("floatwindow_call_dialog_tag");
                currentDialog.setNarrowDialog(true);
                showDialogNow(currentDialog);
            } else {
                BaseUtil.setTopApp(context, true);
            }
        }
    };
    public VideoChatDialog.CallDialogListener dialogListener = new VideoChatDialog.CallDialogListener() {
        @Override
        public void onCallDataUpdated(AgoraDialog dialog) {
            // Only a call whose current record has no id yet takes the updated record, so the
            // server-assigned id becomes the one later pushes are matched against.
            if (currentDialog != null && TextUtils.isEmpty(currentDialog.getId())) {
                currentDialog = dialog;//记录开启通话id
            }
            gettingDialog = false;
        }

        @Override
        public void onCallFinished() {
            // Dropping the reference makes isCallInProgress and showDialog treat the call screen
            // as gone.
            videoDialog = null;
        }

        @Override
        public void close() {
            // Clears the state that startCall and showDialog set, so later pushed calls are no
            // longer blocked by the pending-request guard.
            FloatWindowManager.dismissByTag("floatwindow_call_dialog_tag");
            currentDialog = null;
            gettingDialog = false;
            MLog.d("linden", "close isGettingDialog");
        }
    };


    /**
     * 拨打语音
     */
    public synchronized void startCall(final UserRequest request) {
        // The record is built before the busy check so that the confirm callback and the routing
        // below can capture it.
        final AgoraDialog dialogData = new AgoraDialog();
        dialogData.setAction("call");
        dialogData.setFr("single");
        dialogData.setCall_from(request.getCallFrom());
        dialogData.setType(request.getType());
        dialogData.setChildType(request.getChildType());
        dialogData.setSender(BaseRuntimeData.getInstance().getUser());
        dialogData.setReceiver(request.getUser());
        // Busy in a call, a live room or isInLantaRen: shows the busy toast and sends no request.
        if (AgoraManager.getInstance().isInCall() || AgoraManager.getInstance().isInLiveRoom() || AgoraManager.getInstance().isInLantaRen()) {
            isBusyNow();
            return;
        }
        Context context = RuntimeData.getInstance().getCurrentActivity();
        // Without a SimpleCoreActivity there is nowhere to show toasts, so no request is sent and
        // gettingDialog stays as it was.
        if (!(context instanceof SimpleCoreActivity)) {
            return;
        }
        final SimpleCoreActivity activity = (SimpleCoreActivity) context;
        // Set before the request, so showDialog drops pushed call records that arrive while it is
        // pending.
        gettingDialog = true;
        EmoticonRepository.getCallController().requestCall(request, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol responseInfo) {
                if (responseInfo == null) {
                    activity.showToast(R.string.get_voice_dialog_fail);
                } else if (responseInfo.isTipPopupError()) {
                    // A tip-popup error asks the user first, and confirming routes the call the
                    // same way as a plain success.
                    Dialog dialog = new TwoButtonDialog(activity, responseInfo.getError_reason(), "", new TwoButtonDialog.ClickCallback() {
                        @Override
                        public void onConfirm(String okBtn, String cancelBtn) {
                            // Scene 3 prefers roomListener over callRoomListener and scene 2 goes
                            // to voiceListener. Anything else opens the call screen with isICall
                            // true, which skips the live listeners, the pending-request guard and
                            // the closed-id check in showDialog.
                            if (AgoraManager.getInstance().getScene() == 3 && roomListener != null) {
                                roomListener.showRoomDialog(dialogData);
                            } else if (AgoraManager.getInstance().getScene() == 3 && callRoomListener != null) {
                                callRoomListener.requestDialog(dialogData);
                            } else if (AgoraManager.getInstance().getScene() == 2 && voiceListener != null) {
                                voiceListener.dispatch(dialogData);
                            } else {
                                getInstance().showDialog(dialogData, true);
                            }
                        }

                        @Override
                        public void onCancel(String s) {

                        }
                    });
                    try {
                        dialog.show();
                    } catch (Exception ignored) {
                    }
                } else if (responseInfo.isErrorNone()) {
                    // Same routing as the confirm branch above.
                    if (AgoraManager.getInstance().getScene() == 3 && roomListener != null) {
                        roomListener.showRoomDialog(dialogData);
                    } else if (AgoraManager.getInstance().getScene() == 3 && callRoomListener != null) {
                        callRoomListener.requestDialog(dialogData);
                    } else if (AgoraManager.getInstance().getScene() == 2 && voiceListener != null) {
                        voiceListener.dispatch(dialogData);
                    } else {
                        getInstance().showDialog(dialogData, true);
                    }
                } else {
                    activity.showToast(responseInfo.getError_reason());
                }
                // Cleared on every response, including while a tip popup is still waiting for the
                // user.
                gettingDialog = false;
            }
        });
    }


    /**
     * 是否正在通话中
     */
    public boolean isCallInProgress() {
        // True while a call screen exists and has not finished, while the camera is in use, or
        // while a startCall request is pending.
        return videoDialog != null && !videoDialog.hasFinished
                || AgoraManager.getInstance().isCameraUsed()
                || gettingDialog;
    }

    public void setCallRoomListener(CallRequestListener listener) {
        this.callRoomListener = listener;
    }

    /**
     * Entry point for pushed and re-shown records, which count as not being the user's own call.
     */
    public synchronized void showDialogNow(AgoraDialog dialog) {
        showDialog(dialog, false);
    }

    /**
     * The checks run in order and the first match wins: callListener, a live listener for pushed
     * records, the pending-request guard, the closed-id check and the activity check. Then come
     * ownership and, under the lock, update, queue, close or new screen.
     */
    public synchronized void showDialog(AgoraDialog dialog, boolean isICall) {
        if (dialog == null) {
            MLog.d("rowan", "voiceCall==null");
            return;
        }
        if (callListener != null) {
            callListener.onCall(dialog);
            return;
        }
        com.app.calldialog.listener.CallDialogListener live = liveListener != null ? liveListener : agoraDialogListener;
        if (live != null && !isICall) {
            live.onAgoraDialog(dialog);
            return;
        }
        MLog.d("linden", dialog.toString());
        dialog.setICall(isICall);
        if (!isICall && this.gettingDialog) {
            if (dialog.isCall() || dialog.isAccept()) {
                MLog.r("dialog 正在呼叫别人" + dialog.getAction());
                // An isSpeedingFast accept gets through only when its id equals the current call's
                // id. All other call and accept records are dropped while the request is pending.
                if (dialog.isSpeedingFast() && dialog.isAccept()) {
                    if (currentDialog == null || !TextUtils.equals(currentDialog.getId(), dialog.getId())) {
                        return;
                    }
                    MLog.r("dialog 速配" + dialog.getAction());
                } else {
                    return;
                }
            }
        }
        // An id that the call manager marks as closed is unmarked and the record is dropped,
        // closing any visible screen through closeByManual. The user's own calls skip this check.
        if (VideoChatDialog.callManager != null && !TextUtils.isEmpty(dialog.getId()) && VideoChatDialog.callManager.isClosed(dialog.getId()) && !isICall) {
            MLog.r("dialog already close:" + dialog.getId());
            VideoChatDialog.callManager.setClosed(dialog.getId(), false);
            if (videoDialog != null && videoDialog.isShowing()) {
                videoDialog.closeByManual(dialog);
            }
            return;
        }

        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            MLog.i("dialog activity==null");
            return;
        }

        if (dialog.isBelongToMe()) {
            if (!AgoraManager.getInstance().isCameraUsed()) {
                // With the camera idle, the mute flag comes from a per-user preference keyed by
                // the user id plus "open_camera", defaulting to false. Video therefore starts
                // muted unless the user turned the camera on.
                dialog.setMuteVideo(!SPManager.getInstance().getBoolean(BaseRuntimeData.getInstance().getUser().getId() + "open_camera", false));
            }

            if (dialog.isAccept()) {
                // An accept for a different id while a call is current closes the screen of the
                // old call.
                if (this.currentDialog != null && this.currentDialog.isCall() && !TextUtils.equals(dialog.getId(), this.currentDialog.getId()) && videoDialog != null) {
                    MLog.r("ws推送关闭对话框");
                    videoDialog.close();
                }
            }
        } else {
            // A record with isBelongToMe false that matches the current call ends that call and
            // shows its body as a toast. Other such records go on to the screen logic below.
            if (videoDialog != null && this.currentDialog != null && TextUtils.equals(dialog.getId(), this.currentDialog.getId())) {
                if (!TextUtils.isEmpty(dialog.getBody()) ) {
                    EmoticonRepository.getInstance().showToast(dialog.getBody());
                }
                MLog.r("这个通话不属于你 " + dialog.getId());
                videoDialog.endCall();
                return;
            } else {
                MLog.r("界面没有主动挂掉这个通话不属于你 " + dialog.getId());
            }
        }


        // The lock guards the reads and replacement of videoDialog and currentDialog. The finally
        // block releases it on every return inside.
        try {
            lock.lock();
            if (videoDialog != null && videoDialog.isShowing()) {
                MLog.r("rowan", "dialog action:" + dialog.getId() + " " + dialog.getAction());
                // Same id: the current record is replaced and the open screen is refreshed with
                // it.
                if (currentDialog != null && TextUtils.equals(currentDialog.getId(), dialog.getId())) {
                    currentDialog = dialog;
                    videoDialog.onCallUpdated(dialog);
                } else {
                    // In narrow mode, a record whose small_info status is 1 goes to the small
                    // dialog. Otherwise a different call is queued, unless the camera is in use,
                    // in which case it is dropped.
                    if (videoDialog != null && videoDialog.callData.isNarrowDialog() &&
                            dialog.getSmall_info() != null && dialog.getSmall_info().getStatus() == 1) {
                        videoDialog.showSmallDialog(dialog);
                        return;
                    }
                    if (!AgoraManager.getInstance().isCameraUsed()) {
                        DialogQueue.getInstance().enqueue(dialog);
                    }
                }
            } else {
                // With no screen showing, a close, cancel, timeout or reject for the current id
                // closes any leftover screen and the floating window and shows the body as a
                // toast. Such records for other ids are ignored.
                if (dialog.isClose() || dialog.isCancel() || dialog.isTimeout() || dialog.isReject()) {
                    if (currentDialog != null && TextUtils.equals(currentDialog.getId(), dialog.getId())) {
                        MLog.r("rowan", "dialog:" + dialog.getId() + " action:" + dialog.getAction());
                        if (videoDialog != null) {
                            videoDialog.close();
                            currentDialog = null;
                        }
                        FloatWindowManager.dismissByTag("floatwindow_call_dialog_tag");
                        if (currentActivity instanceof SimpleCoreActivity) {
                            ((SimpleCoreActivity) currentActivity).showToast(dialog.getBody());
                        }
                    }
                } else {
                    MLog.r("ASID:" + RuntimeData.getInstance().getAppSessionId()
                            + " AppVer:" + Util.getVersionName(currentActivity)
                            + " agoraVer:" + AgoraManager.getInstance().getSdkVersion());
                    MLog.r("dialog:" + dialog.getId() + " back:" + RuntimeData.getInstance().isBack());
                    // A record becomes current only once the activity passes isActivityUseable, so
                    // a failed check leaves the old state untouched.
                    if (!Util.isActivityUseable(currentActivity)) {
                        MLog.r("rowan", "dialog:" + dialog.getId() + " activity unable  return ");
                        return;
                    }
                    currentDialog = dialog;
                    videoDialog = null;
                    // Each new call gets a new screen bound to the current activity, and
                    // dismissListener drives the queue when that screen closes.
                    videoDialog = new VideoChatDialog(currentActivity, dialog, dialogListener);
                    videoDialog.setOnDismissListener(dismissListener);
                    try {
                        videoDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        MLog.r("VideoChatDialog.showErr " + dialog.getId() + "_" + e.getMessage());
                        // A failed show closes the new screen at once; currentDialog was already
                        // set above.
                        videoDialog.close();
                    }


                }
            }
        } finally {
            lock.unlock();
        }
    }

    public boolean isBusyNow() {
        return checkBusy(true);
    }

    public boolean checkBusy(boolean show) {
        return checkBusyAndToast(show, -1);
    }

    /**
     * Same checks as checkBusyWith, without any exempt scenes.
     */
    public boolean checkBusyAndToast(boolean show, int busyRes) {
        boolean isBusy = false;
        int defaultRes = 0;
        if (SoundManager.getInstance().isCallLevel() && videoDialog != null && videoDialog.isShowing()) {
            isBusy = true;
            defaultRes = R.string.video_chat_in_dialoging;
            MLog.i("cameraused", "通话界面显示中");
        }
        if (AgoraManager.getInstance().isCameraUsed()) {
            isBusy = true;
            int currScene = AgoraManager.getInstance().getScene();
            // 场景: 1 视频通话, 2 直播间, 3 语音房
            switch (currScene) {
                case 1:
                    defaultRes = R.string.video_chat_in_dialoging;
                    break;
                case 2:
                    defaultRes = R.string.is_living_room;
                    break;
                case 3:
                    defaultRes = R.string.voice_room_in_please_wait;
                    break;
                default:
                    MLog.i("cameraIsUsed sence " + currScene);
                    defaultRes = R.string.video_chat_in_dialoging;
                    break;
            }
        }
        if (busyRes <= 0) {
            busyRes = defaultRes;
        }
        if (busyRes > 0 && show) {
            showToastRes(busyRes);
        }
        return isBusy;
    }

    public void dismissDialog() {
        // Removes the floating window and ends the call through doEndCall. Nothing happens when
        // there is no screen.
        if (videoDialog != null) {
            FloatWindowManager.dismissByTag("floatwindow_call_dialog_tag");
            videoDialog.doEndCall();
        }
    }

    public RelativeLayout getDialogLayout() {
        // The gift container is returned only while the screen is visible; otherwise null.
        if (videoDialog != null && videoDialog.isShowing()) {
            return videoDialog.getGiftContainer();
        }
        return null;
    }

    public void resumeDialog() {
        // Ends only a call this user placed, and only while the camera is not in use.
        if (getInstance().getVideoDialog() != null && getInstance().getVideoDialog().isCaller && !AgoraManager.getInstance().isCameraUsed() ) {
            getInstance().getVideoDialog().endCall();
        }
    }

    public boolean isVideoDialogHidden() {
        // True when a call screen exists but is hidden while the camera is still in use.
        return videoDialog != null && !videoDialog.isShowing() &&
                (
                        AgoraManager.getInstance().isCameraUsed()
                );
    }

    public void setListener(com.app.calldialog.listener.CallDialogListener listener) {
        this.liveListener = listener;
    }

    public void setAgoraDialogListener(com.app.calldialog.listener.CallDialogListener listener) {
        this.agoraDialogListener = listener;
    }

    /**
     * The call is shown on the call screen, as a call waiting in the queue is.
     */
    public void enqueue(AgoraDialog dialog) {
        // Goes straight to the delayed showDialogNow without entering the pending map, so no
        // deduplication by id applies.
        queueListener.accept(dialog);
    }

    public void setCallListener(CallListener listener) {
        this.callListener = listener;
    }

    public VideoChatDialog getVideoDialog() {
        return videoDialog;
    }

    public AgoraDialog getCurrentDialog() {
        return currentDialog;
    }

    /**
     * The screen that shows calls as tips while the user is in a room (the family chat), or null.
     */
    public void setCallView(Object callView) {
        this.callView = callView;
    }

    public void setRoomListener(RoomDialogListener roomListener) {
        this.roomListener = roomListener;
    }

    public void setVoiceListener(VoiceCallListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    /**
     * Receives the user's own call in scene 3 when no roomListener is set.
     */
    public interface CallRequestListener {
        void requestDialog(AgoraDialog dialog);
    }

    /**
     * Receives the user's own call in scene 3 and is checked before CallRequestListener.
     */
    public interface RoomDialogListener {
        void showRoomDialog(AgoraDialog dialog);
    }

    /**
     * Receives the user's own call in scene 2.
     */
    public interface VoiceCallListener {
        void dispatch(AgoraDialog dialog);
    }
}
