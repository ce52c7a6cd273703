/*
 * Adapts a flat friend list to a ListView by handing each row to an ExListViewAdapter. That
 * adapter has one unnamed group whose only child list is the same datas list, so both adapters see
 * the same entries.
 */
package com.syvovan.ddjd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovan.ddjd.model.FriendList;

import java.util.Collections;
import java.util.List;

import org.xutils.ImageManager;

/**
 * 好友搜索结果：头像和昵称。每一行交给 ExListViewAdapter 的好友行绑定（一个分组，持有同一个列表）
 */
public class FriendListAdapter extends MyBaseAdapter<FriendList.UserListEntity> {

    private ExListViewAdapter rows;

    public FriendListAdapter(Context context, List<FriendList.UserListEntity> datas, ImageManager imageManager) {
        super(context, datas);
        rows = new ExListViewAdapter(context, new String[]{""}, Collections.singletonList(datas), imageManager);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent, List<FriendList.UserListEntity> datas, LayoutInflater inflater) {
        // Group 0 and the row position select the child, and isLastChild is always false.
        return rows.getChildView(0, position, false, convertView, parent);
    }
}
