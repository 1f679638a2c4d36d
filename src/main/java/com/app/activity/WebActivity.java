package com.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.base.R;

/**
 * Shows a web page: the address is the String parameter; the "nav" extra says whether the top bar
 * (back and the page's title) shows. Links open in the same page, and back steps back through them.
 */
public class WebActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        super.onCreateContent(savedInstanceState);
        setVisibility(R.id.layout_web_top_bar, getIntent().getBooleanExtra("nav", true) ? View.VISIBLE : View.GONE);
        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
        webView.loadUrl(getParamStr());
    }

    @Override
    protected void addViewAction() {
        setLeftPic(R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    protected boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDownWidget(keyCode, event);
    }

    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
