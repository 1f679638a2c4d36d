/*
 * A lazily created singleton that shows a draggable 60dp bubble for a voice room and tears the
 * room down when the bubble is closed. setPresenterRef must come before checkPermissionAndShow,
 * because addFloatView and the bubble's click handler use the presenter without checking it.
 * Tapping the bubble while the app is in the foreground reopens the room; tapping it in the
 * background brings the app to the front. listenForCalls shows a top tip for incoming calls.
 * registerCallListener installs a listener that drops the bubble and room before showing a call
 * dialog. The active and activity fields decide what close does and what isShowing reports.
 */
package lantaren;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.BaseActivity;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.MusicManageUtil;
import com.app.util.Util;
import com.module.voiceroom.R;
import com.yhao.floatwindow.FloatActivity;
import com.bravatro.kiwi.view.VideoTopDialogView;

import floatview.FloatPermissionUtil;
import floatview.FloatWindowManager;
import com.yhao.floatwindow.PermissionListener;

import app.voicecall.CallDialogManager;

import call.CallListener;

import executor.ExecutorHolder;

import app.api.ApiFactory;
import app.api.EmoticonRepository;

import core.EmoticonParser;

import room.AuctionPresenter;

public class LantaRenFloatWindow {
    /**
     * Created on the first getInstance call. Inner listeners reach this same object through
     * getInstance.
     */
    private static LantaRenFloatWindow instance;
    // 判断是否已经显示
    private boolean showing = false;
    // 是否启用
    private boolean active = false;
    /**
     * Set by attachActivity. isShowing counts it as showing, and close finishes it only when no
     * bubble is active.
     */
    private BaseActivity activity = null;
    /**
     * Invoked only from onCloseRequested.
     */
    private CloseListener closeListener;
    /**
     * Owned here after setPresenterRef. release2 leaves its room, destroys it and nulls the field.
     */
    private AuctionPresenter presenter;
    /**
     * Replaced on each incoming call. It is kept so a later end event for the same dialog can
     * dismiss its tip.
     */
    private VideoTopDialogView topDialogView;
    /**
     * Set from listenForCalls. It fires when the bubble is tapped while the app is in the
     * foreground.
     */
    private DismissListener dismissListener;

    public static LantaRenFloatWindow getInstance() {
        if (instance == null) {
            instance = new LantaRenFloatWindow();
        }
        return instance;
    }

    public void attachActivity(BaseActivity activity) {
        this.activity = activity;
    }

    // 检查权限并显示
    public void checkPermissionAndShow() {
        // Without a context, neither the permission check nor the bubble can go ahead.
        Context context = RuntimeData.getInstance().getContext();
        if (null == context) return;
        // With permission already granted, the bubble is shown at once. Otherwise it waits for the
        // asynchronous request below.
        if (FloatPermissionUtil.hasPermission(context)) {
            addFloatView();
        } else {
            // The permission result arrives asynchronously. On denial the room is released and the
            // presenter dropped, so a later release2 only clears active.
            FloatActivity.request(context, new PermissionListener() {
                @Override
                public void onFail() {
                    MLog.d("alex", "请求悬浮窗权限失败");
                    removeFloatView();
                    release2();
                    presenter = null;
                }

                @Override
                public void onSuccess() {
                    MLog.d("alex", "请求悬浮窗权限成功");
                    addFloatView();
                }
            });
        }
    }

