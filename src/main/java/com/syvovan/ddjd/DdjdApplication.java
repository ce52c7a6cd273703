/*
 * Initialises xUtils when the process starts, before any activity can call x.http() or x.image().
 */
package com.syvovan.ddjd;

import android.app.Application;

import org.xutils.x;

/**
 * 应用入口：初始化 xUtils（x.app() 等依赖它）
 */
public class DdjdApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
