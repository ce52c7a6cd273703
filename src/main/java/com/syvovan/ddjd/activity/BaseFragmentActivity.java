/*
 * Gives FragmentActivity subclasses the same registration as BaseActivity. Each instance joins
 * AppManager in onCreate and leaves it in onDestroy, before the superclass runs.
 */
package com.syvovan.ddjd.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.syvovan.ddjd.utils.AppManager;

/**
 * 带Fragment的Activity的基类：创建时加入AppManager的栈，销毁时移出
 */
public class BaseFragmentActivity extends FragmentActivity {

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
