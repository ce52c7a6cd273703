/*
 * Fetches the user's coupon list once and shows it. onCreate sets up the views, then
 * getDataFromService posts a request with the stored cid and token plus fixed filter values. On
 * res_code 1 the response supplies the coupon list and a school name, and initData builds a
 * DiscountAdapter from both. res_code 2 may repeat the request through CommonUtils.reLoading, and
 * any other code or a network error shows a toast. Only page 1 is requested, and no load-more
 * listener is set on the XListView.
 */
package com.syvovan.ddjd.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.adapter.DiscountAdapter;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.Discount2;
import com.syvovan.ddjd.utils.AppManager;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;
import com.syvovan.ddjd.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Description: 优惠券
 */
public class DiscountActivity extends BaseActivity implements View.OnClickListener {
    private XListView mListView;
    private RelativeLayout rl_header_left;
    private TextView tv_header_title;
    private DiscountAdapter mAdapter;
    /**
     * Starts empty and is replaced by the list from the response. No adapter exists until a
     * request succeeds, so the list view shows nothing before then.
     */
    private List<Discount2.CouponListEntity> mList = new ArrayList<>();
    /**
     * Rebuilt on every call, so a retry sends a freshly built set of parameters.
     */
    private MyHttpParams params;
    private String res_msg;
    private int res_code;
    private String schoolName;


    private String client_object = "coupon";
    private String client_action = "get_coupon_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);
        initView();
        getDataFromService();
        initEvent();
    }

    private void getDataFromService() {
        SharedPreferencesUtil mUtil = new SharedPreferencesUtil(this);
        // Casts the stored map to String values, which holds as long as the "info" entries read
        // here are strings.
        Map<String, String> map = (Map<String, String>) mUtil.readData("info");
        String cid = map.get("cid");
        String token = map.get("token");

        params = new MyHttpParams("http://203.0.113.10:8096/app_dudujiadao/client.do", client_object, client_action);

        params.addBodyParameter("cid", cid);
        params.addBodyParameter("token", token);
        Log.e("TAG", "DiscountActivity cid = " + cid);

        // The filter values and page_num are fixed, so this screen only ever asks for the first
        // page with these same filters.
        params.addBodyParameter("applyMode", "2");
        params.addBodyParameter("applyType", "2");

        params.addBodyParameter("coupon", "0");
        params.addBodyParameter("page_num", "1");
        Log.e("TAG", "DiscountActivity  getDataFromService: " + params.getUri());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAG", "DiscountActivity  onSuccess: " + result);

                Gson gson = new Gson();
                Discount2 discount2 = gson.fromJson(result, Discount2.class);
                res_code = discount2.getRes_code();
                res_msg = discount2.getRes_msg();
                if (res_code == 1) {
                    Log.e("TAG", "DiscountActivity  onSuccess: res_msg = " + res_msg);
                    Log.e("TAG", "DiscountActivity  onSuccess: discount2.getCoupon_list() = " + discount2.getCoupon_list());
                    // schoolName must be set before initData, because the adapter is built with
                    // it.
                    schoolName = discount2.getSchoolName();
                    Log.e("TAG", "DiscountActivity  onSuccess: schoolName = " + schoolName);
                    mList = discount2.getCoupon_list();//给数据集赋值
                    // Each successful response builds a new adapter around the list it just
                    // received.
                    initData();
                    Log.e("TAG", "DiscountActivity  onSuccess: discount2.getCoupon_list().isEmpty = " + discount2.getCoupon_list().isEmpty());
                } else if (res_code == 2) {//系统级错误提示
                    if (CommonUtils.reLoading(DiscountActivity.this)) {
                        getDataFromService();
                    }
                } else {
                    Toast.makeText(DiscountActivity.this, "获取优惠券失败，请退出重试", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("TAG", "DiscountActivity  onError: ");
                Toast.makeText(DiscountActivity.this, "获取优惠券失败，请退出重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.e("TAG", "DiscountActivity  onCancelled: ");
            }

            @Override
            public void onFinished() {
                Log.e("TAG", "DiscountActivity  onFinished: ");
            }
        });

    }

    private void initEvent() {
        rl_header_left.setOnClickListener(this);
    }

    private void initData() {
        mAdapter = new DiscountAdapter(mList, this, schoolName);
        mListView.setAdapter(mAdapter);


    }


    private void initListData(List<Discount2.CouponListEntity> coupon_list) {

        mList = coupon_list;

        Log.e("TAG", "DiscountActivity  initListData: " + mList.isEmpty());
    }

    private void initView() {
        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_header_title.setText("我的优惠券");
        mListView = (XListView) findViewById(R.id.lv_activity_discount);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.rl_header_left://左上角返回键
                    AppManager.getAppManager().finishActivity(this);
                    break;


            }
        }
    }
}
