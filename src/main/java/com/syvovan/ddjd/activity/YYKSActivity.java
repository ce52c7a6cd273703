/*
 * Exam booking screen that shows a web page in a WebView with JavaScript turned on. Link
 * navigation stays inside the view, and the back key walks back through its page history before
 * leaving. The header back area closes the screen through AppManager.
 */
package com.syvovan.ddjd.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.utils.AppManager;

/**
 * 预约考试界面
 */
public class YYKSActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private TextView tv_header_title;
    private RelativeLayout rl_header_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yyks);
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        // JavaScript is enabled before loading so that the page's scripts run on the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://www.baidu.com");
        webView.setWebViewClient(new YYKSWebViewClient());
    }



    private void initEvent() {
        rl_header_left.setOnClickListener(this);
    }

    private void initView() {
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);
        tv_header_title.setText("预约考试");
        webView = (WebView) findViewById(R.id.wv_activity_yyks);
    }

    @Override
    public void onClick(View v) {
        if (v != null)
            switch (v.getId()) {
                case R.id.rl_header_left:
                    AppManager.getAppManager().finishActivity(this);
                    break;
            }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps through the WebView history first; only when there is no earlier page
        // does the key reach the activity's default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /*
     * WebViewClient就是帮助WebView处理各种通知，请求事件
     */
    private class YYKSWebViewClient extends WebViewClient {
        //在webView中加载打开当前的页面
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every clicked link in this WebView
            // instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
