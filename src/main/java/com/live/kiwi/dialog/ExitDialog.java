/*
 * A bottom dialog showing a room's avatar and nickname, with three buttons that share one
 * listener. Every tap first dismisses the dialog and then reports the choice to the callback set
 * through setCallback. With no callback set, a tap only closes the dialog.
 */
package com.live.kiwi.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Room;
import com.app.presenter.ImageLoader;
import com.live.kiwi.R;

/**
 * Leaving a room whose anchor the viewer doesn't follow: follow and leave, just leave, or stay.
 */
public class ExitDialog extends BaseDialog {
    /**
     * May stay null. It is read at tap time, so setting it after construction but before a tap
     * still works.
     */
    private ExitCallback callback;

    public interface ExitCallback {
        void onLeave();

        void onFollow();

        void onStay();
    }

    public ExitDialog(Context context, Room room) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_exit);
        // The default avatar is passed to the loader as the image to fall back on.
        new ImageLoader(R.mipmap.icon_default_avatar).displayImage(room.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar), R.mipmap.icon_default_avatar);
        ((TextView) findViewById(R.id.tv_nickname)).setText(room.getNickname());
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so it closes whatever the
                // callback then does.
                dismiss();
                if (callback == null) {
                    return;
                }
                if (v.getId() == R.id.tv_follow) {
                    callback.onFollow();
                } else if (v.getId() == R.id.tv_leave) {
                    callback.onLeave();
                } else {
                    callback.onStay();
                }
            }
        };
        setViewClickListener(R.id.tv_follow, listener);
        setViewClickListener(R.id.tv_leave, listener);
        setViewClickListener(R.id.tv_stay, listener);
    }

    public void setCallback(ExitCallback callback) {
        this.callback = callback;
    }
}
