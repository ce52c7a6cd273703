package com.syvovan.ddjd.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syvovan.ddjd.R;

/**
 * 列表没有数据（如没有网络）时显示的"重新加载"视图
 */
public class EmptyViewHelper {

    /** 给listView放一个空视图，点击其中的 tv_reLoading 交给 listener 处理；已有则复用 */
    public static void showReloadView(Context context, ListView listView, View.OnClickListener listener) {
        View emptyView = listView.getEmptyView();
        if (emptyView == null) {
            emptyView = LayoutInflater.from(context).inflate(R.layout.view_reload, null);
            ViewGroup parent = (ViewGroup) listView.getParent();
            parent.addView(emptyView, parent.indexOfChild(listView) + 1, listView.getLayoutParams());
            listView.setEmptyView(emptyView);
        }
        emptyView.findViewById(R.id.tv_reLoading).setOnClickListener(listener);
    }
}
