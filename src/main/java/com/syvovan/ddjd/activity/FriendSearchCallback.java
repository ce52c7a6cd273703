/*
 * Handles the response to a friend search from SearchFriendActivity, parsed with Gson. On res_code
 * 1 it rebuilds the activity's friends list and installs a new adapter. On res_code 2 it repeats
 * the same username search once CommonUtils.reLoading returns true. Any other code shows the
 * server's message. It writes straight into the activity's fields.
 */
package com.syvovan.ddjd.activity;

import android.widget.Toast;

import com.google.gson.Gson;
import com.syvovan.ddjd.adapter.FriendListAdapter;
import com.syvovan.ddjd.model.FriendList;
import com.syvovan.ddjd.utils.CommonUtils;

import org.xutils.common.Callback;

/**
 * 查找好友的结果：填进 friends 并显示；登录失效时重新登录后再查一次
 */
class FriendSearchCallback implements Callback.CommonCallback<String> {
    private final SearchFriendActivity act;
    /**
     * Kept so that a retry after re-login repeats the same query.
     */
    private final String username;

    FriendSearchCallback(SearchFriendActivity act, String username) {
        this.act = act;
        this.username = username;
    }

    @Override
    public void onSuccess(String result) {
        FriendList friendList = new Gson().fromJson(result, FriendList.class);
        if (friendList.getRes_code() == 1) {
            // Cleared before filling so repeated searches don't accumulate. A null user_list
            // leaves the list empty and still installs an adapter.
            act.friends.clear();
            if (friendList.getUser_list() != null) {
                act.friends.addAll(friendList.getUser_list());
            }
            if (act.friends.isEmpty()) {
                Toast.makeText(act, "没有找到该好友", Toast.LENGTH_SHORT).show();
            }
            act.friendAdapter = new FriendListAdapter(act, act.friends, act.imageManager);
            act.listView.setAdapter(act.friendAdapter);
        } else if (friendList.getRes_code() == 2) {
            if (CommonUtils.reLoading(act)) {
                act.searchFriends(username);
            }
        } else {
            Toast.makeText(act, friendList.getRes_msg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Toast.makeText(act, "网络错误，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
        // Runs after success, error or cancel, so the loading dialog closes however the request
        // ends.
        if (act.loadingDialog != null && act.loadingDialog.isShowing()) {
            act.loadingDialog.dismiss();
        }
    }
}
