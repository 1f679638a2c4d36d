/*
 * Shows the recharge page in a WebView inside a dialog. Links starting with "http" load inside the
 * page. Any other scheme first goes to the PluginCheckCallback's onConfirm, reaches the router
 * only when onConfirm returns false or no callback is set, and then closes the dialog. Because
 * dismiss is overridden, every way of closing the dialog also calls the callback's onCancel(null).
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Recharge;
import com.bravatro.kiwi.R;

import app.api.EmoticonRepository;
import plugin.PluginCheckCallback;

/**
 * The recharge web page in a dialog. An app link on the page goes to the callback first, then to
 * the router, and closes the dialog; closing completes the callback.
 */
public class WebRechargeDialog extends BaseDialog {
    private PluginCheckCallback callback;

    public WebRechargeDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_web_recharge);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((WebView) findViewById(R.id.webview)).setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both http and https links match this prefix and stay inside the WebView, because
                // returning false lets it load them.
                if (url.startsWith("http")) {
                    return false;
                }
                // onConfirm returning true means the callback handled the link itself, so the
                // router is skipped.
                if (callback == null || !callback.onConfirm(url)) {
                    EmoticonRepository.getRouter().openUrl(url);
                }
                // After an app link, the callback hears onConfirm first and then onCancel(null)
                // through the overridden dismiss.
                dismiss();
                return true;
            }
        });
    }

    /**
     * The recharge passed in must not be null; each call loads its URL into the same WebView.
     */
    public void setRecharge(Recharge recharge) {
        ((WebView) findViewById(R.id.webview)).loadUrl(recharge.getRecharge_url());
    }

    public void setCallback(PluginCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (callback != null) {
            // Runs on every dismissal, including the close button and app links, so the callback
            // is always told when the dialog closes.
            callback.onCancel(null);
        }
    }
}
