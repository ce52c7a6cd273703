package com.syvovan.ddjd.activity;

import android.widget.Toast;

import com.google.gson.Gson;
import com.syvovan.ddjd.model.JsonCommon;
import com.syvovan.ddjd.utils.CommonUtils;

import org.xutils.common.Callback;

/**
 * 投诉标记为已解决的结果：成功就改按钮；登录失效时重新登录后再提交一次
 */
class SolvedCallback implements Callback.CommonCallback<String> {
    private final ComplainDetail act;

    SolvedCallback(ComplainDetail act) {
        this.act = act;
    }

    @Override
    public void onSuccess(String result) {
        JsonCommon common = new Gson().fromJson(result, JsonCommon.class);
        if (common.getRes_code() == 1) {
            act.markSolved();
        } else if (common.getRes_code() == 2) {
            if (CommonUtils.reLoading(act)) {
                act.submitSolved();
            }
        } else {
            Toast.makeText(act, common.getRes_msg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Toast.makeText(act, "提交失败，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
