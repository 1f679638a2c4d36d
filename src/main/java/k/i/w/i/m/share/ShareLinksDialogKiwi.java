/*
 * Dialog that asks the server for the user's share of the given type and shows its title, its link
 * and, if present, a poster. The request is sent from the constructor. Until a successful answer
 * arrives, share stays null and the copy button does nothing. A failed answer shows a toast with
 * the server's reason, or a network error when there was no answer at all. The close button
 * dismisses the dialog at any time.
 */
package k.i.w.i.m.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.ShareParam;
import com.bravatro.kiwi.R;

import java.util.HashMap;
import java.util.Map;

import core.EmoticonParser;

/**
 * The user's share of the given type, as the server makes it: a title, the link (which can be
 * copied) and, when there is one, a poster picture.
 */
public class ShareLinksDialogKiwi extends BaseDialog {
    private ShareParam share;

    public ShareLinksDialogKiwi(Context context, String shareType) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_share_link);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the server has answered, or after a failed answer, there is nothing to
                // copy.
                if (share == null) {
                    return;
                }
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The title labels the clip; only the link is its text.
                clipboard.setPrimaryClip(ClipData.newPlainText(share.getTitle(), share.getUrl()));
                showToast(getContext().getString(R.string.dlg_copied));
            }
        });
        Map<String, Object> fields = new HashMap<>();
        fields.put("share_type", shareType);
        // The share type is the only field sent.
        HTTPCaller.Instance().post("/api/share/info", fields, ShareParam.class, new RequestDataCallback<ShareParam>() {
            @Override
            public void dataCallback(ShareParam data) {
                if (data == null || !data.isSuccess()) {
                    // A null answer is reported as a network error, a refused one by the server's
                    // own reason; the dialog stays open with empty fields.
                    showToast(data == null ? getContext().getString(R.string.dlg_network_error) : data.getError_reason());
                    return;
                }
                // Stored for the copy button, which reads it when tapped.
                share = data;
                ((TextView) findViewById(R.id.tv_title)).setText(data.getTitle());
                ((TextView) findViewById(R.id.tv_content)).setText(data.getUrl());
                // The poster view is made visible only when the answer carries an image address.
                if (!TextUtils.isEmpty(data.getImage_url())) {
                    ImageView poster = findViewById(R.id.iv_poster);
                    poster.setVisibility(View.VISIBLE);
                    new EmoticonParser(-1).loadImage(data.getImage_url(), poster);
                }
            }
        });
    }
}
