/*
 * Shows the user's friends grouped in an expandable list and opens a RongIM private chat when one
 * is tapped. onCreateView inflates the layout and starts getFriendsFromService, which reads cid
 * and token from the "info" preferences and fetches the friend list. On success, setData builds
 * parallel groups and members lists, installs a new ExListViewAdapter and expands every group.
 * members has the same shape the adapter shows, so onChildClick can index it by group and child
 * position.
 */
package com.syvovan.ddjd.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.adapter.ExListViewAdapter;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.FriendList;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 交流：按分组显示好友，点击好友打开私聊
 */
public class ExchangeFragment extends Fragment implements ExpandableListView.OnChildClickListener {

    private View view;
    private ExpandableListView elv_fragment_exchange;
    /**
     * The outer index matches the group's position among the adapter's titles. It is rebuilt on
     * every successful load.
     */
    private List<List<FriendList.UserListEntity>> members;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_exchange, container, false);
        elv_fragment_exchange = (ExpandableListView) view.findViewById(R.id.elv_fragment_exchange);
        elv_fragment_exchange.setOnChildClickListener(this);
        getFriendsFromService();
        return view;
    }

    // 获取好友列表
    private void getFriendsFromService() {
        Map<String, ?> map = new SharedPreferencesUtil(getActivity()).readData("info");
        MyHttpParams params = new MyHttpParams("http://203.0.113.10:80/app_example/client.do", "im", "get_friend_list");
        params.addBodyParameter("cid", (String) map.get("cid"));
        params.addBodyParameter("token", (String) map.get("token"));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response can arrive after the fragment is detached, and without an activity
                // there is nothing to show or re-login from.
                if (getActivity() == null) {
                    return;
                }
                FriendList friendList = new Gson().fromJson(result, FriendList.class);
                int res_code = friendList.getRes_code();
                if (res_code == 1) {
                    setData(friendList.getUser_list());
                } else if (res_code == 2) {
                    // On res_code 2, the request is repeated only when reLoading reports a renewed
                    // login.
                    if (CommonUtils.reLoading(getActivity())) {
                        getFriendsFromService();
                    }
                } else {
                    Toast.makeText(getActivity(), friendList.getRes_msg(), Toast.LENGTH_SHORT).show();
                }
            }

            // Network failures leave the list unchanged and show nothing.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    // 按好友的分组名归组（按首次出现的顺序），没有分组的归入"我的好友"
    private void setData(List<FriendList.UserListEntity> list) {
        List<String> groups = new ArrayList<>();
        members = new ArrayList<>();
        if (list != null) {
            for (FriendList.UserListEntity member : list) {
                // For friends whose groups are "A", "", "B", "A" in that order, this gives titles
                // A, 我的好友, B and members [[1st, 4th], [2nd], [3rd]].
                String group = TextUtils.isEmpty(member.getGroup()) ? "我的好友" : member.getGroup();
                // contains and indexOf scan the group names linearly, so grouping cost grows with
                // the number of groups times the number of friends.
                if (!groups.contains(group)) {
                    groups.add(group);
                    members.add(new ArrayList<FriendList.UserListEntity>());
                }
                members.get(groups.indexOf(group)).add(member);
            }
        }
        // A null or empty list still installs an empty adapter, so any earlier list is cleared.
        if (groups.isEmpty()) {
            Toast.makeText(getActivity(), "暂无好友", Toast.LENGTH_SHORT).show();
        }
        elv_fragment_exchange.setAdapter(new ExListViewAdapter(getActivity(),
                groups.toArray(new String[groups.size()]), members, x.image()));
        // Every group is expanded so all friends are visible without tapping the headers.
        for (int i = 0; i < groups.size(); i++) {
            elv_fragment_exchange.expandGroup(i);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        FriendList.UserListEntity member = members.get(groupPosition).get(childPosition);
        // Skipped when RongIM has no instance, but the click is still reported as handled.
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().startPrivateChat(getActivity(), member.getId(), member.getName());
        }
        return true;
    }
}
