/*
 * Runs the host's pre-live screen: it checks that going live is allowed, asks for permissions,
 * joins the video engine and shows a local camera preview, optionally with beauty controls. The
 * constructor calls presenter.checkLive, and its success leads to requestPermissions, then
 * joinChannel, then setupLocalVideo. Tapping prepare starts a three-second countdown that calls
 * presenter.startLive. startLiveSuccess opens the live room and keeps the engine, while
 * startLiveFail lets the user retry. The liveReady flag is shared between startLiveSuccess and
 * dismiss and decides whether the engine is destroyed when the dialog closes.
 */
package com.live.kiwi.dialog;

import android.Manifest;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.calldialog.listener.CallDialogListener;
import com.app.dialog.BaseDialog;
import com.app.dialog.TipDialog;
import com.app.listener.SingleClickListener;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Room;
import com.app.plugin.PluginB;
import com.app.xagora.AgoraStatusCallback;
import com.app.xagoravideo.AgoraVideoManager;
import com.faceunity.BeautyImp;
import com.faceunity.ui.BeautyControlView;
import com.live.kiwi.R;

import io.agora.rtc.mediaio.IVideoSink;

import java.util.List;

import app.voicecall.CallDialogManager;
import mvp.BasePresenter;
import permission.PermissionCallback;
import permission.PermissionItem;
import permission.PermissionManager;
import plugin.PluginManager;
import pub.devrel.easypermissions.EasyPermissions;

public class LivePrepareDialog extends BaseDialog implements CallDialogListener, AgoraStatusCallback, LivePrepareView {
    private Context context;
    /**
     * Assigned only in getPresenter. The constructor and initViews read this field directly, so
     * getPresenter must already have run by then.
     */
    private LivePreparePresenter presenter;
    private View prepareButton;
    private View optionsLayout;
    private TextView countDownText;
    private View closeButton;
    private View beautyButton;
    private SurfaceView localSurface;
    private BeautyControlView beautyControlView;
    private RelativeLayout videoContainer;
    private TipDialog noticeDialog;
    /**
     * Set only by startLiveSuccess. dismiss reads it to keep the engine alive for the room that
     * was just opened.
     */
    private boolean liveReady = false;
    /**
     * Kept so dismiss can cancel it, which stops startLive from firing after the dialog has
     * closed.
     */
    private CountDownTimer countDownTimer;

