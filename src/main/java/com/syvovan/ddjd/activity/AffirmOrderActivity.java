/*
 * Builds the confirm-order screen: it fills the school, package name and price from the launching
 * intent, lets the user pick online ("1") or offline ("0") payment, opens ApplyInfoActivity and
 * UseDiscountActivity for results, and submits the order over HTTP. Results from those two screens
 * arrive in onActivityResult, which stores the applicant and coupon data and redraws the price
 * rows through setChangeData or setStartData. The texts of tv_info and tv_discount double as
 * state: submission goes ahead only when tv_info shows the filled label, and couponId is sent only
 * when tv_discount shows the chosen-coupon label. A reply with res_code 1 opens PayOrderActivity
 * with the serial number, order id and paid amount.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.UserOrderMsg;
import com.syvovan.ddjd.utils.AppManager;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 确认订单
 * <p>
 * Confirm-order screen. It collects registration info from ApplyInfoActivity, an optional
 * coupon from UseDiscountActivity and a pay mode, then sends the order and opens
 * PayOrderActivity.
 */
public class AffirmOrderActivity extends BaseActivity implements View.OnClickListener {

    //	返回键
    private RelativeLayout rl_header_left;
    private TextView tv_header_title;

    private TextView tv_school;
    private TextView tv_taocan;
    private RelativeLayout rl_registerInfo;
    private LinearLayout ll_onLine;
    private LinearLayout ll_offLine;
    private RadioButton rb_onLine;
    private RelativeLayout rl_discount;
    private TextView tv_oldPrice;
    private TextView tv_disPrice;
    private TextView tv_newPrice;
    private RadioButton rb_offLine;
    private Button btn_submit;
    private TextView tv_info;
    private TextView tv_discount;

    private String schoolName;
    private String name;
    private String oldPrice, newPrice;
    private String schoolId, solutionId;


    /**
     * Request codes that onActivityResult uses to tell the registration-info result (1) from the
     * coupon result (2).
     */
    private int infoRequestCode = 1;
    private int discountRequestCode = 2;

    private String userName;
    private String gender;
    private String cardNum;
    private String phoneNum;
    private String couponId;
    private String couponMoney;//优惠券的金额
    /**
     * Sent as orderType with the order and as applyType to UseDiscountActivity; nothing here
     * changes it from "0".
     */
    private String applyType = "0";
    /**
     * Pay mode, "1" for online and "0" for offline; set by the radio listeners and re-read from
     * the radio states before the coupon screen opens and before submitting.
     */
    private String applyMode;
    private String token;
    private String cid;
    private String disPrice;
    private int coupon;
    private String paidMoney;

    private UserOrderMsg userOrderMsg;

