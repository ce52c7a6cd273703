/*
 * Confirmation screen for a booking order passed in as a serialized YYXCPost. It shows the school,
 * teacher, date, booked time ranges and amount due, and lets the user pick a coupon through
 * UseDiscountActivity. On submit it validates the order with the server, then moves to the pay
 * screen or, when nothing is due, straight to ApplySuccessActivity. paidMoney starts equal to
 * copeMoney and is replaced by the coupon result in onActivityResult; isUseDiscount and couponId
 * decide what the validation request and the pay screen receive. Leaving through the header back
 * area asks the server to cancel the booked group.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.commen.Contstants;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.YYXCPost;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

public class YYAffirmOrderActivity extends BaseActivity implements View.OnClickListener {
    private String orderType;
    private String date;
    private String paidMoney;
    private TextView tv_header_title;
    private RelativeLayout rl_header_left;
    private TextView tv_orderType;
    private TextView tv_School;
    private TextView tv_Teacher;
    private TextView tv_Date;
    private LinearLayout ll_Time;
    private TextView tv_needPay;
    private TextView tv_discount;
    private TextView tv_pay;
    private TextView tv_useDiscount;
    private Button submitOrder;
    /**
     * Prefix placed before every amount shown on screen.
     */
    private String moneyIcon = "¥";//货币类型(人民币)
    private List<YYXCPost.GroupOrderNoListEntity> entityList;
    /**
     * Total due before any coupon, held as text; paidMoney falls back to this value.
     */
    private String copeMoney;
    private ImageView iv_useDiscount;
    /**
     * Set from the coupon screen's result; couponId is added to the validation request only when
     * this is true.
     */
    private boolean isUseDiscount = false;
    private Map<String, ?> map;
    private String cid;
    private MyHttpParams params;
    private String couponId;
    private YYXCPost yyxcPost;
    /**
     * Coupon amount from UseDiscountActivity; it stays null until a coupon result arrives and is
     * passed on to the pay screen as it is.
     */
    private String couponMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yy_arrirm_order);
        // getData must come first because initData reads yyxcPost, entityList and date. initView
        // must run before initData, which writes into the views it looks up.
        getData();
        initView();
        initData();
        initEvent();
    }

    /**
     * Re-reads the stored "info" map on each call, so every request, including the retry after
     * res_code 2, uses the cid and token stored at that moment.
     */
    private void getSPdata() {
        SharedPreferencesUtil spu = new SharedPreferencesUtil(this);
        map = spu.readData("info");
        cid = (String) map.get("cid");
    }

    /**
     * Requires the intent to carry a yyxcPost whose order list has at least one entry; the date of
     * the first entry is the one displayed.
     */
    private void getData() {
        yyxcPost = (YYXCPost) getIntent().getSerializableExtra("yyxcPost");
        copeMoney = yyxcPost.getTotal_cope_money() + "";
        entityList = yyxcPost.getGroup_order_no_list();
        date = entityList.get(0).getDate();
        orderType = getIntent().getStringExtra("orderType");
        // Until a coupon is chosen, the amount to pay equals the amount due.
        paidMoney = copeMoney;
        Log.e("TAG", "YYAffirmOrderActivity  getData: orderType= " + orderType + ", copeMoney = " + copeMoney);
    }

    private void initEvent() {
        rl_header_left.setOnClickListener(this);
        submitOrder.setOnClickListener(this);
        tv_useDiscount.setOnClickListener(this);
        iv_useDiscount.setOnClickListener(this);
    }

    private void initData() {
        tv_header_title.setText("提交订单");
        tv_orderType.setText(orderType);
        tv_School.setText(yyxcPost.getSchoolName());
        tv_Teacher.setText(TextUtils.isEmpty(yyxcPost.getTeacherName()) ? "" : yyxcPost.getTeacherName());
        tv_Date.setText(date);
        tv_needPay.setText(moneyIcon + yyxcPost.getTotal_cope_money());
        tv_pay.setText(moneyIcon + yyxcPost.getTotal_cope_money());
        setLinearLayoutView(ll_Time);
    }

    /**
     * Adds one grey TextView per order entry, showing its time range. It appends without clearing
     * the layout, so it is meant to run once, from initData.
     */
    private void setLinearLayoutView(LinearLayout ll_time) {
        for (YYXCPost.GroupOrderNoListEntity entity : entityList) {
            TextView tv = new TextView(this);
            tv.setText(entity.getTime_scope());
            tv.setTextColor(Color.GRAY);
            ll_time.addView(tv);
        }
    }

    private void initView() {
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);

        tv_orderType = (TextView) findViewById(R.id.tv_activity_yyaffirmorder_type);
        tv_School = (TextView) findViewById(R.id.tv_activity_yyaffirmorder_school);
        tv_Teacher = (TextView) findViewById(R.id.tv_activity_yyaffirmorder_teacher);
        tv_Date = (TextView) findViewById(R.id.tv_activity_yyaffirmorder_date);
        ll_Time = (LinearLayout) findViewById(R.id.ll_fragment_orderinfo);
        tv_needPay = (TextView) findViewById(R.id.tv_activity_yyaffirmorder_needpay);
        tv_discount = (TextView) findViewById(R.id.tv_activity_yyaffirmorder_discount);
        tv_pay = (TextView) findViewById(R.id.tv_activity_yyaffirmorder_pay);
        tv_useDiscount = (TextView) findViewById(R.id.tv_activity_affirmorder_usediscount);
        iv_useDiscount = (ImageView) findViewById(R.id.yhq);
        submitOrder = (Button) findViewById(R.id.btn_activity_affirm_order);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the coupon label and its icon open the coupon picker and pass it the
            // undiscounted copeMoney. The chosen coupon comes back in onActivityResult under
            // YYXC_REQUEST_CODE.
            case R.id.tv_activity_affirmorder_usediscount:
            case R.id.yhq:
                Intent intent = new Intent(this, UseDiscountActivity.class);
                intent.putExtra("applyMode", "1");
                intent.putExtra("applyType", "1");
                intent.putExtra("copeMoney", copeMoney);
                startActivityForResult(intent, Contstants.YYXC_REQUEST_CODE);
                break;
            case R.id.btn_activity_affirm_order:
                checkOrderIsEffective();
                break;
            case R.id.rl_header_left:
                // The cancel request is only sent; finish runs right away without waiting for its
                // reply.
                cancelMyYY();
                finish();
                break;
        }
    }

    //取消已经在预约列表中显示的预约订单
    private void cancelMyYY() {
        getSPdata();
        String token = (String) map.get("token");
        params = new MyHttpParams("http://203.0.113.10:8096/app_example/client.do", "appoint", "exec_cancel");
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("token", token);
        params.addBodyParameter("group_id", yyxcPost.getGroup_id());
        // The reply is only logged and errors or cancellation are ignored, so the screen closes
        // whatever the outcome.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAG", "YYAffirmOrderActivity  onSuccess cancleOrder: result = " + result);
            }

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


    /**
     * Sends the order for validation with payType "nopay", the current paidMoney and the
     * undiscounted copeMoney, then routes on the reply's res_code.
     */
    private void checkOrderIsEffective() {
        getSPdata();
        String token = (String) map.get("token");
        params = new MyHttpParams("http://203.0.113.10:8096/app_example/client.do", "appoint", "exec_order_validate");
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("token", token);
        params.addBodyParameter("payType", "nopay");
        params.addBodyParameter("groupId", yyxcPost.getGroup_id());
        params.addBodyParameter("payMoney", paidMoney);
        params.addBodyParameter("copeMoney", copeMoney);
        Log.e("TAG", "YYAffirmOrderActivity  checkOrderIsEffective: copeMoney = " + copeMoney);
        Log.e("TAG", "YYAffirmOrderActivity  checkOrderIsEffective: isSame = " + paidMoney.equals(copeMoney));
        //如果使用了优惠券,则携带优惠券的couponId;
        if (isUseDiscount) {
            params.addBodyParameter("couponId", couponId);
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAG", "YYAffirmOrderActivity  onSuccess: checkOrder result = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int res_code = (int) jsonObject.get("res_code");
                    String res_msg = (String) jsonObject.get("res_msg");
                    //进入到支付页面
                    if (res_code == 1) {
                        //如果应付0元(含用优惠券抵到0元)不进入付款页面,直接申请成功
                        if (Double.parseDouble(paidMoney) == 0) {
                            startActivity(new Intent(YYAffirmOrderActivity.this, ApplySuccessActivity.class));
                        } else {
                            startYYPayOrderActivity();
                        }
                    } else if (res_code == 2) {
                        // For code 2, CommonUtils.reLoading is called. When it returns true, the
                        // same validation is sent again with freshly read preferences; when it
                        // returns false, the flow ends with no message.
                        boolean reLoading = CommonUtils.reLoading(YYAffirmOrderActivity.this);
                        if(reLoading){
                                checkOrderIsEffective();
                        }
                    } else {
                        // Any other code shows the server's res_msg to the user.
                        Toast.makeText(YYAffirmOrderActivity.this, res_msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON, or that lacks res_code or res_msg, ends up
                    // here.
                    Toast.makeText(YYAffirmOrderActivity.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(YYAffirmOrderActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Gives the pay screen the order type, coupon data and amount to pay as extras, plus yyxcPost
     * in a bundle. couponId and couponMoney are null when no coupon was picked.
     */
    private void startYYPayOrderActivity() {
        Intent submitIntent = new Intent(YYAffirmOrderActivity.this, YYPayOrderActivity.class);
        submitIntent.putExtra("orderType", orderType);
        submitIntent.putExtra("couponMoney", couponMoney);
        submitIntent.putExtra("paidMoney", paidMoney);
        submitIntent.putExtra("couponId", couponId);
        Log.e("TAG", "YYAffirmOrderActivity  onClick: paidMoney = " + paidMoney + "couponMoney = " + couponMoney);
        //-------传递的参数yyxcPost里不包括orderType-------
        Bundle bundle = new Bundle();
        bundle.putSerializable("yyxcPost", yyxcPost);
        submitIntent.putExtras(bundle);
        startActivity(submitIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results leave the current amounts unchanged.
        if (requestCode == Contstants.YYXC_REQUEST_CODE && resultCode == RESULT_OK) {
            couponId = data.getStringExtra("couponId");
            // Both amounts come back as strings and are shown exactly as received; for example, a
            // paidMoney of "80" is shown as ¥80.
            paidMoney = data.getStringExtra("paidMoney");
            couponMoney = data.getStringExtra("couponMoney");
            Log.e("TAG", "YYAffirmOrderActivity  onActivityResult: paidMoney = " + paidMoney + "couponMoney = " + couponMoney);

            isUseDiscount = data.getBooleanExtra("isUseDiscount", false);
            if (isUseDiscount) {
                tv_useDiscount.setText("已使用优惠券");
                tv_discount.setText(moneyIcon + couponMoney);
                tv_pay.setText(moneyIcon + paidMoney);
            } else {
                tv_useDiscount.setText("未使用优惠券");
                // Turning the coupon off restores the full amount, so an earlier coupon result no
                // longer lowers the amount that is validated.
                paidMoney = copeMoney;
                tv_discount.setText(moneyIcon + "0");
                tv_pay.setText(moneyIcon + paidMoney);
            }
        }
    }
}
