/*
 * Click listener that finishes the given activity through ActivityStack. It holds a strong
 * reference to the activity for as long as the listener lives.
 */
package com.syvovan.ddjd.activity;

import android.app.Activity;
import android.view.View;

import com.syvovan.ddjd.util.ActivityStack;

/**
 * 协议页面（及授权书页面）的返回键：关闭页面
 */
class ProtocolBackListener implements View.OnClickListener {
    private final Activity act;

    ProtocolBackListener(Activity act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        ActivityStack.getInstance().finishActivity(act);
    }
}
