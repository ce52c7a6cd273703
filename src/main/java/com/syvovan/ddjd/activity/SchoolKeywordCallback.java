/*
 * Handles the keyword list response for SearchSchoolActivity, parsed with Gson into
 * SchoolSearchResponse. Code 2 calls for a renewed login, and the keywords are fetched again after
 * CommonUtils.reLoading succeeds. Otherwise, non-null data replaces schoolNames and is shown
 * through a plain one-line ArrayAdapter; failing that, a non-empty message is shown as a toast.
 */
package com.syvovan.ddjd.activity;

import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvovan.ddjd.util.EmptyViewHelper;
import com.syvovan.ddjd.utils.CommonUtils;

import org.xutils.common.Callback;

/**
 * 搜索关键字列表（{code, message, data}）：显示在 listView 里；出错时显示重新加载
 */
class SchoolKeywordCallback implements Callback.CommonCallback<String> {
    private final SearchSchoolActivity act;

    SchoolKeywordCallback(SearchSchoolActivity act) {
        this.act = act;
    }

    @Override
    public void onSuccess(String result) {
        SearchSchoolActivity.SchoolSearchResponse response =
                new Gson().fromJson(result, SearchSchoolActivity.SchoolSearchResponse.class);
        // The code is checked before the data, so a code-2 response is retried even if it also
        // carries data.
        if (response.getCode() == 2) {
            if (CommonUtils.reLoading(act)) {
                act.loadKeywords();
            }
        } else if (response.getData() != null) {
            act.schoolNames = response.getData();
            act.listView.setAdapter(new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, act.schoolNames));
        } else if (!TextUtils.isEmpty(response.getMessage())) {
            Toast.makeText(act, response.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // On a network failure, EmptyViewHelper is asked to show a reload view for the list.
        EmptyViewHelper.showReloadView(act, act.listView, act);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
