/*
 * Lists coupons for one school. For each row it shows the coupon number, a type-dependent amount
 * and condition, the school, the validity period and an optional checkbox. Check states live in a
 * static position-to-boolean map that the constructor rebuilds and the addDatas overloads keep
 * aligned with the list. Tapping a row's detail link opens a dialog with that coupon's time, rule
 * and scope, which are carried in the link's tag. setShowCheckBox switches the checkboxes for
 * every row at once.
 */
package com.syvovan.ddjd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.model.Discount2;
import com.syvovan.ddjd.widget.CommonDialog;

import java.util.HashMap;
import java.util.List;

public class DiscountAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<Discount2.CouponListEntity> mList2;
    /**
     * Scratch holder, reassigned on every getView call.
     */
    private DiscountViewHolder mViewHolder = null;
    private LayoutInflater mInflater;
    private boolean showCheckBox;
    // 用来控制CheckBox的选中状况
    private static HashMap<Integer,Boolean> isSelected;
    private PopupWindow popupWindow;

    /**
     * These fields are overwritten each time a row is bound by getAndSetDiscountData, and again by
     * onClick, so they only hold the most recently used coupon's values.
     */
    private String type;
    private int number;
    private double money;
    private double condition;
    private String time;
    private String rule;
    private String scope;
    private String school;

    /**
     * list must not be null, since its size is read here; the static check-state map is replaced
     * and every index starts unchecked.
     */
    public DiscountAdapter(List<Discount2.CouponListEntity> list, Context context,String school) {
        this.mList2 = list;
        Log.e("TAG", "DiscountAdapter  DiscountAdapter: "+(mList2==null));
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        isSelected = new HashMap<Integer, Boolean>();
        // 初始化数据
        for(int i=0; i<list.size(); i++) {
            getIsSelected().put(i,false);
        }
        this.school = school;
        Log.e("TAG", "DiscountAdapter  DiscountAdapter: school ="+school);
    }

    @Override
    public int getCount() {
        return mList2.size();
    }


    @Override
    public Object getItem(int position) {
        return mList2.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_discount_lv_item, null);
            mViewHolder = new DiscountViewHolder();
            mViewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_activity_discount_type);
            mViewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_activity_discount_num);
            mViewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_activity_discount_money);
            mViewHolder.tv_condition = (TextView) convertView.findViewById(R.id.tv_activity_discount_condition);
            mViewHolder.tv_school = (TextView) convertView.findViewById(R.id.tv_activity_discount_school);
            mViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_activity_discount_time);
            mViewHolder.tv_detail = (TextView) convertView.findViewById(R.id.tv_activity_discount_detail);
            mViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_activity_discount);
            convertView.setTag(mViewHolder);
        }
        // Read back from the tag on both paths, so new and recycled rows use the same holder code.
        mViewHolder = (DiscountViewHolder) convertView.getTag();

        getAndSetDiscountData(mViewHolder, position);
            // A position with no entry in isSelected shows unchecked, like the rows added after
            // the constructor.
            mViewHolder.checkBox.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
        // showCheckBox controls checkbox visibility for all rows at once.
        if(showCheckBox){
            mViewHolder.checkBox.setVisibility(View.VISIBLE);
        }else{
            mViewHolder.checkBox.setVisibility(View.GONE);
        }

        // The tag snapshots this row's time, rule and scope, because the fields are overwritten by
        // later rows before any click.
        mViewHolder.tv_detail.setOnClickListener(this);
        mViewHolder.tv_detail.setTag(new String[]{time, rule, scope});

        return convertView;
    }

    /**
     * Appends at the end, so existing positions and their check states stay valid; null or empty
     * input is ignored.
     */
    public void addDatas(List<Discount2.CouponListEntity> mLists) {
        if (mLists != null && mLists.size() > 0) {
            this.mList2.addAll(mLists);
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts the new coupons at the front and moves the check states down with their coupons.
     * The int argument only selects this overload over the appending one.
     */
    public void addDatas(List<Discount2.CouponListEntity> mLists, int i) {
        if (mLists != null && mLists.size() > 0) {
            this.mList2.addAll(0, mLists);
            // Rekeys every check state by the number of inserted coupons, e.g. with two new
            // coupons a checked position 0 becomes position 2.
            HashMap<Integer, Boolean> shifted = new HashMap<Integer, Boolean>();
            for (Integer key : isSelected.keySet()) {
                shifted.put(key + mLists.size(), isSelected.get(key));
            }
            isSelected = shifted;
            notifyDataSetChanged();
        }
    }

    /**
     * couponType must not be null, since a switch on a null String throws. "0" shows getMoney, "1"
     * shows getMoneySub with a condition such as "满 100.0 元可用", and "2" shows getMoneyDiscount
     * followed by "折", e.g. "8.0折".
     */
    private void getAndSetDiscountData(DiscountViewHolder mViewHolder, int i) {
        // 得到优惠码
        number = mList2.get(i).getCouponNo();
        mViewHolder.tv_num.setText(number+"");
        // 得到优惠券的类型
        String couponType = mList2.get(i).getCouponType();
        switch (couponType){
            case "0":
                type = "代金券";
                money = mList2.get(i).getMoney();
                mViewHolder.tv_type.setText(type);
                mViewHolder.tv_money.setText(money+"");
                // INVISIBLE rather than GONE keeps the condition's space in the row layout.
                mViewHolder.tv_condition.setVisibility(View.INVISIBLE);
                break;
            case "1":
                type = "满减券";
                money = mList2.get(i).getMoneySub();
                condition = mList2.get(i).getMoneyNeed();
                mViewHolder.tv_type.setText(type);
                mViewHolder.tv_money.setText(money+"");
                mViewHolder.tv_condition.setText("满 "+condition+" 元可用");
                mViewHolder.tv_condition.setVisibility(View.VISIBLE);
                break;
            case "2":
                type = "折扣券";
                money = mList2.get(i).getMoneyDiscount();
                mViewHolder.tv_type.setText(type);
                mViewHolder.tv_money.setText(money+"折");
                mViewHolder.tv_condition.setVisibility(View.INVISIBLE);
                break;
        }
        // 得到使用时间
        String beginTime = mList2.get(i).getCountBeginTime();
        String endTime = mList2.get(i).getCountEndTime();
                // Begin and end are joined with "-", e.g. "A" and "B" give "A-B".
                time = beginTime + "-" + endTime;
        // 得到使用规则
        rule = mList2.get(i).getRule();
        // 得到使用范围
        scope = mList2.get(i).getScope();
        mViewHolder.tv_school.setText(school);
        mViewHolder.tv_time.setText(time);
    }

    /**
     * Shows cs, or an empty string when cs is null or empty.
     */
    private void setDiscountData(TextView tv, CharSequence cs) {
        if (!TextUtils.isEmpty(cs))
            tv.setText(cs);
        else
            tv.setText("");
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.tv_activity_discount_detail:
                    // The array order (time, rule, scope) matches the tag set in getView.
                    String[] detail = (String[]) v.getTag();
                    time = detail[0];
                    rule = detail[1];
                    scope = detail[2];
                    showPopupWindow();
                    break;
                // Closes the popup only if one exists and is showing.
                case R.id.tv_popup_window:
                case R.id.ll_popup_window:
                    if ((popupWindow != null) && (popupWindow.isShowing())) {
                        popupWindow.dismiss();
                    }
                    break;
            }
        }

    }

    /**
     * Fills the detail layout from the time, rule and scope fields, which onClick has just set
     * from the tapped row, and shows it in a CommonDialog.
     */
    private void showPopupWindow() {
        View view = mInflater.inflate(R.layout.layout_discount, null);
        TextView popTime = (TextView) view.findViewById(R.id.tv_popup_window_time);
        popTime.setText(time);
        TextView popRule = (TextView) view.findViewById(R.id.tv_popup_window_rule);
        popRule.setText(rule);
        TextView popScope = (TextView) view.findViewById(R.id.tv_popup_window_scope);
        popScope.setText(scope);
        CommonDialog dialog = new CommonDialog(mContext, "优惠券详情", "我知道了", "",false,view);
        dialog.show();
    }

    class DiscountViewHolder {
        TextView tv_num;
        TextView tv_money;
        TextView tv_time;
        TextView tv_type;
        TextView tv_condition;
        TextView tv_school;
        TextView tv_detail;
        CheckBox checkBox;
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    /**
     * The map is static, so these accessors read and replace the check states for every
     * DiscountAdapter instance.
     */
    public static HashMap<Integer,Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer,Boolean> isSelected) {
        DiscountAdapter.isSelected = isSelected;
    }

    public List<Discount2.CouponListEntity> getmList2() {
        return mList2;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged or resizing the check-state map;
     * missing positions then show unchecked.
     */
    public void setmList2(List<Discount2.CouponListEntity> mList2) {
        this.mList2 = mList2;
    }
}
