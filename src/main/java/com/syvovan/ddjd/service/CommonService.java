/*
 * Runs as a started service whose only work is refreshing user info through AppHelper each time a
 * start request arrives; binding returns an empty Binder subclass that offers clients no methods.
 */
package com.syvovan.ddjd.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.syvovan.ddjd.util.AppHelper;

public class CommonService extends Service{

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder();
    }

    public class ServiceBinder extends Binder {

    }

    @Override
    public void onDestroy() {
        Log.e("TAG","CommonService  onDestroy: ");
        super.onDestroy();

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("TAG","CommonService  onStartCommand: ");
        // Runs again on every startService call, not just the first, so each start triggers a
        // fresh user info update.
        AppHelper.updateUserInfo(this);
        // Returns the framework's default restart mode rather than choosing one here.
        return super.onStartCommand(intent, flags, startId);
    }
}
