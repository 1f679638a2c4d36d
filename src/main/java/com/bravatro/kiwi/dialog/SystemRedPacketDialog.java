/*
 * Shows a centered popup for one RedPacket that the user can open or close, and sends those open
 * and close requests through EmoticonRepository. The constructor binds the packet's texts and
 * queues an auto-dismiss as dismissHandler message 0. Tapping open sends the open request and
 * plays a short scale pulse followed by a spin around the Y axis. The layout then switches to the
 * opened or expired face through updateLayoutByStatus, called either from the spin's first repeat
 * or from a delayed task after a successful reply. These steps share the redPacket, animator and
 * opening fields, and dismiss cancels the held animation and reports an unopened packet as closed.
 */
package com.bravatro.kiwi.dialog;

import app.api.ApiFactory;
import app.api.EmoticonRepository;

import executor.ExecutorHolder;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.dialog.BaseDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.view.html.HtmlText;

import listener.NormalClickListener;

/**
 * redPacket stays null only when the constructor was given none, and show() refuses to display the
 * dialog in that case.
 */
public class SystemRedPacketDialog extends BaseDialog {

    public RedPacket redPacket;
    public TextView outsideTitleView;
    public TextView titleView;
    public TextView valueView;
    public TextView unitView;
    public HtmlText statusView;
    public View noOpenLayout;
    public View openLayout;
    /**
     * Holds whichever animation is running now: first the scale pulse, then the spin that replaces
     * it. dismiss and the open callbacks cancel the animation through this field.
     */
    public ObjectAnimator animator;
    public ImageView openButton;
    public ImageView closeButton;
    public View valueLayout;
    public ImageView expiredIcon;
    /**
     * Starts at 0 and no code here resets it, so the first repeat of the spin already passes the
     * check in onAnimationRepeat.
     */
    public int animRepeatCount;
    /**
     * Set on the first open tap and cleared when the open reply reports failure or carries no
     * data, so repeated taps don't send a second request meanwhile.
     */
    public boolean opening;
    /**
     * Message what 0 is the auto-dismiss timer, and removeMessages(0) cancels it; the no-argument
     * Handler runs on the looper of the thread that builds the dialog.
     */
    public Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (redPacket != null)
                    MLog.i("SystemRedPacketDialog","自动关闭红包弹框：" + redPacket.getId() + " status:"+ redPacket.getStatus());
                needReshow = false;
                SystemRedPacketDialog.this.dismiss();
            }
        }
    };

    public SystemRedPacketDialog(Context context, RedPacket redPacket) {
        super(context, R.style.base_dialog);

        // needReshow, inherited from BaseDialog, starts true and is set back to false on each
        // deliberate close path: this timer, the close button, a packet id of 0 and a null packet.
        needReshow = true;
        setContentView(R.layout.dialog_system_red_packet_layout);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // dimAmount 0 leaves the screen behind the dialog undimmed. With cancelling turned off,
        // neither back nor an outside touch closes the dialog, only its buttons and timers do.
        layoutParams.dimAmount = 0f;
        dialogWindow.setAttributes(layoutParams);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Without a packet the dialog closes at once and skips the view lookup; show() checks for
        // this case, and the closeRedPacket call inside dismiss returns early on null.
        if(redPacket == null) {
            needReshow = false;
            if (null != context){
                MLog.i("dana","activity: "+context.getClass().getSimpleName());
            }
            MLog.i("dana","SystemRedPacketDialog: redPacket null");
            this.dismiss();
            return;
        }
        this.redPacket = redPacket;
        MLog.i("SystemRedPacketDialog","创建红包弹框：" + redPacket.getId() + " status:"+ redPacket.getStatus());

        outsideTitleView = (TextView) findViewById(R.id.tv_red_packet_outside_title);
        titleView = (TextView) findViewById(R.id.tv_red_packet_title);
        valueView = (TextView) findViewById(R.id.tv_red_packet_value);
        unitView = (TextView) findViewById(R.id.tv_red_packet_unit);
        statusView = (HtmlText) findViewById(R.id.tv_red_packet_status);
        TextView outsideStatusView = (TextView) findViewById(R.id.tv_red_packet_outside_status);

        noOpenLayout = findViewById(R.id.rl_no_open);
        openLayout = findViewById(R.id.rl_open);

        openButton = (ImageView) findViewById(R.id.iv_open);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        expiredIcon = (ImageView) findViewById(R.id.iv_expired);
        valueLayout = findViewById(R.id.rl_value);

        openButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);

        // Fills the views and starts the auto-dismiss timer for the packet passed in.
        bindRedPacket();
    }

    public final void bindRedPacket() {
        outsideTitleView.setText(redPacket.getName());
        titleView.setText(redPacket.getName());
        valueView.setText(redPacket.getAmount());
        unitView.setText(redPacket.getUnit_text());
        statusView.setHtmlText(redPacket.getMessage());

        // show_seconds counts seconds: a value of 5 queues message 0 for 5000 ms, and 0 or less
        // means no auto-dismiss.
        if (redPacket.getShow_seconds() > 0) {
            dismissHandler.sendEmptyMessageDelayed(0, redPacket.getShow_seconds() * 1000);
        }
        // This also runs from the constructor, so a packet that already has status 1 when the
        // dialog is built takes this branch too.
        User user = BaseRuntimeData.getInstance().getUser();
                // The run after a successful open (status 1) adds the packet amount to the cached
                // diamond balance when the unit text is "钻石".
                if (redPacket.getStatus() == 1 && user.getDiamond_info() != null && !TextUtils.isEmpty(redPacket.getAmount()) && TextUtils.equals(redPacket.getUnit_text(), "钻石")){
                    // For example, an amount of "20" on a balance of 100 stores 120; parseInt
                    // throws on a non-numeric amount.
                    int amout = Integer.parseInt(redPacket.getAmount()) + user.getDiamond_info().getAmount();
                    user.getDiamond_info().setAmount(amout);
                }
    }

    /**
     * 重新显示弹窗
     */
    @Override
    public void reshowDialog(){
        // Builds a fresh dialog for the same packet on the activity now in front and shows it.
        // With no current activity nothing happens, and any exception from building or showing is
        // logged and dropped.
        AppCompatActivity mActivity = RuntimeData.getInstance().getCurrentActivity();
        if (null != mActivity){
            try{
                SystemRedPacketDialog systemRedPacketDialog = new SystemRedPacketDialog(mActivity,redPacket);
                systemRedPacketDialog.show();
            }catch (Exception e){
                MLog.d("robin","tryOnActivityDestroy  "+e.getMessage());
            }
        }
    }


    /**
     * 关闭红包
     */
    public void closeRedPacket() {
        // No close request is sent for a missing packet, an opened one (status 1) or id 0;
        // otherwise each call sends one request and ignores the reply.
        if (redPacket == null || redPacket.getStatus() == 1 || redPacket.getId() ==0) {
            return;
        }
        EmoticonRepository.getInstance().closeRedPacket(String.valueOf(redPacket.getId()), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket data) {

            }
        });
    }

    @Override
    public synchronized void dismiss() {
        // Runs on every dismiss path, so an unopened packet is reported as closed even when the
        // auto-dismiss timer closes it.
        closeRedPacket();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        ApiFactory.getSessionApi().fetchResultLegacy("red",0,null);
        super.dismiss();
    }

    /**
     * 领取红包
     */
    public void receiveRedPacket() {
        // Id 0 never reaches the server: the dialog closes right away, with needReshow cleared and
        // the timer dropped.
        if (redPacket.getId() ==0){
            needReshow = false;
            closeRedPacket();
            dismissHandler.removeMessages(0);
            dismiss();
            return;
        }
        EmoticonRepository.getInstance().openRedPacket(String.valueOf(redPacket.getId()), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(int code, RedPacket data) {
                super.dataCallback(code, data);
                // Code -1 stops the running animation and asks the user to try again.
                if (code == -1) {
                    if (animator != null) {
                        animator.cancel();
                    }
                    SystemRedPacketDialog.this.showToast("网络出问题，请重新领取");
                }
            }

            @Override
            public void dataCallback(RedPacket data) {
                if (data != null) {
                    if (data.isSuccess()) {
                        // The server's packet replaces the local one. The layout switches
                        // show_seconds × 1000 ms later, and only then does the opened packet's
                        // auto-dismiss start, so the timers queued until now are dropped.
                        redPacket = data;
                        bindRedPacket();
                        dismissHandler.removeMessages(0);
                        // For example, show_seconds 3 switches the layout 3000 ms after the reply,
                        // and updateLayoutByStatus then queues a dismiss for 3000 ms after that.
                        ExecutorHolder.getInstance().getMainThreadExecutor().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // Stops the spin if it has not reached its first repeat, whose
                                // handler would otherwise call updateLayoutByStatus as well.
                                if (animator != null) {
                                    animator.cancel();
                                }
                                updateLayoutByStatus();
                            }
                        },redPacket.getShow_seconds()*1000);

                    } else {
                        // A failed or empty reply clears opening so the button can be tapped
                        // again.
                        opening = false;
                        SystemRedPacketDialog.this.showToast(data.getError_reason());
                    }
                } else {
                    opening = false;
                }
            }
        });
    }

    public final void updateLayoutByStatus() {
        // Status 1 shows the opened face with the amount. Status 2 shows the opened face with the
        // amount hidden and the expired icon. Any other status leaves the layout as it is. Both
        // handled cases restart the auto-dismiss timer, so only the newest one stays queued.
        if (redPacket.getStatus() == 1) {
            noOpenLayout.setVisibility(View.INVISIBLE);
            openLayout.setVisibility(View.VISIBLE);

            if (redPacket.getShow_seconds() > 0) {
                dismissHandler.removeMessages(0);
                dismissHandler.sendEmptyMessageDelayed(0, redPacket.getShow_seconds() * 1000);
            }

        } else if (redPacket.getStatus() == 2) {
            noOpenLayout.setVisibility(View.INVISIBLE);
            openLayout.setVisibility(View.VISIBLE);
            valueLayout.setVisibility(View.INVISIBLE);
            expiredIcon.setVisibility(View.VISIBLE);
            if (redPacket.getShow_seconds() > 0) {
                dismissHandler.removeMessages(0);
                dismissHandler.sendEmptyMessageDelayed(0, redPacket.getShow_seconds() * 1000);
            }
        }
    }

    /**
     * Spins the open button while the request is pending; it starts when the scale pulse ends and
     * replaces the pulse in animator.
     */
    public void startRotation() {
        //RotationY 定义view绕y轴旋转
        animator = ObjectAnimator.ofFloat(openButton, "rotationY", 0f, 360f);
        //设置动画重复次数
        animator.setRepeatCount(1000);
        //设置动画时长
        animator.setDuration(700);
        //启动动画
        animator.start();
        //添加动画监听
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

                // The first repeat comes after one 700 ms turn; it cancels the spin and lays out
                // whatever status redPacket holds at that moment, which is the old status if the
                // reply has not replaced it yet.
                animRepeatCount++;

                if (animRepeatCount > 0) {
                    if (animator != null) {
                        animator.cancel();
                    }
                    updateLayoutByStatus();
                }
            }
        });
    }

    public void startScaleAnimation(final View view) {
        // Alpha and both scales dip from 1 to 0.9 and climb back in steps of 0.01. The 13 values
        // are spread evenly over 200 ms, about 16.7 ms apart.
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("alpha", 1f, 0.9f,0.9f,0.91f,0.92f,0.93f,0.94f,0.95f,0.96f,0.97f,0.98f,0.99f, 1f);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f,0.9f,0.91f,0.92f,0.93f,0.94f,0.95f,0.96f,0.97f,0.98f,0.99f, 1f);
        PropertyValuesHolder p3 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f,0.9f,0.91f,0.92f,0.93f,0.94f,0.95f,0.96f,0.97f,0.98f,0.99f, 1f);
        ObjectAnimator bjAnimator = ObjectAnimator.ofPropertyValuesHolder(view, p1, p2, p3);
        bjAnimator.setDuration(200);
        bjAnimator.start();
        // Stored in animator so dismiss or a failed reply can cancel it; its end starts the spin.
        animator = bjAnimator;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                startRotation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {

            if (v.getId() == R.id.iv_open) {
                // The opening flag drops taps while a request is pending, and the request is sent
                // before the pulse starts.
                if (opening) {
                    return;
                }
                opening = true;

                if (redPacket != null)
                    MLog.i("SystemRedPacketDialog","打开红包弹框：" + redPacket.getId() + " status:"+ redPacket.getStatus());
                //领取接口
                receiveRedPacket();
                startScaleAnimation(openButton);

            } else if (v.getId() == R.id.iv_close) {
                // Closing by hand clears needReshow, reports the close and drops the pending
                // auto-dismiss before dismissing.
                needReshow = false;
                if (redPacket != null)
                    MLog.i("SystemRedPacketDialog","手动关闭红包弹框：" + redPacket.getId() + " status:"+ redPacket.getStatus());
                closeRedPacket();
                dismissHandler.removeMessages(0);
                SystemRedPacketDialog.this.dismiss();
            }
        }
    };

    @Override
    public synchronized void show() {
        // A dialog made without a packet was dismissed at once, so it doesn't show.
        if (redPacket == null) {
            return;
        }
        super.show();
        MLog.i("SystemRedPacketDialog","dialog显示");
    }
}
