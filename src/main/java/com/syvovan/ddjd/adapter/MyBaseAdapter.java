/*
 * Base class for list adapters. It keeps the caller's list and a LayoutInflater, answers count,
 * item and id from that list, and forwards getView to the subclass's getMyView with both. The list
 * object is shared with the caller, so outside changes appear after notifyDataSetChanged.
 */
package com.syvovan.ddjd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类。保存调用者传入的List本身（不复制），子类只需实现getMyView。
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    private List<T> datas;
    private LayoutInflater inflater;

    public MyBaseAdapter(Context context, List<T> datas) {
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
    }

    /** 加载更多：追加到同一个List并刷新，null或空的List被忽略 */
    public void addDatas(List<T> datas) {
        if (datas != null && datas.size() > 0) {
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so no positions are requested.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted earlier in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getMyView(position, convertView, parent, datas, inflater);
    }

    public abstract View getMyView(int position, View convertView, ViewGroup parent, List<T> datas, LayoutInflater inflater);
}
