/*
 * Lists the packages (TaoCan) of one school and lets a button on each row open AffirmOrderActivity
 * with that package's name, prices, school id and solution id, plus the school name given to the
 * constructor. getMyView binds the text through CommonUtils.setTextForTV, strikes through the
 * original price and attaches a MyButtonListener that remembers its row position. The listener
 * reads the package from mList, which getMyView points at the list it is drawing.
 */
package com.syvovan.ddjd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.activity.AffirmOrderActivity;
import com.syvovan.ddjd.model.TaoCan;
import com.syvovan.ddjd.utils.CommonUtils;

import java.util.List;

public class TaoCanAdapter extends MyBaseAdapter<TaoCan> {
    /**
     * Holds the holder of the row bound most recently, not of any particular row. MyButtonListener
     * compares ids against its button.
     */
    private TaoCanViewHolder mViewHolder = null;
    private Context context;
    private String schoolName;
    /**
     * These are shared by all rows and overwritten by each bind or click; the intent reads them
     * right after they are set.
     */
    private String name, oldPrice, newPrice, schoolId, solutionId;
    private List<TaoCan> mList;

    public TaoCanAdapter(Context context, List<TaoCan> datas, String schoolName) {
        super(context, datas);
        this.context = context;
        this.schoolName = schoolName;
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent, List<TaoCan> datas, LayoutInflater inflater) {
        // Keeps a reference to the list being drawn, so listeners look up packages in the same
        // list.
        mList = datas;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.taocan_lv_item, null);
            mViewHolder = new TaoCanViewHolder();
            mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_taocan_lv_item_name);
            mViewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_taocan_lv_item_type);
            mViewHolder.tv_feature = (TextView) convertView.findViewById(R.id.tv_taocan_lv_item_feature);
            mViewHolder.tv_newPrice = (TextView) convertView.findViewById(R.id.tv_taocan_lv_item_new);
            mViewHolder.tv_oldPrice = (TextView) convertView.findViewById(R.id.tv_taocan_lv_item_old);
            //中间删除线
            mViewHolder.tv_oldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            mViewHolder.btn = (Button) convertView.findViewById(R.id.btn_taocan_lv_item);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (TaoCanViewHolder) convertView.getTag();
        }

        CommonUtils.setTextForTV(mViewHolder.tv_name, datas.get(position).getName());

        CommonUtils.setTextForTV(mViewHolder.tv_type, datas.get(position).getLicenseType());

        CommonUtils.setTextForTV(mViewHolder.tv_feature, datas.get(position).getSchoolFeature());

        CommonUtils.setTextForTV(mViewHolder.tv_newPrice, datas.get(position).getPlatPrice());

        CommonUtils.setTextForTV(mViewHolder.tv_oldPrice, datas.get(position).getSolutionPrice());

        //给按钮添加监听
        name = datas.get(position).getName();
        // A fresh listener on every bind captures the current position, so a recycled button
        // always refers to the row it now shows.
        mViewHolder.btn.setOnClickListener(new MyButtonListener(position));
        return convertView;
    }

    class TaoCanViewHolder {
        TextView tv_name;
        TextView tv_type;
        TextView tv_feature;
        TextView tv_newPrice;
        TextView tv_oldPrice;
        Button btn;
    }

    class MyButtonListener implements View.OnClickListener {
        private int position;

        public MyButtonListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Every row's button comes from the same layout id, so this check passes for a tap on
            // any row's button.
            if (view.getId() == mViewHolder.btn.getId()) {
                Intent intent = new Intent(context, AffirmOrderActivity.class);
                name = mList.get(position).getName();
                oldPrice = mList.get(position).getSolutionPrice();
                newPrice = mList.get(position).getPlatPrice();
                schoolId = mList.get(position).getSchoolId();
                solutionId = mList.get(position).getSolutionId();
                // These keys match the ones OrderAdapter puts when it opens AffirmOrderActivity
                // for an unpaid order.
                intent.putExtra("schoolName", schoolName);
                intent.putExtra("name", name);
                intent.putExtra("oldPrice", oldPrice);
                intent.putExtra("newPrice", newPrice);
                intent.putExtra("schoolId", schoolId);
                intent.putExtra("solutionId", solutionId);
                context.startActivity(intent);
            }
        }
    }

}
