/*
 * Shows a full-screen, non-cancelable prompt for an incoming call and reports the user's choice.
 * The constructor sizes the window and binds the views. setCall then stores the call id and
 * listener and fills in the sender's avatar and nickname. One shared click handler sends each tap
 * to the listener. Hang-up taps close the dialog before reporting, while answer taps leave it
 * open, so the listener must close it after answering.
 */
package com.live.kiwi.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.presenter.ImageLoader;
import com.live.kiwi.R;

public class LiveCallDialog extends BaseDialog {
    private TextView cancelButton;
    private TextView confirmButton;
    private ImageView avatarView;
    private TextView contentView;
    private Context context;
    private String callId;
    private ImageLoader avatarPresenter;
    private CallListener callListener;

    public LiveCallDialog(Context context) {
        super(context, R.style.right_dialog);
        setContentView(R.layout.dialog_live_call);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.context = context;
        // The same default avatar resource is also passed as the fallback in setCall, so a missing
        // or failed avatar URL shows this image.
        this.avatarPresenter = new ImageLoader(R.mipmap.icon_default_avatar_woman);
        initViews();
    }

    private void initViews() {
        this.cancelButton = findViewById(R.id.tv_cancel);
        // clickListener is a field initializer, so it already exists here: field initializers run
        // before the rest of the constructor body.
        this.cancelButton.setOnClickListener(this.clickListener);
        this.confirmButton = findViewById(R.id.tv_confirm);
        this.confirmButton.setOnClickListener(this.clickListener);
        this.avatarView = findViewById(R.id.iv_avatar);
        this.contentView = findViewById(R.id.tv_content);
    }

    /**
     * The call to answer: who calls and what the call says; the listener hears the answer.
     */
    public void setCall(AgoraDialog call, CallListener listener) {
        // The id is stored so later taps can report it. Until setCall runs, taps pass a null id to
        // no listener.
        this.callId = call.getId();
        this.callListener = listener;
        // With no sender, the avatar and text are left untouched, so a reused dialog keeps showing
        // the previous caller.
        if (call.getSender() != null) {
            avatarPresenter.displayImage(call.getSender().getAvatar_url(), avatarView, R.mipmap.icon_default_avatar_woman);
            contentView.setText(call.getSender().getNickname());
        }
    }

    public interface CallListener {
        void onHangUp(String callId);

        void onAnswer(String callId);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.tv_confirm) {
                if (LiveCallDialog.this.callListener != null) {
                    // Answering does not dismiss; closing the dialog is left to the listener.
                    LiveCallDialog.this.callListener.onAnswer(LiveCallDialog.this.callId);
                }
            } else if (v.getId() == R.id.tv_cancel) {
                // The dialog is dismissed before onHangUp, so the listener sees it already closed.
                LiveCallDialog.this.dismiss();
                if (LiveCallDialog.this.callListener != null) {
                    LiveCallDialog.this.callListener.onHangUp(LiveCallDialog.this.callId);
                }
            } else if (v.getId() == R.id.iv_hang_up) {
                LiveCallDialog.this.dismiss();
                if (LiveCallDialog.this.callListener != null) {
                    LiveCallDialog.this.callListener.onHangUp(LiveCallDialog.this.callId);
                }
            } else if (v.getId() == R.id.iv_answer && LiveCallDialog.this.callListener != null) {
                LiveCallDialog.this.callListener.onAnswer(LiveCallDialog.this.callId);
            }

        }
    };
}
