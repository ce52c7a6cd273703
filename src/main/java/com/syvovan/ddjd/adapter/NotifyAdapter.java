/*
 * Shows notices in a list, one row per entry with school name, date, title and content. Rows are
 * inflated once and then reused through a ViewHolder kept in the view's tag, and every bind
 * rewrites all four text fields from the entry at that position.
 */
package com.syvovan.ddjd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.model.Notify;

import java.util.List;

public class NotifyAdapter extends BaseAdapter {
    private List<Notify.NoticeListEntity> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    public NotifyAdapter(List<Notify.NoticeListEntity> list, Context context){
        this.mList = list;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id; entries carry no id of their own here.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        if(view == null){
            view = mInflater.inflate(R.layout.activity_notify_lv_item,null);
            mViewHolder = new ViewHolder();
            mViewHolder.tv_schoolName = (TextView) view.findViewById(R.id.tv_notify_schoolName);
            mViewHolder.tv_date = (TextView) view.findViewById(R.id.tv_notify_date);
            mViewHolder.tv_title = (TextView) view.findViewById(R.id.tv_notify_title);
            mViewHolder.tv_content = (TextView) view.findViewById(R.id.tv_notify_content);

            view.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) view.getTag();
        }
        if(mList != null && mList.size()>0 ){
            String schoolName = mList.get(i).getSchoolName();
            String date = mList.get(i).getDate();
            String title = mList.get(i).getTitle();
            String content = mList.get(i).getContent();
            addData(mViewHolder.tv_schoolName,schoolName);
            addData(mViewHolder.tv_date,date);
            addData(mViewHolder.tv_title,title);
            addData(mViewHolder.tv_content,content);
        }
        return view;
    }

    class ViewHolder {
        TextView tv_schoolName;
        TextView tv_date;
        TextView tv_title;
        TextView tv_content;
    }

    /**
     * textView赋值（空字符串时清空）
     */
    private void addData(TextView textView,String str){
        // A null or empty value sets an empty string, so a recycled row never keeps the previous
        // entry's text in that field.
        if(textView!=null){
            textView.setText(TextUtils.isEmpty(str) ? "" : str);
        }
    }
}
