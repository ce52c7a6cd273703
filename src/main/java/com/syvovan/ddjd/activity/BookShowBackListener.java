package com.syvovan.ddjd.activity;

import android.view.View;

import com.syvovan.ddjd.util.ActivityStack;

/**
 * 授权书页面的返回键：关闭页面
 */
class BookShowBackListener implements View.OnClickListener {
    private final BookShowActivity act;

    BookShowBackListener(BookShowActivity act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        ActivityStack.getInstance().finishActivity(act);
    }
}
