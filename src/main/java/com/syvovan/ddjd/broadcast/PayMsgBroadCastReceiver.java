/*
 * Receives a broadcast and copies its "checkType" int extra (-1 when absent) and its "groupId"
 * string extra into static fields, so every instance shares the last values received.
 */
package com.syvovan.ddjd.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PayMsgBroadCastReceiver extends BroadcastReceiver {
   private static int checkType;
    private static String groupId;

    public PayMsgBroadCastReceiver() {
        Log.e("TAG","PayMsgBroadCastReceiver()");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        checkType=intent.getIntExtra("checkType",-1);
        groupId = intent.getStringExtra("groupId");

    }

}
