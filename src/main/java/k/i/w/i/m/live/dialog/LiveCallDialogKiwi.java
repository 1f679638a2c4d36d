/*
 * Shows a full-screen call prompt that back presses and outside touches cannot close, and passes
 * the user's choice to a CallActionListener along with targetId. Accept-type clicks call onConfirm
 * and leave the dialog open. Reject-type clicks first dismiss the dialog and then call onCancel.
 * Callers set the public listener and targetId fields before the dialog is shown.
 */
package k.i.w.i.m.live.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.BaseDialog;

import k.i.w.i.m.live.R;

import common.EmoticonParser;

public class LiveCallDialogKiwi extends BaseDialog {

    /**
     * Both callbacks get whatever targetId holds at the moment of the click, so the caller should
     * set targetId before showing the dialog.
     */
    public interface CallActionListener {
        void onConfirm(String targetId);

        void onCancel(String targetId);
    }

    public TextView cancelButton;
    public TextView confirmButton;
    public CallActionListener listener;
    public String targetId;

    /**
     * tv_confirm and iv_answer share the confirm path, and tv_cancel and iv_hang_up share the
     * cancel path. If listener is null the callback is skipped, but the cancel path still
     * dismisses.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_confirm) {
                if (listener != null) {
                    listener.onConfirm(targetId);
                }
            } else if (v.getId() == R.id.tv_cancel) {
                dismiss();
                if (listener != null) {
                    listener.onCancel(targetId);
                }
            } else if (v.getId() == R.id.iv_hang_up) {
                dismiss();
                if (listener != null) {
                    listener.onCancel(targetId);
                }
            } else if (v.getId() == R.id.iv_answer) {
                if (listener != null) {
                    listener.onConfirm(targetId);
                }
            }
        }
    };

    /**
     * The window is stretched to MATCH_PARENT in both directions. Only the two text buttons are
     * wired to clickListener here.
     */
    public LiveCallDialogKiwi(Context context) {
        super(context, R.style.right_dialog);
        setContentView(R.layout.dialog_live_call_kiwi);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(layoutParams);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        EmoticonParser emoticonParser=new EmoticonParser(R.mipmap.icon_default_avatar_woman);

        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(clickListener);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(clickListener);

        ImageView ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
    }

}
