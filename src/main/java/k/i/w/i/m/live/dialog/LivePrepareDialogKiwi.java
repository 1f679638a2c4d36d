/*
 * Runs the camera preview screen shown before a live broadcast, with its LivePreparePresenter in
 * controller. The constructor builds the views, registers with CallDialogManager and asks the
 * presenter to load the room. Once camera and audio permissions are granted, joinChannel waits for
 * the plugin, starts the RTC engine and attaches a local preview, which goes through the beauty
 * control when one exists. Pressing prepare runs a three-second countdown before
 * controller.startLive; confirmLive then hands the room to the app controller. dismiss tears down
 * the preview and releases the engine unless startedLive is set.
 */
package k.i.w.i.m.live.dialog;

import liveprepare.LivePreparePresenter;
import liveprepare.LivePrepareView;

import permission.PermissionItem;
import permission.PermissionListener;
import permission.PermissionUtil;

import call.ClickListener;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import beauty.BeautyPreviewControl;

import com.app.dialog.BaseDialog;
import com.app.dialog.DialogHelper;
import com.app.dialog.TwoButtonDialog;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Room;
import com.app.plugin.PluginB;
import com.faceunity.ui.BeautyControlView;

import app.voicecall.CallDialogManager;

import io.agora.rtc.mediaio.IVideoSink;

import java.util.List;

import k.i.w.i.m.live.R;

import listener.NormalClickListener;

import plugin.PluginManager;

import rtcengine.RtcEngineManager;

import app.rtc.CallbackPayload;
import app.rtc.RtcEventListener;
import rtc.RtcEventListenerDefaults;

import common.BasePresenter;

import util.PermissionChecker;

