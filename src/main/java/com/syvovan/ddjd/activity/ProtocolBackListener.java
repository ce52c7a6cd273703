package com.syvovan.ddjd.activity;

import android.view.View;

import com.syvovan.ddjd.util.ActivityStack;

/**
 * 协议页面的返回键：关闭页面
 */
class ProtocolBackListener implements View.OnClickListener {
    private final ProtocolActivity act;

    ProtocolBackListener(ProtocolActivity act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        ActivityStack.getInstance().finishActivity(act);
    }
}
