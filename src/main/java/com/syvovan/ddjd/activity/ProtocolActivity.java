/*
 * Shows a web page chosen by the "type" extra: "service" loads the service agreement and "pay" the
 * payment terms, both from the fixed server. JavaScript is enabled and a ProtocolWebViewClient is
 * attached. The back key steps back through the WebView's history before it closes the screen.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovan.ddjd.R;

/**
 * 协议页面
 */
public class ProtocolActivity extends BaseActivity {
    private RelativeLayout leftButton;
    private WebView webView;
    private String url;
    private TextView titleView;

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_header_title);
        leftButton = (RelativeLayout) findViewById(R.id.rl_header_left);
        titleView.setText("服务协议");
        webView = (WebView) findViewById(R.id.wv_activity_protocol);
    }

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);

        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
        }

        initViews();
        webView.getSettings().setJavaScriptEnabled(true);
        // Any other or missing type leaves url null when loadUrl is called.
        if ("service".equals(type)) {
            url = "http://203.0.113.10:80/app_example/config/protocol.html";
        } else if ("pay".equals(type)) {
            url = "http://203.0.113.10:80/app_example/config/pay.html";
        }
        webView.loadUrl(url);
        webView.setWebViewClient(new ProtocolWebViewClient());
        leftButton.setOnClickListener(new ProtocolBackListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves the activity only once the WebView has no earlier page, and returning true
        // consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
