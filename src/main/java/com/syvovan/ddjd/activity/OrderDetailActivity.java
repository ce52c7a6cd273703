/*
 * Shows one order's details, all taken from an OrderDetail passed in the launching Intent under
 * "detail". onCreate reads that extra into fields first. It then binds the views, fills them, and
 * wires the back button last. Reading must come first because the filling step uses orderDetail,
 * list and map. Payment amounts go into fixed text views. Four labelled rows are built from an
 * ordered map, and each appointment in the order's list becomes its own inflated row below them.
 */
package com.syvovan.ddjd.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.model.OrderDetail;
import com.syvovan.ddjd.utils.AppManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout rl_header_left;
    private TextView tv_header_title, tv_order_title_orderstatus, tv_details_needpay;
    private TextView tv_details_pay, tv_details_discount;
    private LinearLayout ll_order_details1, ll_order_details2;
    private OrderDetail orderDetail;
    private String orderTimes, orderType, couponMoney, paidMoney;
    private List<OrderDetail.UserAppointListEntity> list;
    /**
     * Label-to-value pairs for the first details block. LinkedHashMap keeps insertion order, so
     * the rows appear in the order getIntentData puts them.
     */
    private LinkedHashMap<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);
        // Must run before initData, which reads orderDetail, list and map. initView must also
        // precede initData, because initData writes into the bound views.
        getIntentData();
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_order_title_orderstatus = (TextView) findViewById(R.id.tv_activity_order_detail_status);
        ll_order_details1 = (LinearLayout) findViewById(R.id.ll_activity_orderdetail_details1);
        ll_order_details2 = (LinearLayout) findViewById(R.id.ll_activity_yy_pay_order_details2);
        tv_details_needpay = (TextView) findViewById(R.id.tv_rl_orderdetail_needpay);
        tv_details_discount = (TextView) findViewById(R.id.tv_rl_orderdetail_discount);
        tv_details_pay = (TextView) findViewById(R.id.tv_rl_yy_orderdetail_pay);

    }

    private void getIntentData() {
        orderDetail = (OrderDetail) getIntent().getSerializableExtra("detail");
        orderTimes = orderDetail.getOrderTimes();
        // Keeps only the first ten characters of the order time. The value must be non-null with
        // at least ten characters, or this line throws.
        orderTimes = orderTimes.substring(0, 10);
        // The displayed type is the order type with a fixed text suffix appended.
        orderType = orderDetail.getOrderType() + "学车";
        couponMoney = orderDetail.getCouponMoney();
        paidMoney = orderDetail.getPaidMoney();
        list = orderDetail.getUserAppointList();

        map = new LinkedHashMap<>();
        map.put("订单时间", orderTimes);
        map.put("订单类型", orderType);
        map.put("预约驾校", orderDetail.getSchoolName());
        map.put("预约教练", orderDetail.getTeacherName());
    }

    private void initEvent() {
        rl_header_left.setOnClickListener(this);
    }

    /**
     * 给控件设置数据
     */
    private void initData() {
        tv_header_title.setText("订单详情");
        tv_order_title_orderstatus.setText(orderDetail.getOrderStatus());//订单支付状态
        tv_details_needpay.setText("¥ " + orderDetail.getCopeMoney());//需要支付的金额

        // A null coupon amount and an empty one both display as "¥ 0". Any other value is shown as
        // the raw string after the currency sign.
        if (couponMoney == null) {
            tv_details_discount.setText("¥ 0");
        } else if (couponMoney.equals("")) {
            tv_details_discount.setText("¥ 0");
        } else {
            tv_details_discount.setText("¥ " + couponMoney);
        }

        // Same rule for the paid amount: null or empty shows zero.
        if (paidMoney == null) {
            tv_details_pay.setText("¥ 0");
        } else if (paidMoney.equals("")) {
            tv_details_pay.setText("¥ 0");
        } else {
            tv_details_pay.setText("¥ " + paidMoney);
        }

        // Both calls append rows rather than replacing them, so they run once per creation.
        // Calling them again would duplicate every row.
        setDetails1Data();
        // The appointment list must be non-null here, since both size() and the loop in
        // setDetails2Data dereference it.
        Log.e("TAG", "OrderDetailActivity  initData: list.size = " + list.size());
        setDetails2Data();
    }

    /**
     * Inflates one row per appointment entry and appends it to the second container, in list
     * order. An empty list adds no rows.
     */
    private void setDetails2Data() {
        for (OrderDetail.UserAppointListEntity entity : list) {
            String serialNo = entity.getSerialNo();
            // The amount column is filled from the entry's paid money, prefixed with the currency
            // sign and no space.
            String copeMoney = "¥" + entity.getPaidMoney();
            String timeScope = entity.getTime_scope();
            String date = entity.getDate();
            // Each appointment date has the same precondition as the order time: at least ten
            // characters, of which only the first ten are shown.
            date = date.substring(0, 10);

            LinearLayout ll = (LinearLayout) View.inflate(this, R.layout.rl_yy_pay_order_details2, null);
            TextView tv_orderId = (TextView) ll.findViewById(R.id.tv2_rl_yy_pay_order_details2);
            TextView tv_copeMoney = (TextView) ll.findViewById(R.id.tv3_rl_yy_pay_order_details2);
            TextView tv_orderDate = (TextView) ll.findViewById(R.id.tv5_rl_yy_pay_order_details2);
            TextView tv_timeScope = (TextView) ll.findViewById(R.id.tv6_rl_yy_pay_order_details2);

            tv_orderId.setText(serialNo);
            tv_copeMoney.setText(copeMoney);
            tv_orderDate.setText(date);
            tv_timeScope.setText(timeScope);
            ll_order_details2.addView(ll);
        }
    }

    /**
     * Turns each map entry into an inflated row, with the label on the left and the value on the
     * right. Rows follow the map's insertion order: time, type, school, teacher.
     */
    private void setDetails1Data() {
        Set<Map.Entry<String, String>> entries = map.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String key = entry.getKey();
            String value = entry.getValue();
            Log.e("TAG", "YYPayOrderActivity  setDetails1Data: key = " + key + ",value = " + value);
            RelativeLayout rl = (RelativeLayout) View.inflate(this, R.layout.rl_yy_pay_order_details1, null);
            TextView tv_left = (TextView) rl.findViewById(R.id.tv1_rl_yy_pay_order_details1);
            TextView tv_right = (TextView) rl.findViewById(R.id.tv2_rl_yy_pay_order_details1);
            tv_left.setText(key);
            tv_right.setText(value);
            ll_order_details1.addView(rl);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.rl_header_left:
                    // Only the header back button is handled; it closes this screen through
                    // AppManager. Clicks from other ids fall through with no effect.
                    AppManager.getAppManager().finishActivity(this);
                    break;
            }
        }
    }
}
