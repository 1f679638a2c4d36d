package com.app.calldialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.HeartbeatChallengeInfo;

/**
 * The middle of the call screen once it connects: the call time, the wait before connecting, an
 * info line with a "change topic" button, and the free start's countdown.
 */
public class ConnectInfoView extends CallPartView {
    private Callback callback;
    private final TextView durationText;
    private final TextView infoText;
    private final TextView heartbeatText;
    private int heartbeatLeft;
    private final Runnable heartbeatTick = new Runnable() {
        @Override
        public void run() {
            heartbeatLeft--;
            if (heartbeatLeft > 0) {
                heartbeatText.setText("免费体验 " + heartbeatLeft + "s");
                postDelayed(this, 1000);
            } else {
                heartbeatText.setVisibility(GONE);
                if (callback != null) {
                    callback.onHeartbeatEnd();
                }
            }
        }
    };

    public interface Callback {
        void onHideNarrow();

        void onHeartbeatEnd();

        void onChangeTopic();
    }

    public ConnectInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        durationText = addText();
        infoText = addText();
        heartbeatText = addText();
        heartbeatText.setVisibility(GONE);
        addButton("换个话题", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onChangeTopic();
                }
            }
        });
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    /**
     * Shown once the call is accepted. A free start counts down its seconds and hides the
     * minimize button until it ends.
     */
    public void bindCallData(AgoraDialog dialog) {
        setVisibility(dialog.isAccept() ? VISIBLE : GONE);
        HeartbeatChallengeInfo info = dialog.getHeartbeat_challenge_info();
        if (dialog.isAccept() && info != null && info.getSeconds() > 0 && heartbeatLeft <= 0) {
            heartbeatLeft = info.getSeconds() + 1;
            heartbeatText.setVisibility(VISIBLE);
            if (callback != null) {
                callback.onHideNarrow();
            }
            heartbeatTick.run();
        }
    }

    public void setInfoText(String info) {
        showText(infoText, info);
    }

    public void showDuration(String text) {
        showText(durationText, text);
    }

    public void showWaitCount(int count) {
        showText(infoText, "即将接通 " + count);
    }

    /**
     * The free start is over: its text stays as the info line.
     */
    public void showHeartbeatInfo(HeartbeatChallengeInfo info) {
        if (info != null) {
            setInfoText(info.getContent());
        }
    }
}
