/*
 * Payment screen for an order. It reads the order number, amount, school, name, id and payType
 * from Intent extras. It shows four of these in header text views and loads a payment fragment
 * into the ll_activity_pay_order container according to payType. initView binds the views before
 * initData writes to them, and the back button is wired last.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.fragment.OffLineFragment;
import com.syvovan.ddjd.fragment.OnLinePayFragment;
import com.syvovan.ddjd.utils.AppManager;

public class PayOrderActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView tv_header_title, tv_num, tv_price, tv_school, tv_taocan;
    private RelativeLayout rl_header_left;
    private LinearLayout ll_fragment;
    private String payType, serialNo, paidMoney, schoolName, name, id;
    private FragmentManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        Intent intent = getIntent();
        // With no Intent every field stays null, so setTextData skips those views and no payment
        // fragment is loaded.
        if (intent != null) {
            payType = intent.getStringExtra("payType");
            serialNo = intent.getStringExtra("serialNo");
            paidMoney = intent.getStringExtra("paidMoney");
            schoolName = intent.getStringExtra("schoolName");
            name = intent.getStringExtra("name");
            id = intent.getStringExtra("id");
        }
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        manager = getSupportFragmentManager();
        // A null or empty payType loads no fragment. A value other than "onLine" or "offLine" also
        // matches no case and leaves the container as laid out.
        if (!TextUtils.isEmpty(payType)){
            switch (payType) {
                case "onLine":
                    // replace swaps whatever fragment currently sits in the container for the
                    // online payment fragment.
                    FragmentTransaction transaction = manager.beginTransaction();
                    OnLinePayFragment fragment = new OnLinePayFragment();
                    transaction.replace(R.id.ll_activity_pay_order, fragment);
                    transaction.commit();
                    // The online fragment receives paidMoney and id through its arguments bundle,
                    // under the same key names.
                    Bundle bundle = new Bundle();
                    bundle.putString("paidMoney", paidMoney);
                    bundle.putString("id", id);
                    fragment.setArguments(bundle);
                    break;
                case "offLine":
                    FragmentTransaction transaction2 = manager.beginTransaction();
                    // The offline fragment is given no arguments.
                    transaction2.replace(R.id.ll_activity_pay_order, new OffLineFragment());
                    transaction2.commit();
                    break;
            }
        }

        setTextData(tv_num, serialNo);
        // The wrapped string is never empty, so unlike the other three views this one is always
        // updated, even when paidMoney is missing.
        setTextData(tv_price, "¥" + paidMoney + "元");
        setTextData(tv_school, schoolName);
        setTextData(tv_taocan, name);
    }

    /**
     * Leaves the view's layout text untouched when data is null or empty, so missing extras do not
     * blank the field.
     */
    private void setTextData(TextView textView, String data) {
        if (!TextUtils.isEmpty(data)) {
            textView.setText(data);
        }
    }

    private void initEvent() {
        rl_header_left.setOnClickListener(this);
    }

    private void initView() {
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_header_title.setText("支付订单");
        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);
        tv_num = (TextView) findViewById(R.id.tv_activity_pay_order_num);
        tv_price = (TextView) findViewById(R.id.tv_activity_pay_order_price);
        tv_school = (TextView) findViewById(R.id.tv_activity_pay_order_school);
        tv_taocan = (TextView) findViewById(R.id.tv_activity_pay_order_taocan);
        ll_fragment = (LinearLayout) findViewById(R.id.ll_activity_pay_order);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.rl_header_left:
                    // Closes this screen through AppManager. Clicks from any other view id are
                    // ignored.
                    AppManager.getAppManager().finishActivity(this);
                    break;
            }
        }
    }

}
