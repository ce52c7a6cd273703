/*
 * Shows one row per time slot, with a checkbox and a label coloured by its selected state.
 * Selection lives in the static isSelected map, keyed by position. Each new adapter replaces that
 * map with all-false entries, so only the most recently built adapter's state remains.
 * getIsSelected returns the map itself, so other code can read or update it.
 */
package com.syvovan.ddjd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvovan.ddjd.R;

import java.util.HashMap;
import java.util.List;

/**
 * 某天可预约的时段列表，每行一个复选框和时段文字。
 * 选中状态放在静态的 isSelected 里（位置 -> 是否选中），构造时全部为false。
 */
public class YYTimeAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> timeList;
    private LayoutInflater mInflater;
    /**
     * Static, so every instance shares one map, and constructing another adapter discards earlier
     * selections.
     */
    private static HashMap<Integer, Boolean> isSelected;

    public YYTimeAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.timeList = list;
        mInflater = LayoutInflater.from(context);
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return timeList.size();
    }

    @Override
    public Object getItem(int position) {
        return timeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout params on the row's root in the XML are not
            // applied.
            convertView = mInflater.inflate(R.layout.item_yytime, null);
            holder = new ViewHolder();
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb_yytime_lv_item);
            holder.tv = (TextView) convertView.findViewById(R.id.tv_yytime_lv_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Boolean.TRUE.equals treats a missing or null entry as unchecked, for example a position
        // beyond the map's size.
        boolean checked = Boolean.TRUE.equals(isSelected.get(position));
        holder.cb.setChecked(checked);
        holder.tv.setText(timeList.get(position));
        holder.tv.setTextColor(mContext.getResources().getColor(checked ? R.color.themeColor : R.color.colorGrey));
        return convertView;
    }

    class ViewHolder {
        CheckBox cb;
        TextView tv;
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }
}
