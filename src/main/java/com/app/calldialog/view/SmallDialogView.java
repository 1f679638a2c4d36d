/*
 * Shows an incoming second call as a row with the caller's name and two buttons, and reports the
 * choice through Callback. showDialog keeps the call and shows the row. Reject hides the row and
 * passes that call to onSmallDialogClosed with cause "reject". Accept passes it to
 * onSmallDialogAccept and leaves the row as it is. Visibility is the state hasSmallDialog reads,
 * and setCallBack must run before either button is tapped.
 */
package com.app.calldialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;

/**
 * A second call that comes in during a call: who calls, and buttons to accept it (this call
 * ends, and the call screen opens the accepted one, still held here) or reject it.
 */
public class SmallDialogView extends CallPartView {
    private Callback callback;
    private AgoraDialog dialog;
    private final TextView nameText;

    public interface Callback {
        void onSmallDialogClosed(AgoraDialog agoraDialog, String cause);

        void onSmallDialogAccept(AgoraDialog agoraDialog);
    }

    public SmallDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setVisibility(GONE);
        nameText = addText();
        addButton("拒绝", new OnClickListener() {
            @Override
            public void onClick(View v) {
                AgoraDialog closed = dialog;
                // Hiding first means hasSmallDialog already answers false when the listener runs.
                hide();
                callback.onSmallDialogClosed(closed, "reject");
            }
        });
        addButton("接听", new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSmallDialogAccept(dialog);
            }
        });
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    public void showDialog(AgoraDialog dialog) {
        this.dialog = dialog;
        User other = dialog.getUser();
        // A call with no user shows the invitation text with an empty name.
        nameText.setText((other == null ? "" : other.getNickname()) + " 邀请你通话");
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean hasSmallDialog() {
        return getVisibility() == VISIBLE;
    }
}
