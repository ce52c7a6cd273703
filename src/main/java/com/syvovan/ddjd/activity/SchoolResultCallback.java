/*
 * Handles the school search response for SearchSchoolResultActivity. res_code 1 refills schools
 * and installs a new SchoolListAdapter. res_code 2 renews the login and calls loadSchools again.
 * Any other code shows res_msg. Network errors switch the list to EmptyViewHelper's reload view,
 * and onFinished always closes the loading dialog.
 */
package com.syvovan.ddjd.activity;

import android.widget.Toast;

import com.google.gson.Gson;
import com.syvovan.ddjd.adapter.SchoolListAdapter;
import com.syvovan.ddjd.model.School;
import com.syvovan.ddjd.util.EmptyViewHelper;
import com.syvovan.ddjd.utils.CommonUtils;

import org.xutils.common.Callback;

/**
 * 按名称查找驾校的结果：填进 schools 并显示；登录失效时重新登录后再查一次
 */
class SchoolResultCallback implements Callback.CommonCallback<String> {
    private final SearchSchoolResultActivity act;

    SchoolResultCallback(SearchSchoolResultActivity act) {
        this.act = act;
    }

    @Override
    public void onSuccess(String result) {
        // The whole response is kept in act.school and replaces any earlier one, even when
        // res_code is not 1.
        act.school = new Gson().fromJson(result, School.class);
        int res_code = act.school.getRes_code();
        if (res_code == 1) {
            // Cleared first so each search shows only its own results. An empty result still
            // installs an adapter, which leaves the list blank after the toast.
            act.schools.clear();
            if (act.school.getSchool_list() != null) {
                act.schools.addAll(act.school.getSchool_list());
            }
            if (act.schools.isEmpty()) {
                Toast.makeText(act, "暂无数据", Toast.LENGTH_SHORT).show();
            }
            act.schoolAdapter = new SchoolListAdapter(act, act.schools, act.imageManager);
            act.listView.setAdapter(act.schoolAdapter);
        } else if (res_code == 2) {
            if (CommonUtils.reLoading(act)) {
                act.loadSchools();
            }
        } else {
            Toast.makeText(act, act.school.getRes_msg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        EmptyViewHelper.showReloadView(act, act.listView, act);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
        if (act.loadingDialog != null && act.loadingDialog.isShowing()) {
            act.loadingDialog.dismiss();
        }
    }
}
