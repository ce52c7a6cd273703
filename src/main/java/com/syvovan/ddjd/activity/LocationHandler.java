/*
 * Receives location outcome messages on the main looper. For both MSG_LOCATED and
 * MSG_LOCATION_FAILED it asks SearchSchoolResultActivity to load schools. The weak reference does
 * not keep a closed page alive.
 */
package com.syvovan.ddjd.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 定位结果（定位成功或定位失败）到达后加载搜索结果；失败时不带坐标加载。弱引用持有页面。
 */
class LocationHandler extends Handler {
    private final WeakReference<SearchSchoolResultActivity> ref;

    LocationHandler(SearchSchoolResultActivity act) {
        super(Looper.getMainLooper());
        ref = new WeakReference<>(act);
    }

    @Override
    public void handleMessage(Message msg) {
        SearchSchoolResultActivity act = ref.get();
        // Messages that arrive after the page is gone or finishing are dropped.
        if (act == null || act.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case SearchSchoolResultActivity.MSG_LOCATED:
            case SearchSchoolResultActivity.MSG_LOCATION_FAILED:
                act.loadSchools();
                break;
        }
    }
}