    private SingleClickListener controlClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            if (view.getId() == R.id.iv_close) {
                LivePrepareDialog.this.closeLive();
            } else if (view.getId() == R.id.ll_beauty) {
                // The options row is swapped for the beauty panel only when a beauty manager
                // exists. onTouchEvent swaps them back.
                LivePrepareDialog.this.optionsLayout.setVisibility(View.GONE);
                if (LivePrepareDialog.this.presenter.getBeautyManager() != null) {
                    LivePrepareDialog.this.beautyControlView.setVisibility(View.VISIBLE);
                }
            } else if (view.getId() == R.id.ll_prepare_live) {
                // This blocks a second countdown while one is running. startLiveFail makes the
                // button clickable again; on success the dialog closes instead.
                LivePrepareDialog.this.prepareButton.setClickable(false);
                LivePrepareDialog.this.startCountDown();
            }

        }
    };
    private TipDialog.Callback noticeListener = new TipDialog.Callback() {
        @Override
        public void onConfirm(String cId, String cText) {
            if (!TextUtils.isEmpty(cId)) {
                LivePrepareDialog.this.presenter.getController().openUrl(cId);
            }

            LivePrepareDialog.this.dismiss();
        }

        @Override
        public void onCancel(String cId) {
            LivePrepareDialog.this.dismiss();
        }
    };
    TipDialog.Callback confirmListener = new TipDialog.Callback() {
        @Override
        public void onConfirm(String cId, String cText) {
            // The confirm button closes the whole prepare screen, and through dismiss it destroys
            // the engine.
            LivePrepareDialog.this.dismiss();
        }

        @Override
        public void onCancel(String cId) {
            // Cancel keeps the screen open and lets the presenter carry on preparing.
            LivePrepareDialog.this.presenter.continuePrepare();
        }
    };

    public LivePrepareDialog(Context context) {
        this(context, R.style.bottom_dialog);
    }

    public LivePrepareDialog(Context context, int theme) {
        super(context, theme);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_live_prepare, null);
        this.setContentView(layout);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // A dim amount of 0 leaves whatever is behind the full-screen dialog undarkened.
        lp.dimAmount = 0.0F;
        dialogWindow.setAttributes(lp);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.context = context;
        this.initViews();
        // Registers for call dialogs while preparing. dismiss clears the registration again.
        CallDialogManager.getInstance().setAgoraDialogListener(this);
        // This must come after initViews, because the presenter's callbacks start touching the
        // views and the video container.
        this.presenter.checkLive();
    }

    private void initViews() {
        this.closeButton = this.findViewById(R.id.iv_close);
        this.optionsLayout = this.findViewById(R.id.ll_options);
        this.beautyButton = this.findViewById(R.id.ll_beauty);
        this.prepareButton = this.findViewById(R.id.ll_prepare_live);
        this.countDownText = (TextView) this.findViewById(R.id.tv_count_down_timer);
        this.closeButton.setOnClickListener(this.controlClickListener);
        this.beautyButton.setOnClickListener(this.controlClickListener);
        this.prepareButton.setOnClickListener(this.controlClickListener);
        this.beautyControlView = (BeautyControlView) this.findViewById(R.id.beauty_control_view);
        // Whether a beauty manager exists decides the beauty entry: the panel is resumed and the
        // button shown, or both are hidden.
        if (this.presenter.getBeautyManager() != null) {
            this.beautyControlView.onResume();
            this.beautyButton.setVisibility(View.VISIBLE);
        } else {
            this.beautyControlView.setVisibility(View.GONE);
            this.beautyButton.setVisibility(View.GONE);
        }

        this.videoContainer = (RelativeLayout) this.findViewById(R.id.video_view_container);
        // Buttons stay disabled for a short while after the dialog opens
        this.closeButton.setEnabled(false);
        this.prepareButton.setEnabled(false);
        // After 3000 ms, close is re-enabled only if the dialog is still showing, but prepare is
        // re-enabled either way. The enabled flag is separate from the clickable flag used by the
        // countdown path.
        this.closeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LivePrepareDialog.this.closeButton != null && LivePrepareDialog.this.isShowing()) {
                    LivePrepareDialog.this.closeButton.setEnabled(true);
                }

                if (LivePrepareDialog.this.prepareButton != null) {
                    LivePrepareDialog.this.prepareButton.setEnabled(true);
                }

            }
        }, 3000L);
    }

    @Override
    public void checkLiveSuccess(String message) {
        this.requestPermissions();
    }

    @Override
    public void startLiveSuccess(Room room) {
        // liveReady is set before dismissDialog so that dismiss stops only the preview and keeps
        // the engine the room now uses.
        this.presenter.getController().openStartLive(room);
        this.liveReady = true;
        this.dismissDialog();
    }

    @Override
    public void startLiveFail(Room room) {
        // The dialog stays open with its preview, and the user can tap prepare again.
        if (this.prepareButton != null) {
            this.prepareButton.setClickable(true);
        }

        if (this.countDownText != null) {
            this.countDownText.setVisibility(View.GONE);
        }

    }

    @Override
    public void closeLive() {
        // Dismissing while liveReady is still false also destroys the engine.
        this.presenter.cancelLive();
        this.dismiss();
    }

    public void requestPermissions() {
        PermissionManager.getInstance().requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {


                // Both permissions are checked again here. If either is missing, only a toast
                // asking the user to enable camera and recording is shown, and no channel is
                // joined.
                if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                    System.out.println("jdoe  真的有权限");
                    LivePrepareDialog.this.joinChannel();
                } else {
                    LivePrepareDialog.this.showToast("请在权限管理中开启相机和录音相关权限！");
                }
            }

            @Override
            public void onForceDenied(int requestCode) {
                // A forced denial closes the screen. A plain denial, below, does nothing and
                // leaves it open without a preview.
                LivePrepareDialog.this.dismiss();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> list) {


            }
        });
    }

    private void joinChannel() {
        // Returns false while the plugin is still loading; the callback retries once it is ready
        boolean result = PluginManager.getInstance().requestPlugin(new RequestDataCallback<PluginB>() {
            @Override
            public void dataCallback(PluginB data) {
                // If the plugin arrives as null or the activity is gone, nothing happens, and the
                // progress shown below stays up.
                if (!LivePrepareDialog.this.isActivityDestroyed()) {
                    if (data != null) {
                        LivePrepareDialog.this.joinChannel();
                    }

                }
            }
        });
        if (!result) {
            this.showProgress();
        } else {
            this.hideProgress();
            // The dialog passes itself as the status callback; agoraStatus ignores the updates.
            AgoraVideoManager.getInstance().initEngine(RuntimeData.getInstance().getAppConfig().agoraId, 1, this);
            this.setupLocalVideo();
        }
    }

    /**
     * The preview surface comes from the beauty handler when one exists, otherwise from the video
     * manager. The preview is then wired up through the same source.
     */
    private void setupLocalVideo() {
        BeautyImp videoHandler = this.presenter.getBeautyManager();
        if (videoHandler != null) {
            this.localSurface = videoHandler.createLocalSurfaceview();
        } else {
            this.localSurface = AgoraVideoManager.getInstance().createLocalSurfaceView();
        }

        if (this.localSurface == null) {
            // Without a surface nothing is added, and the screen shows no preview.
            return;
        } else {
            if (videoHandler != null) {
                videoHandler.switchFacingFont();
                videoHandler.setOnFUControlListener(this.beautyControlView);
                this.videoContainer.addView(this.localSurface);
                // The cast requires the beauty handler's surface to implement IVideoSink,
                // otherwise it throws ClassCastException.
                videoHandler.setFaceunityPreview((IVideoSink) this.localSurface, 1, false, null, -1, 0);
            } else {
                this.videoContainer.addView(this.localSurface);
                AgoraVideoManager.getInstance().setupLocalVideo(this.localSurface, 1, false);
            }

        }
    }

    public void startCountDown() {
        // A 3000 ms timer with 1000 ms ticks.
        this.countDownTimer = (new CountDownTimer(3000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                LivePrepareDialog.this.countDownText.setVisibility(View.VISIBLE);
                // Remaining milliseconds are divided by 1000 and truncated, so 2400 ms shows 2.
                LivePrepareDialog.this.countDownText.setText(String.valueOf(millisUntilFinished / 1000L));
            }

            @Override
            public void onFinish() {
                // startLive reports back through startLiveSuccess or startLiveFail.
                LivePrepareDialog.this.presenter.startLive();
            }
        }).start();
    }

    public void dismissDialog() {
        this.dismiss();
    }

    @Override
    public void showLiveNotice(Room room) {
        // A null room is ignored.
        if (room == null) {
            return;
        }

        if (this.noticeDialog == null) {
            // The notice dialog is created once with no callback and then reused, with only its
            // text replaced on later calls.
            this.noticeDialog = new TipDialog(this.context, R.layout.dialog_live_notice, room.getLive_notice(), null);
        } else {
            this.noticeDialog.setContent(room.getLive_notice());
        }

        this.noticeDialog.show();
    }

    @Override
    public synchronized void dismiss() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        AgoraVideoManager.getInstance().stopPreview();
        // The engine is kept when the live room has been started
        if (!this.liveReady) {
            AgoraVideoManager.getInstance().destroy();
        }

        CallDialogManager.getInstance().setAgoraDialogListener(null);
        super.dismiss();
        if (this.videoContainer != null) {
            // The views are cleared after super.dismiss, and the surface reference is dropped so
            // no preview view is held.
            this.videoContainer.removeAllViews();
            this.localSurface = null;
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the dialog itself closes an open beauty panel and brings the
        // options row back.
        if (this.beautyControlView.getVisibility() == View.VISIBLE) {
            this.beautyControlView.setVisibility(View.GONE);
            this.optionsLayout.setVisibility(View.VISIBLE);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public BasePresenter getPresenter() {
        if (this.presenter == null) {
            this.presenter = new LivePreparePresenter(this);
        }

        return this.presenter;
    }

    @Override
    public void agoraStatus(int state, int online, String droppedfps) {
    }

    @Override
    public void showConfirmDialog(String content) {
        // The content is the only text shown, since the second argument is empty. The cancel
        // button reads as Cancel and the confirm button as OK, with confirmListener handling both.
        TipDialog fuDialog = new TipDialog(context, content, "", confirmListener);
        fuDialog.setCancelText("取消");
        fuDialog.setCancelTextColor(getContext().getResources().getColor(R.color.other_color));
        fuDialog.setConfirmText("确定");
        // An opaque ARGB colour for the confirm text.
        fuDialog.setConfirmTextColor(0xFF9543FE);
        // 0 is the value of View.VISIBLE.
        fuDialog.setTitleVisibility(0);
        fuDialog.show();
    }

    @Override
    public void onAgoraDialog(AgoraDialog dialog) {

    }
}
