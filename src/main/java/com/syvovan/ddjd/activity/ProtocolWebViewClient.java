/*
 * Loads every URL the page navigates to in the same WebView and returns true to mark the
 * navigation as handled.
 */
package com.syvovan.ddjd.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 协议页面的链接仍在本WebView里打开
 */
class ProtocolWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