    /**
     * isUseDiscount and backApplyMode come from the coupon screen; backApplyMode is the pay mode
     * the coupon was picked under, and a later switch to the other mode drops the coupon.
     */
    private boolean isUseDiscount;
    private String backApplyMode;
    /**
     * These labels are both shown in tv_info and tv_discount and compared against their text, so
     * editing one string changes both the display and the checks in sendRequestAndGetResult.
     */
    private String info_state_wait = "去填写";
    private String info_state_suc = "已填写";
    private String discount_state_wait = "未使用优惠券";
    private String discount_state_suc = "已选择优惠券";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affirm_order);
        Intent intent = getIntent();
        if (intent != null) {
            schoolName = intent.getStringExtra("schoolName");
            name = intent.getStringExtra("name");
            oldPrice = intent.getStringExtra("oldPrice");
            newPrice = intent.getStringExtra("newPrice");
            schoolId = intent.getStringExtra("schoolId");
            solutionId = intent.getStringExtra("solutionId");
            userOrderMsg = (UserOrderMsg) intent.getSerializableExtra("userOrderMsg");
        }
        // Order matters: initData and initEvent use the views that initView looks up.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_header_title.setText("确认订单");
        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);

        tv_school = (TextView) findViewById(R.id.tv_activity_affirm_order_school);

        tv_taocan = (TextView) findViewById(R.id.tv_activity_affirm_order_taocan);

        rl_registerInfo = (RelativeLayout) findViewById(R.id.rl_activity_affirm_order_registerinfo);

        ll_onLine = (LinearLayout) findViewById(R.id.ll_activity_affirm_order_onLine);
        ll_offLine = (LinearLayout) findViewById(R.id.ll_activity_affirm_order_offLine);
        rb_onLine = (RadioButton) findViewById(R.id.rb_activity_affirm_order_onLine);

        rl_discount = (RelativeLayout) findViewById(R.id.rl_activity_affirm_order_discount);

        tv_oldPrice = (TextView) findViewById(R.id.tv_activity_affirm_order_oldPrice);

        tv_disPrice = (TextView) findViewById(R.id.tv_activity_affirm_order_disPrice);

        tv_newPrice = (TextView) findViewById(R.id.tv_activity_affirm_order_newPrice);

        rb_offLine = (RadioButton) findViewById(R.id.rb_activity_affirm_order_offLine);

        btn_submit = (Button) findViewById(R.id.btn_activity_affirm_order);

        tv_info = (TextView) findViewById(R.id.tv_activity_affirm_order_info);
        tv_discount = (TextView) findViewById(R.id.tv_activity_affirm_order_discount);


    }

    private void initData() {
        tv_info.setText(info_state_wait);
        tv_discount.setText(discount_state_wait);
        if (!TextUtils.isEmpty(schoolName)) {
            tv_school.setText(schoolName);
        }
        if (!TextUtils.isEmpty(name)) {
            tv_taocan.setText(name);
        }

        // Both price rows start at newPrice with a "0" discount, the same state that setStartData
        // restores.
        if (!TextUtils.isEmpty(newPrice)) {
            tv_oldPrice.setText("¥" + newPrice);
            tv_newPrice.setText("¥" + newPrice);
        }
        tv_disPrice.setText("0");

        // A passed UserOrderMsg counts as filled info and supplies name, gender and card number;
        // phoneNum is not read from it.
        if (userOrderMsg != null) {
            userName = userOrderMsg.getUserName();
            gender = userOrderMsg.getGender();
            cardNum = userOrderMsg.getCardNum();
            tv_info.setText(info_state_suc);
        } else {
            tv_info.setText(info_state_wait);
        }
    }

    private void initEvent() {
        rl_header_left.setOnClickListener(this);
        ll_onLine.setOnClickListener(this);
        ll_offLine.setOnClickListener(this);
        rb_onLine.setOnClickListener(this);
        rb_offLine.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        rl_registerInfo.setOnClickListener(this);
        rl_discount.setOnClickListener(this);

//        监听两个单选按钮选中情况的改变
        rb_onLine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking one radio and unchecking the other fires both listeners, which set
                // applyMode to the same value. If a coupon is active and the mode no longer
                // matches backApplyMode, prices reset and the coupon is dropped; e.g. a coupon
                // picked online ("1"), then tapping the offline row gives applyMode "0", which
                // differs from "1", so setStartData runs and isUseDiscount becomes false.
                if (isChecked) {
                    applyMode = "1";
                } else {
                    applyMode = "0";
                }
                if (isUseDiscount) {
                    if (!applyMode.equals(backApplyMode)) {
                        setStartData();
                        isUseDiscount = false;
                    }
                }
            }
        });
        rb_offLine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Mirror of the online listener with the values swapped: checked means "0",
                // unchecked means "1".
                if (isChecked) {
                    applyMode = "0";
                } else {
                    applyMode = "1";
                }
                if (isUseDiscount) {
                    if (!applyMode.equals(backApplyMode)) {
                        setStartData();
                        isUseDiscount = false;
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.rl_header_left:
                    AppManager.getAppManager().finishActivity(this);
                    break;
                // A row tap sets both radios explicitly; a direct radio tap has already checked
                // that radio, so its case only unchecks the other.
                case R.id.ll_activity_affirm_order_onLine:
                    rb_onLine.setChecked(true);
                    rb_offLine.setChecked(false);
                    break;
                case R.id.rb_activity_affirm_order_onLine:
                    rb_offLine.setChecked(false);
                    break;
                case R.id.ll_activity_affirm_order_offLine:
                    rb_onLine.setChecked(false);
                    rb_offLine.setChecked(true);
                    break;
                case R.id.rb_activity_affirm_order_offLine:
                    rb_onLine.setChecked(false);
                    break;
                // Existing applicant fields are passed along only when a UserOrderMsg came in; the
                // answer returns under infoRequestCode.
                case R.id.rl_activity_affirm_order_registerinfo:
                    Intent infoIntent=new Intent(AffirmOrderActivity.this,ApplyInfoActivity.class);
                    if (userOrderMsg != null) {
                        infoIntent.putExtra("userName", userName);
                        infoIntent.putExtra("gender", gender);
                        infoIntent.putExtra("cardNum", cardNum);
                    }
                    startActivityForResult(infoIntent, infoRequestCode);
                    break;
                case R.id.rl_activity_affirm_order_discount:
                    // The coupon screen opens only when both ids are present, otherwise the tap
                    // does nothing; the current pay mode, applyType and newPrice (as copeMoney)
                    // are passed with it.
                    if (!TextUtils.isEmpty(schoolId) && !TextUtils.isEmpty(solutionId)) {
                        Intent intent = new Intent(AffirmOrderActivity.this, UseDiscountActivity.class);
                        intent.putExtra("schoolId", schoolId);
                        intent.putExtra("solutionId", solutionId);
                        if (rb_onLine.isChecked()) {
                            applyMode = "1";
                        } else if (rb_offLine.isChecked()) {
                            applyMode = "0";
                        }
                        intent.putExtra("applyMode", applyMode);
                        intent.putExtra("applyType", applyType);
                        intent.putExtra("copeMoney", newPrice);
                        startActivityForResult(intent, discountRequestCode);
                    }

                    break;
                case R.id.btn_activity_affirm_order:
                    sendRequestAndGetResult();
                    break;
            }
        }
    }

    private void sendRequestAndGetResult() {
        // cid and token are read from the "info" preferences on every attempt, including retries.
        SharedPreferencesUtil spu = new SharedPreferencesUtil(AffirmOrderActivity.this);
        Map<String, ?> spuMap = spu.readData("info");
        cid = (String) spuMap.get("cid");
        token = (String) spuMap.get("token");

        // Submission needs tv_info to show the filled label; otherwise a toast asks for the
        // registration info and nothing is sent.
        if (info_state_suc.equals(tv_info.getText())) {
            final Intent intent = new Intent(AffirmOrderActivity.this, PayOrderActivity.class);
            MyHttpParams params = new MyHttpParams("http://203.0.113.4:8096/app_dudujiadao/client.do", "userOrder", "get_userOrder");
            //        学校和活动的id
            params.addBodyParameter("schoolId", schoolId);
            params.addBodyParameter("solutionId", solutionId);
//        个人信息
            params.addBodyParameter("name", userName);
            params.addBodyParameter("sex", gender);
            params.addBodyParameter("num", cardNum);
            params.addBodyParameter("mobile", phoneNum);

            params.addBodyParameter("orderStatus", "0");
            params.addBodyParameter("orderType", applyType);
            // The text after "¥" in tv_newPrice, e.g. "¥180" gives "180", so it carries the
            // discounted total once setChangeData has run; this local shadows the field of the
            // same name.
            final String paidMoney = tv_newPrice.getText().toString().split("¥")[1];
            params.addBodyParameter("ddmoney", newPrice);
            params.addBodyParameter("schoolMoney", oldPrice);
            params.addBodyParameter("copeMoney", newPrice);
            params.addBodyParameter("paidMoney", paidMoney);
            params.addBodyParameter("cid", cid);
            params.addBodyParameter("token", token);
            // couponId is sent only while tv_discount shows the chosen label, so a coupon dropped
            // by a pay-mode switch is left out.
            if (discount_state_suc.equals(tv_discount.getText())) {
                params.addBodyParameter("couponId", couponId);
            }
            // payType for PayOrderActivity and payMethod for the request come from the same radio
            // check.
            if (rb_onLine.isChecked()) {
                intent.putExtra("payType", "onLine");
                applyMode = "1";
            } else if (rb_offLine.isChecked()) {
                applyMode = "0";
                intent.putExtra("payType", "offLine");
            }

            params.addBodyParameter("payMethod", applyMode);
            LogUtil.e(params.getUri());
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.e(result);
                    Gson gson = new Gson();
                    CreateOrder createOrder = gson.fromJson(result, CreateOrder.class);
                    int res_code = createOrder.getRes_code();
                    String res_msg = createOrder.getRes_msg();
                    // res_code 1 opens PayOrderActivity with serialNo as a string, the order id
                    // and the paid amount; 0 shows res_msg; any other code calls
                    // CommonUtils.reLoading and, when it returns true, sends the whole request
                    // again.
                    if (res_code == 1) {
                        String serialNo = String.valueOf(createOrder.getSerialNo());
                        String id = createOrder.getId();
                        intent.putExtra("serialNo", serialNo);
                        intent.putExtra("paidMoney", paidMoney);
                        intent.putExtra("schoolName", schoolName);
                        intent.putExtra("name", name);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    } else if(res_code==0) {
                        Toast.makeText(x.app(), res_msg,Toast.LENGTH_SHORT).show();
                    }else if (CommonUtils.reLoading(AffirmOrderActivity.this)){
                        sendRequestAndGetResult();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Toast.makeText(AffirmOrderActivity.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            Toast.makeText(AffirmOrderActivity.this, "请填写报名信息", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent leaves all fields and views as they were.
        if (data != null) {
            if (requestCode == infoRequestCode && resultCode == RESULT_OK) {
                userName = data.getStringExtra("userName");
                gender = data.getStringExtra("gender");
                cardNum = data.getStringExtra("cardNum");
                phoneNum = data.getStringExtra("phoneNum");
                // The info counts as filled only when all four values are non-empty; otherwise
                // tv_info keeps its previous label.
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(gender) && !TextUtils.isEmpty(cardNum) && !TextUtils.isEmpty(phoneNum)) {
                    tv_info.setText(info_state_suc);
                }

            }
            if (requestCode == discountRequestCode && resultCode == RESULT_OK) {
                couponId = data.getStringExtra("couponId");
                backApplyMode = data.getStringExtra("applyMode");
                isUseDiscount = data.getBooleanExtra("isUseDiscount", false);
                paidMoney = data.getStringExtra("paidMoney");
                couponMoney = data.getStringExtra("couponMoney");
                // A coupon is shown only if it was picked under the current pay mode; e.g.
                // backApplyMode "1" with online checked shows the discount, while backApplyMode
                // "0" with online checked leaves the prices untouched. A result without a coupon
                // resets to the start prices.
                if (isUseDiscount) {
                    if (backApplyMode != null && backApplyMode.equals(applyMode)) {
                        setChangeData();
                    }
                } else {
                    setStartData();
                }

            }
        }


    }

    /**
     * Shows couponMoney as a deduction and paidMoney as the total, e.g. "20" and "160" become
     * "-¥20" and "¥160"; the old-price row is left as set in initData.
     */
    private void setChangeData() {
        tv_discount.setText(discount_state_suc);
        tv_disPrice.setText("-¥" + couponMoney);
        tv_newPrice.setText("¥" + paidMoney);
    }

    /**
     * Restores the undiscounted state from initData: unused-coupon label, "0" discount and
     * newPrice as the total.
     */
    private void setStartData() {
        tv_discount.setText(discount_state_wait);
        tv_disPrice.setText("0");
        tv_newPrice.setText("¥" + newPrice);
    }

    /**
     * Gson target for the order reply; res_code, res_msg, id and serialNo are read, and serialNo
     * arrives as an int that the caller turns into a string.
     */
    class CreateOrder {
        private String id;
        private int res_code;
        private String res_msg;
        private int serialNo;

        public void setId(String id) {
            this.id = id;
        }

        public void setRes_code(int res_code) {
            this.res_code = res_code;
        }

        public void setRes_msg(String res_msg) {
            this.res_msg = res_msg;
        }

        public void setSerialNo(int serialNo) {
            this.serialNo = serialNo;
        }

        public String getId() {
            return id;
        }

        public int getRes_code() {
            return res_code;
        }

        public String getRes_msg() {
            return res_msg;
        }

        public int getSerialNo() {
            return serialNo;
        }
    }


}
