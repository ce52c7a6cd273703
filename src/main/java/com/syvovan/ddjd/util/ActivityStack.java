package com.syvovan.ddjd.util;

import android.app.Activity;

import com.syvovan.ddjd.utils.AppManager;

/**
 * 与 utils.AppManager 共用一个Activity栈
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    /** 结束指定的Activity（也包括没有入栈的） */
    public void finishActivity(Activity activity) {
        AppManager.getAppManager().finishActivity(activity);
    }

    /** 结束该类的所有Activity */
    public void finishActivitiesOf(Class<?> cls) {
        AppManager.getAppManager().finishActivity(cls);
    }
}
