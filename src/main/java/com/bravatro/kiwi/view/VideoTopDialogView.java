package com.bravatro.kiwi.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.module.voiceroom.R;

/**
 * A call that comes in while the user is in a voice room, shown as a tip at the top of the screen
 * instead of the call screen. A tap on it asks to leave the room.
 */
public class VideoTopDialogView {
    private final Context context;
    private View tipView;
    private AgoraDialog dialog;
    private CallBack callBack;
    private int scene;

    public interface CallBack {
        void onClose();
    }

    public VideoTopDialogView(Context context) {
        this.context = context;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Puts the tip's layout at the top of the activity's content.
     */
    public void attach(int layoutId, Activity activity) {
        tipView = LayoutInflater.from(context).inflate(layoutId, null);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTip(false);
                if (callBack != null) {
                    callBack.onClose();
                }
            }
        });
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(tipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /**
     * The scene the call came in (3: a voice room).
     */
    public void setScene(int scene) {
        this.scene = scene;
    }

    public void bindDialog(AgoraDialog dialog) {
        this.dialog = dialog;
        User other = dialog.isICall() ? dialog.getReceiver() : dialog.getSender();
        String name = other == null ? "" : other.getNickname();
        ((TextView) tipView.findViewById(R.id.tv_top_tip)).setText(name + (dialog.isAudio() ? " 邀请你语音通话" : " 邀请你视频通话") + (scene == 3 ? "，点击退出语音房接听" : ""));
    }

    public boolean isSameDialog(AgoraDialog other) {
        return dialog != null && other != null && TextUtils.equals(dialog.getId(), other.getId());
    }

    public boolean isTipShowing() {
        return tipView != null && tipView.getParent() != null;
    }

    public void dismissTip() {
        hideTip(false);
    }

    /**
     * Takes the tip away, fading it out when animate.
     */
    public void hideTip(boolean animate) {
        final View view = tipView;
        if (view == null || view.getParent() == null) {
            return;
        }
        if (animate) {
            view.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                }
            });
        } else {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
