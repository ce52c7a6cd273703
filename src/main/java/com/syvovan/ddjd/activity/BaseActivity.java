/*
 * Keeps every subclassed activity registered in AppManager for its whole life. It is added after
 * the platform's onCreate and removed before the platform's onDestroy.
 */
package com.syvovan.ddjd.activity;

import android.app.Activity;
import android.os.Bundle;

import com.syvovan.ddjd.utils.AppManager;

/**
 * 所有普通Activity的基类：创建时加入AppManager的栈，销毁时移出
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