    // 通话 Listener
    public void listenForCalls() {
        if (null != presenter) {
            presenter.setListener(null);
        }
        CallDialogManager.getInstance().setCallListener(new CallListener() {
            @Override
            public void onCall(AgoraDialog agoraDialog) {
                if (agoraDialog == null) {
                    return;
                }

                // An ended call dismisses the tip only when the tip belongs to the same dialog, so
                // a newer call's tip stays up. Ended calls never build a new tip.
                if (agoraDialog.isReject() || agoraDialog.isCancel() || agoraDialog.isClose()
                        || agoraDialog.isTimeout()) {
                    if (topDialogView != null && topDialogView.isSameDialog(agoraDialog)) {
                        topDialogView.dismissTip();
                    }
                    return;
                }
                // The other party is the receiver when this user placed the call, and the sender
                // otherwise. The event is dropped if that party is missing or no activity is in
                // front.
                User other = agoraDialog.isICall() ? agoraDialog.getReceiver() : agoraDialog.getSender();
                AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
                if (other == null || currentActivity == null) {
                    return;
                }

                // The tip view is built and attached on the main executor, because Android views
                // must be touched on the UI thread.
                ExecutorHolder.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        topDialogView = new VideoTopDialogView(currentActivity);
                        getInstance().setDismissListener(new DismissListener() {
                            @Override
                            public void onDismiss() {
                                if (null != topDialogView && topDialogView.isTipShowing()) {
                                    topDialogView.hideTip(true);
                                }
                            }
                        });
                        // Closing the tip also removes the bubble and releases the room, as the
                        // bubble's close icon does.
                        topDialogView.setCallBack(new VideoTopDialogView.CallBack() {
                            @Override
                            public void onClose() {
                                // 这里做一个关闭的操作
                                removeFloatView();
                                release2();
                            }
                        });
                        topDialogView.attach(R.layout.layout_video_top_tip, currentActivity);
                        topDialogView.setScene(3);
                        topDialogView.bindDialog(agoraDialog);
                    }
                });
            }
        });
    }

    /**
     * Installs callListener as the room listener. callListener clears itself before it shows the
     * dialog.
     */
    public void registerCallListener() {
        CallDialogManager.getInstance().setCallRoomListener(callListener);
    }

    /**
     * Shared by the bubble and its close icon, told apart by view id. Close removes the bubble,
     * releases the room and releases music playback. Any other tap needs a current activity and a
     * context.
     */
    private View.OnClickListener floatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_window_close) {
                removeFloatView();

                release2();
                MusicManageUtil.Companion.getInstance().release();
            } else {
                AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
                if (currentActivity == null) return;

                Context context = RuntimeData.getInstance().getContext();
                if (context == null) return;

                MLog.d("alex", "isRunningForeground:"+ BaseUtil.isRunningForeground(context)+ " activity:"+currentActivity);
                // In the foreground, the bubble goes away, the tip is hidden and the presenter's
                // room reopens while the room stays active. In the background, the app is only
                // brought to the front and the bubble stays.
                if (BaseUtil.isRunningForeground(context)) {
                    removeFloatView();
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                    EmoticonRepository.getInstance().openRoom(presenter.getRoom());
                } else {
                    BaseUtil.setTopApp(context, true);
                }
            }
        }
    };

    /**
     * Loads the host avatar into the bubble.
     */
    private EmoticonParser imageLoader = new EmoticonParser(-1);
    private void addFloatView() {
        Context context = RuntimeData.getInstance().getContext();
        if (null == context) return;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_float_voice_room, null);

        ImageView avatarView = view.findViewById(R.id.iv_window_avatar);
        ImageView closeView = view.findViewById(R.id.iv_window_close);

        // The avatar is loaded only when a host user is known. presenter itself must already be
        // set.
        if (null != presenter.getHostUser()) {
            imageLoader.loadImage(presenter.getHostUser().getAvatar_url(), avatarView);
        }

        view.setOnClickListener(floatClickListener);
        closeView.setOnClickListener(floatClickListener);
        // Both flags are set before the window is shown. active stays true until release2 runs.
        showing = true;
        active = true;

        // The window is 60dp square. X is the screen width minus 77dp, leaving a 17dp gap (77 −
        // 60) at the right edge. Y is the screen height minus 190dp. removeFloatView dismisses the
        // window by this tag.
        FloatWindowManager.with(context)
                .setView(view)
                .setWidth(Util.dip2px(60.0F))
                .setHeight(Util.dip2px(60.0F))
                .setX(DisplayHelper.getWidthPixels()-Util.dip2px(77.0F))
                .setY(DisplayHelper.getHeightPixels()-Util.dip2px(190.0F))
                .setMoveType(3, 15, 15)
                .setDuration(500, new BounceInterpolator())
                .setDesktopShow(true)
                .setTag("floatwindow_voice_room")
                .show();

        // Caches the presenter under "voice_room_presenter". release2 writes null under the same
        // key through the session API.
        presenter.getCache().put("voice_room_presenter", presenter);
        presenter.onFloatShown();
    }

    /**
     * Clears showing only and leaves active as it is, so the room can outlive a hidden bubble.
     */
    public void removeFloatView() {
        FloatWindowManager.dismissByTag("floatwindow_voice_room");
        showing = false;
    }

    /**
     * Ignores the showing flag. It is true while a room is active or an activity is attached.
     */
    public boolean isShowing() {
        return active || activity != null;
    }

    /**
     * Drops the bubble and the room first. After 300 ms it unregisters itself and shows the call
     * dialog. The Handler posts to the looper of the calling thread.
     */
    private CallDialogManager.CallRequestListener callListener = new CallDialogManager.CallRequestListener() {
        @Override
        public void requestDialog(final AgoraDialog dialog) {
            getInstance().removeFloatView();
            getInstance().release2();

            if (dialog != null) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (null != dialog) {
                            CallDialogManager.getInstance().setCallRoomListener(null);
                            CallDialogManager.getInstance().showDialog(dialog, true);
                        }
                    }
                }, 300);

            }
        }
    };

    public interface CloseListener {
        void onClose();
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Does nothing when no close listener has been set.
     */
    public void onCloseRequested() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * active is cleared in every case. Leaving, destroying and clearing the cache happen only when
     * both a presenter and its room exist. A presenter without a room is kept.
     */
    public void release2() {
        active = false;
        if (null != presenter && null != presenter.getRoom()) {
            presenter.leaveRoom(presenter.getRoom().getId());

            presenter.destroy();
            presenter = null;

            ApiFactory.getSessionApi().putCache("voice_room_presenter", null);
        }
    }

    public void setPresenterRef(AuctionPresenter presenter) {
        this.presenter = presenter;
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * An active bubble takes priority: the bubble and room are released, and any attached activity
     * stays attached and is not finished.
     */
    public void close() {
        // 关闭悬浮窗，否则结束已绑定的 Activity
        if (active) {
            removeFloatView();
            release2();
        } else if (activity != null) {
            activity.finish();
            activity = null;
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
