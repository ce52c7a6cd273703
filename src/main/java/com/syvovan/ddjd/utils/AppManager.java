package com.syvovan.ddjd.utils;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * 应用中Activity的管理类：BaseActivity 和 BaseFragmentActivity 在 onCreate 中入栈，onDestroy 时出栈，
 * 所以栈中只有存活的Activity。util.ActivityStack 也使用这同一个栈。
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /** 添加Activity到栈 */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** Activity销毁时从栈中移除（不调用finish） */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** 结束当前Activity（最后压入的） */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }

    /** 结束指定的Activity，未入栈的Activity也会被结束 */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** 结束该类的所有Activity */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /** 退出应用：结束所有Activity */
    public void AppExit(Context context) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            finishActivity(activity);
        }
        if (context instanceof Activity) {
            finishActivity((Activity) context);
        }
    }

    /** 清除用户数据：sp文件"info"和本地缓存的头像 */
    public void cleanAppData(Context context) {
        new SharedPreferencesUtil(context).cleanData("info", new HashMap<String, Object>());
        File dir = context.getExternalFilesDir(null);
        if (dir != null) {
            new File(dir, "user_cropped.jpg").delete();
        }
    }
}
