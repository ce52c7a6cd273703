/*
 * Shows an order's payment screen: it reads the order from the launching intent, shows the paid
 * amount in a header, and hosts an OnLinePayFragment that receives the amount, coupon id and
 * order. onCreate runs getIntentData before initView and initData, because both read fields it
 * fills (paidMoney, yyxcPost, map, list). initView must in turn run before initData, since the
 * detail rows are added into containers that initView looks up. Clicks then switch between the
 * header amount and an expandable details panel, which starts hidden.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.fragment.OnLinePayFragment;
import com.syvovan.ddjd.model.YYXCPost;
import com.syvovan.ddjd.utils.AppManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YYPayOrderActivity extends BaseFragmentActivity implements View.OnClickListener {


    private String orderType;
    private String couponMoney;
    private RelativeLayout rl_header_left;
    private RelativeLayout rl_order_title;
    private ImageView iv_order_title;
    private TextView tv_order_title_money;
    private LinearLayout ll_order_details;
    /**
     * Mirrors whether ll_order_details is visible; initView and onClick set it together with that
     * view's visibility.
     */
    private boolean isShowDetails = false;
    private YYXCPost yyxcPost;
    private String paidMoney;
    private FragmentManager manager;
    private String couponId;
    private LinearLayout ll_order_details1;
    private LinearLayout ll_order_details2;
    /**
     * Insertion-ordered so the detail rows appear as time, type, school, teacher, in the order
     * getIntentData puts them.
     */
    private LinkedHashMap<String, String> map;
    private List<YYXCPost.GroupOrderNoListEntity> list;
    private TextView tv_details_needpay;
    private TextView tv_details_discount;
    private TextView tv_details_pay;
    private RelativeLayout rl_order_foot;
    private ImageView iv_order_foot;
    /**
     * The first ten characters of the order's date string, shown as the order time.
     */
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yy_pay_order);
        // Must come first: initView and initData read the fields filled here.
        getIntentData();
        initView();
        initData();
        initEvent();
    }


    private void initView() {
        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);
        rl_order_title = (RelativeLayout) findViewById(R.id.rl_ll_show);
        rl_order_foot = (RelativeLayout) findViewById(R.id.rl_ll_hide);
        iv_order_title = (ImageView) findViewById(R.id.iv_activity_yy_pay_order_more);
        iv_order_foot = (ImageView) findViewById(R.id.iv_activity_yy_pay_order_hide);
        tv_order_title_money = (TextView) findViewById(R.id.tv_activity_pay_order_money);
        ll_order_details = (LinearLayout) findViewById(R.id.ll_activity_yy_pay_order_details);
        ll_order_details1 = (LinearLayout) findViewById(R.id.ll_activity_yy_pay_order_details1);
        ll_order_details2 = (LinearLayout) findViewById(R.id.ll_activity_yy_pay_order_details2);
        tv_details_needpay = (TextView) findViewById(R.id.tv_rl_yy_pay_order_needpay);
        tv_details_discount = (TextView) findViewById(R.id.tv_rl_yy_pay_order_discount);
        tv_details_pay = (TextView) findViewById(R.id.tv_rl_yy_pay_order_pay);

        tv_order_title_money.setText("¥" + paidMoney);
        tv_details_needpay.setText("¥ " + yyxcPost.getTotal_cope_money());
        // Null and empty coupon amounts both show "¥ 0"; a value such as "5" shows "¥ 5".
        if (couponMoney == null) {
            tv_details_discount.setText("¥ 0");
        } else if (couponMoney.equals("")) {
            tv_details_discount.setText("¥ 0");
        } else {
            tv_details_discount.setText("¥ " + couponMoney);
        }
        // Same fallback for the paid amount, so a missing value shows "¥ 0" in the details panel.
        if (paidMoney == null) {
            tv_details_pay.setText("¥ 0");
        } else if (paidMoney.equals("")) {
            tv_details_pay.setText("¥ 0");
        } else {
            tv_details_pay.setText("¥ " + paidMoney);
        }
        // The panel starts collapsed, with only the header amount shown.
        ll_order_details.setVisibility(View.GONE);
        isShowDetails = false;
    }

    private void getIntentData() {
        Intent intent = getIntent();
        orderType = intent.getStringExtra("orderType");
        couponMoney = intent.getStringExtra("couponMoney");
        paidMoney = intent.getStringExtra("paidMoney");
        couponId = intent.getStringExtra("couponId");
        // yyxcPost is required: the lines below call methods on it, so without this extra onCreate
        // stops with a NullPointerException.
        yyxcPost = (YYXCPost) intent.getSerializableExtra("yyxcPost");
        Log.e("TAG", "YYPayOrderActivity  getIntentData: yyscpost = " + yyxcPost);

        list = yyxcPost.getGroup_order_no_list();
        // substring needs a date of at least ten characters, otherwise it throws
        // StringIndexOutOfBoundsException.
        date = yyxcPost.getDate().substring(0, 10);
        map = new LinkedHashMap<>();
        // Each key becomes the left-hand label of one detail row in setDetails1Data, and its value
        // the right-hand text.
        map.put("订单时间", date);
        map.put("订单类型", orderType);
        map.put("预约驾校", yyxcPost.getSchoolName());
        map.put("预约教练", yyxcPost.getTeacherName());

    }

    /**
     * The title row, header amount and more-arrow all expand the details; the foot row and its
     * icon collapse them.
     */
    private void initEvent() {
        rl_header_left.setOnClickListener(this);
        rl_order_title.setOnClickListener(this);
        tv_order_title_money.setOnClickListener(this);
        iv_order_title.setOnClickListener(this);
        rl_order_foot.setOnClickListener(this);
        iv_order_foot.setOnClickListener(this);
    }

    private void initData() {
        setDetails1Data();
        setDetails2Data();
        // commit only schedules the transaction on the main thread, so the arguments set just
        // after it still reach the fragment before it is attached.
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        OnLinePayFragment fragment = new OnLinePayFragment();
        transaction.replace(R.id.ll_activity_yy_pay_order, fragment);
        transaction.commit();

        Bundle bundle = new Bundle();
        bundle.putString("paidMoney", paidMoney);
        bundle.putString("couponId", couponId);
        bundle.putSerializable("yyxcPost", yyxcPost);
        fragment.setArguments(bundle);

    }

    /**
     * Inflates one row per group order (serial number, amount, date, time range) and appends it to
     * ll_order_details2; an empty list adds no rows. It runs once per onCreate, so rows are not
     * duplicated.
     */
    private void setDetails2Data() {

        for (YYXCPost.GroupOrderNoListEntity entity : list) {
            String serialNo = entity.getSerialNo();
            String copeMoney = "¥" + entity.getCopeMoney();
            String timeScope = entity.getTime_scope();

            LinearLayout ll = (LinearLayout) View.inflate(this, R.layout.rl_yy_pay_order_details2, null);
            TextView tv_orderId = (TextView) ll.findViewById(R.id.tv2_rl_yy_pay_order_details2);
            TextView tv_copeMoney = (TextView) ll.findViewById(R.id.tv3_rl_yy_pay_order_details2);
            TextView tv_orderDate = (TextView) ll.findViewById(R.id.tv5_rl_yy_pay_order_details2);
            TextView tv_timeScope = (TextView) ll.findViewById(R.id.tv6_rl_yy_pay_order_details2);

            tv_orderId.setText(serialNo);
            tv_copeMoney.setText(copeMoney);
            tv_orderDate.setText(entity.getDate());
            tv_timeScope.setText(timeScope);

            ll_order_details2.addView(ll);
        }


    }

    /**
     * Adds one label/value row per map entry to ll_order_details1, in the map's insertion order.
     */
    private void setDetails1Data() {
        for (Map.Entry<String, String> entry : map.entrySet()) {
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
            // Any id not listed here is ignored.
            switch (v.getId()) {
                case R.id.rl_header_left:
                    // Closes this screen through AppManager rather than calling finish() directly.
                    AppManager.getAppManager().finishActivity(this);
                    break;
                case R.id.rl_ll_show:
                case R.id.tv_activity_pay_order_money:
                case R.id.iv_activity_yy_pay_order_more:
                    tv_order_title_money.setVisibility(View.GONE);
                    ll_order_details.setVisibility(View.VISIBLE);
                    isShowDetails = true;
                    break;
                case R.id.rl_ll_hide:
                case R.id.iv_activity_yy_pay_order_hide:
                    tv_order_title_money.setVisibility(View.VISIBLE);
                    ll_order_details.setVisibility(View.GONE);
                    isShowDetails = false;
                    break;
            }
        }
    }
}
