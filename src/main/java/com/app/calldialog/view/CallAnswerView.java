/*
 * Button row of a ringing call, driven by an AgoraDialog: refresh shows or hides the row and its
 * buttons from the call's state, and taps go to the Callback.
 */
package com.app.calldialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.model.protocol.bean.AgoraDialog;

/**
 * The buttons of a ringing call: the one called can accept or reject, the caller can cancel.
 */
public class CallAnswerView extends CallPartView {
    private Callback callback;
    private AgoraDialog dialog;
    private final TextView rejectButton;
    private final TextView acceptButton;

    public interface Callback {
        void onReject();

        void onAccept();
    }

    public CallAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        rejectButton = addButton("拒绝", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // callback is used without a null check, so setCallBack must come before the
                // buttons can be tapped.
                callback.onReject();
            }
        });
        acceptButton = addButton("接听", new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAccept();
            }
        });
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    public void bindCallData(AgoraDialog dialog) {
        this.dialog = dialog;
        refresh();
    }

    public void refresh() {
        // Nothing is shown or changed until bindCallData has given a call.
        if (dialog == null) {
            return;
        }
        boolean ringing = !dialog.isAccept();
        setVisibility(ringing ? VISIBLE : GONE);
        rejectButton.setVisibility(ringing ? VISIBLE : GONE);
        // E.g. the caller waiting: ringing true and isICall true, so only the reject button shows,
        // labelled as cancel; the one called sees both buttons; once accepted the whole row is
        // gone.
        rejectButton.setText(dialog.isICall() ? "取消" : "拒绝");
        acceptButton.setVisibility(ringing && !dialog.isICall() ? VISIBLE : GONE);
    }

    /**
     * The one called is being asked to answer.
     */
    public boolean isAnswering() {
        return getVisibility() == VISIBLE && acceptButton.getVisibility() == VISIBLE;
    }
}