public class LivePrepareDialogKiwi extends BaseDialog implements LivePrepareView,
        RtcEventListener, ClickListener {


    /**
     * A null room is ignored. A single notice dialog is created on first use and then reused, with
     * only its content replaced on later calls.
     */
    @Override
    public void showNotice(Room room) {
        if(room==null){
            return;
        }
        if (noticeDialog == null) {
            noticeDialog = new TwoButtonDialog(context, R.layout.dialog_live_notice_kiwi,room.getLive_notice(),null);
        }else{
            noticeDialog.setContent(room.getLive_notice());
        }
        noticeDialog.show();
    }

    /**
     * Beauty is hidden from the options row and shown only when a beauty control exists. Prepare
     * turns off clicks on its button before counting down, which blocks a second countdown;
     * onRoomLoaded turns them back on.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_close) {
                exitLive();
            } else if (v.getId() == R.id.ll_beauty) {
                optionsLayout.setVisibility(View.GONE);
                if (null != controller.getBeautyControl()) {
                    beautyView.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == R.id.ll_prepare_live) {
                prepareLiveButton.setClickable(false);
                startCountDown();
            }
        }
    };
    public Context context;
    public View closeButton;
    public View optionsLayout;
    public View beautyButton;
    public BeautyControlView beautyView;
    public View prepareLiveButton;
    public RelativeLayout videoContainer;

    public TextView countDownText;
    public SurfaceView localSurfaceView;

    /**
     * Cancel is passed to the presenter, and confirm closes this preparation dialog.
     */
    public TwoButtonDialog.ButtonCallback dialogCallback = new TwoButtonDialog.ButtonCallback() {
        @Override
        public void onCancel(String value) {
            controller.handleConfirmDialogCancel();
        }

        @Override
        public void onConfirm(String value, String input) {
            dismiss();
        }

        @Override
        public void onInput(String value) {
            DialogHelper.onInput(this, value);

        }
    };

    public TwoButtonDialog noticeDialog;

    /**
     * Kept so dismiss can cancel a countdown that is still running, which stops onFinish from
     * calling startLive after the dialog is gone.
     */
    private CountDownTimer countDownTimer;

    public LivePrepareDialogKiwi(Context context) {
        this(context, R.style.bottom_dialog);
    }

    /**
     * Makes prepare clickable again and hides the countdown text, which resets the screen after a
     * room load.
     */
    @Override
    public void onRoomLoaded(Room room) {
        if (prepareLiveButton != null) {
            prepareLiveButton.setClickable(true);
        }
        if (countDownText != null) {
            countDownText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAgoraDialog(AgoraDialog dialog) {

    }

    /**
     * The overload with a payload is delegated to RtcEventListenerDefaults. The three-argument
     * overload below ignores its events.
     */
    @Override
    public void agoraStatus(int type, int code, String argument, CallbackPayload payloadData) {
        RtcEventListenerDefaults.agoraStatus(this, type, code, argument, payloadData);
    }

    @Override
    public void agoraStatus(int type, int code, String argument) {

    }

    @Override
    public void onPermissionRequested(String permission) {
        requestPermissions();
    }

    /**
     * checkPluginLoaded returns false while the plugin is not ready. In that case a progress
     * indicator is shown and the callback runs joinChannel again when data arrives. The callback
     * does nothing if the dialog was destroyed or data is null. Once the plugin is ready, the
     * engine is started with the configured agoraId and this dialog as the event listener, and
     * then the preview is set up.
     */
    public final void joinChannel() {
        boolean isach = PluginManager.getInstance().checkPluginLoaded(new RequestDataCallback<PluginB>() {
            @Override
            public void dataCallback(PluginB data) {
                if (isDestroyed()) {
                    return;
                }
                if (data != null) {
                    joinChannel();
                }
            }
        });
        if (!isach) {
            showProgress();
        } else {
            hideProgress();
            RtcEngineManager.getInstance().initEngine(RuntimeData.getInstance().getAppConfig().agoraId, 1, this);
            setupPreview();
        }
    }

    /**
     * Reads controller.getBeautyControl(), so controller must already be set when this runs from
     * the constructor. getPresenter is what creates it.
     */
    public final void initViews() {
        closeButton = findViewById(R.id.iv_close);
        optionsLayout = findViewById(R.id.ll_options);
        beautyButton = findViewById(R.id.ll_beauty);
        prepareLiveButton = findViewById(R.id.ll_prepare_live);
        countDownText = (TextView) findViewById(R.id.tv_count_down_timer);

        closeButton.setOnClickListener(clickListener);
        beautyButton.setOnClickListener(clickListener);
        prepareLiveButton.setOnClickListener(clickListener);

        beautyView = (BeautyControlView) findViewById(R.id.beauty_control_view);
        if (null != controller.getBeautyControl()) {
            beautyView.onResume();
            beautyButton.setVisibility(View.VISIBLE);
        } else {
            beautyView.setVisibility(View.GONE);
            beautyButton.setVisibility(View.GONE);
        }
        videoContainer = (RelativeLayout) findViewById(R.id.video_view_container);

        // Buttons stay disabled for the first three seconds
        closeButton.setEnabled(false);
        prepareLiveButton.setEnabled(false);
        // After 3000 ms both buttons are enabled again. Close is only re-enabled if the dialog is
        // still showing.
        closeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (closeButton != null && isShowing()) {
                    closeButton.setEnabled(true);
                }
                if (prepareLiveButton != null) {
                    prepareLiveButton.setEnabled(true);
                }
            }
        }, 3000);
    }

    /**
     * Even after a grant callback, camera and audio are checked again, and joinChannel runs only
     * when both are held. Otherwise a toast is shown. A forced denial closes the dialog, and a
     * plain denial does nothing.
     */
    public void requestPermissions() {
        PermissionUtil.getInstance().requestLivePermissions(new PermissionListener() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                boolean pe005 = new PermissionChecker().hasPermissions(getContext(), android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
                if (pe005) {
                    System.out.println("alex  真的有权限");
                    joinChannel();
                } else {
                    showToast("请在权限管理中开启相机和录音相关权限！");
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> perms) {

            }

            @Override
            public void onForceDenied(int requestCode) {
                dismiss();
            }
        });
    }

    /**
     * A 3000 ms timer with 1000 ms ticks shows whole seconds left. Integer division truncates, so
     * 2999 ms shows 2. onFinish starts the live broadcast through the presenter.
     */
    public void startCountDown() {
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownText.setVisibility(View.VISIBLE);
                countDownText.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                controller.startLive();
            }
        }.start();
    }

    /**
     * The surface view comes from the beauty control when there is one, and from the RTC engine
     * otherwise. If it is null, nothing is added to videoContainer. With a beauty control, the
     * view is cast to IVideoSink, so that control's surface view has to implement it.
     */
    public final void setupPreview() {
        final BeautyPreviewControl faceUnityControl = controller.getBeautyControl();
        if (faceUnityControl == null) {
            localSurfaceView = RtcEngineManager.getInstance().createLocalSurfaceView();
        } else {
            localSurfaceView = faceUnityControl.createLocalSurfaceview();
        }
        if (null == localSurfaceView) {
            return;
        }
        if (null != faceUnityControl) {
            faceUnityControl.switchFacingFont();
            faceUnityControl.setOnFUControlListener(beautyView);
            videoContainer.addView(localSurfaceView);
            faceUnityControl.setFaceunityPreview((IVideoSink) localSurfaceView, 1, false, null, -1, 0);
        } else {
            videoContainer.addView(localSurfaceView);
            RtcEngineManager.getInstance().setupLocalVideo(localSurfaceView, 1, false);
        }
    }


    /**
     * A new confirm dialog is built on each call, and its buttons are routed through
     * dialogCallback.
     */
    @Override
    public void showConfirmDialog(String content) {

        TwoButtonDialog dialog = new TwoButtonDialog(context, content, "", dialogCallback);
        dialog.setCancelText("取消");
        dialog.setCancelTextColor(getContext().getResources().getColor(R.color.other_color));
        dialog.setConfirmText("确定");
        dialog.setConfirmTextColor(0xFF9543FE);
        dialog.setStyle(0);
        dialog.show();
    }

    /**
     * A touch that reaches the dialog hides an open beauty panel and restores the options row
     * before default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (beautyView.getVisibility() == View.VISIBLE) {
            beautyView.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.VISIBLE);
        }
        return super.onTouchEvent(event);
    }

    /**
     * The order matters. The timer is cancelled and the preview stopped first. The engine is
     * released only when no live room took it over, and the call listener is cleared before the
     * window closes. Afterwards the preview view is removed from the container and the reference
     * dropped.
     */
    @Override
    public synchronized void dismiss() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        RtcEngineManager.getInstance().stopPreview();
        if (!startedLive) {
            RtcEngineManager.getInstance().release();
        }
        CallDialogManager.getInstance().setCallListener(null);
        super.dismiss();
        if (null != videoContainer) {
            videoContainer.removeAllViews();
            localSurfaceView = null;
        }
    }

    /**
     * The presenter is created lazily on first request and then reused.
     */
    @Override
    public BasePresenter getPresenter() {
        if (controller == null) {
            controller = new LivePreparePresenter(this);
        }
        return controller;
    }

    /**
     * startedLive is set before close, so dismiss leaves the RTC engine running for the live room.
     */
    @Override
    public void confirmLive(Room room) {
        controller.getAppController().startLiveRoom(room);
        startedLive = true;
        close();
    }

    public LivePreparePresenter controller;

    public void close() {
        dismiss();
    }

    /**
     * The presenter is told the live was cancelled before the dialog is torn down.
     */
    @Override
    public void exitLive() {
        controller.cancelLive();
        dismiss();
    }


    public boolean startedLive=false;

    /**
     * dimAmount 0 keeps the area behind the dialog undimmed. The dialog cannot be cancelled by
     * back press or outside touch, so exit goes through iv_close. Registering as call listener
     * here is matched by the reset in dismiss.
     */
    public LivePrepareDialogKiwi(Context context, int theme) {
        super(context, theme);
        new TwoButtonDialog.ButtonCallback() {
            @Override
            public void onCancel(String value) {
                dismiss();
            }

            @Override
            public void onConfirm(String value, String input) {
                if (!TextUtils.isEmpty(value)) {
                    controller.getAppController().openUrl(value);
                }
                dismiss();
            }

            @Override
            public void onInput(String value) {
                DialogHelper.onInput(this, value);
            }
        };
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_live_prepare_kiwi, null);
        setContentView(root);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.dimAmount = 0.0f;
        dialogWindow.setAttributes(layoutParams);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.context = context;

        initViews();
        CallDialogManager.getInstance().setCallListener(this);

        controller.loadRoom();
    }

}
