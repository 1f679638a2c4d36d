/*
 * Shows a daily sign-in prompt built from the generic message layout. Cancel closes it. Confirm
 * posts to /api/users/sign_in and shows the reply's error_reason as a toast, whether or not the
 * sign-in succeeded, then closes the dialog. When no reply arrives, a network-error toast shows
 * and the dialog stays open.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.bravatro.kiwi.R;

/**
 * The daily sign-in: signing in asks the server, which answers with the streak or why not.
 */
public class SignInDialog extends BaseDialog {

    public SignInDialog(Context context) {
        super(context, R.style.base_dialog);
        // The generic message layout is reused, so the title, content and button texts are filled
        // in below.
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.dlg_sign_in_title);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.dlg_sign_in_content);
        ((TextView) findViewById(R.id.tv_confirm)).setText(R.string.dlg_sign_in);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button stays enabled, so each tap sends its own request.
                signIn();
            }
        });
    }

    public void signIn() {
        HTTPCaller.Instance().post("/api/users/sign_in", null, GeneralResultP.class, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                // The dialog stays open on a null reply so that confirm can be tapped again.
                if (result == null) {
                    showToast(getContext().getString(R.string.dlg_network_error));
                    return;
                }
                // Every non-null reply shows its error_reason as the message, whether it reports
                // success or failure, before the dialog closes.
                showToast(result.getError_reason());
                dismiss();
            }
        });
    }
}
