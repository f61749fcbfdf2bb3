/*
 * Shows an H5 page in a WebView wired to the bridge and gives the page two commands: back steps
 * back in history, or closes the screen when there is none, and close always finishes it.
 */
package com.jaldebex.smartproperty.ui;

import android.webkit.WebView;

import com.jaldebex.smartproperty.R;
import com.jaldebex.smartproperty.base.BaseActivity;
import com.jaldebex.smartproperty.h5.WVJBWebViewClient;

/**
 * 通用H5页面，打开Intent中"url"的地址
 */
public class CommonWebViewActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_web_view;
    }

    @Override
    protected void initView() {
        mWebView = findViewById(R.id.web_view);
        WVJBWebViewClient webViewClient = new WVJBWebViewClient(mWebView);
        mWebView.setWebViewClient(webViewClient);
        // Neither handler calls its callback, so the page gets no reply even when it passes one.
        webViewClient.registerHandler("back", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        webViewClient.registerHandler("close", new WVJBWebViewClient.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Relies on initView having set mWebView; a missing url extra passes null to loadUrl.
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}
