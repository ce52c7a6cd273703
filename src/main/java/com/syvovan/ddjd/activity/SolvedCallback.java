/*
 * Interprets the server's reply to a mark-as-solved request. res_code 1 runs solved, res_code 2
 * runs retry once CommonUtils.reLoading returns true, and other codes show res_msg as a toast. The
 * package-private constructor binds both actions to a ComplainDetail's markSolved and
 * submitSolved. The public constructor lets callers supply their own Runnables.
 */
package com.syvovan.ddjd.activity;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvovan.ddjd.model.JsonCommon;
import com.syvovan.ddjd.utils.CommonUtils;

import org.xutils.common.Callback;

/**
 * 投诉标记为已解决的结果：成功就 solved；登录失效时重新登录后 retry 再提交一次
 */
public class SolvedCallback implements Callback.CommonCallback<String> {
    private final Context context;
    private final Runnable solved;
    private final Runnable retry;

    /**
     * The parameter is final so the anonymous Runnables can capture it.
     */
    SolvedCallback(final ComplainDetail act) {
        this(act, new Runnable() {
            @Override
            public void run() {
                act.markSolved();
            }
        }, new Runnable() {
            @Override
            public void run() {
                act.submitSolved();
            }
        });
    }

    public SolvedCallback(Context context, Runnable solved, Runnable retry) {
        this.context = context;
        this.solved = solved;
        this.retry = retry;
    }

    @Override
    public void onSuccess(String result) {
        JsonCommon common = new Gson().fromJson(result, JsonCommon.class);
        if (common.getRes_code() == 1) {
            solved.run();
        } else if (common.getRes_code() == 2) {
            if (CommonUtils.reLoading(context)) {
                retry.run();
            }
        } else {
            Toast.makeText(context, common.getRes_msg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Any transport failure gives the same generic toast, and neither action runs.
        Toast.makeText(context, "提交失败，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
