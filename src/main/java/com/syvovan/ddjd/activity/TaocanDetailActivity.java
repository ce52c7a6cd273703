/*
 * Shows the details of one package for a school. It reads name, schoolId and solutionId from the
 * launching intent, sets the header title, then sends a GET through xUtils with the stored cid and
 * token, using this activity as the callback. onSuccess parses the JSON with Gson, fills the text
 * views and two CustomTableView tables from the first show_info entry, and caches schoolName, name
 * and both prices in fields. The apply button forwards those cached fields to AffirmOrderActivity,
 * so until a response with res_code 1 arrives they hold only the intent's name and nulls.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.TaoCanDetail;
import com.syvovan.ddjd.utils.AppManager;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;
import com.syvovan.ddjd.view.CustomTableView;

import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 套餐详情
 *
 */
public class TaocanDetailActivity extends BaseActivity implements View.OnClickListener, Callback.CommonCallback<String> {
    private RelativeLayout rl_header_left;
    private TextView tv_header_title;
    private Intent intent;
    private TextView tv_name;
    private TextView tv_feature;
    private TextView tv_rule;
    private TextView tv_oldPrice;
    private Button btn_apply;
    private String solutionId;
    private CustomTableView ctv_sj;
    private CustomTableView ctv_service;
    private String[] sj_left_arr;
    private String[] sj_right_arr;
    private String[] service_left_arr;
    private String[] service_right_arr;
    private TextView tv_newPrice;
    private String schoolId;
    private String schoolName;
    private String oldPrice;
    private String newPrice;
    /**
     * Holds the first show_info entry of the latest response, or null when that list is missing or
     * empty.
     */
    private TaoCanDetail.ShowInfoEntity showInfoEntity;
    private String token;
    private String cid;
    /**
     * client_object and client_action go into every MyHttpParams built here, together with the
     * endpoint, to pick the server-side operation.
     */
    private String client_object="solution";//对象		RESTful中的对象
    private String client_action="get_solution";//动作		调用对象的动作
    private MyHttpParams params;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taocan_detail);
        intent = getIntent();
        if (intent != null) {
            name = intent.getStringExtra("name");
            schoolId = intent.getStringExtra("schoolId");
            solutionId = intent.getStringExtra("solutionId");
        }
        // initView must run first: initData writes the header title and starts the request whose
        // callback fills the other views.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        rl_header_left.setOnClickListener(this);
        btn_apply.setOnClickListener(this);
    }

    private void initData() {
        tv_header_title.setText(name.length() == 0 ? "" : name);

        sendRequestAndGetResult();
    }

    private void sendRequestAndGetResult() {
        // The "info" preferences are read on every call, so a resend picks up a cid or token saved
        // since the previous attempt; both values are cast to String.
        Map<String, ?> read = new SharedPreferencesUtil(this).readData("info");
        cid = (String) read.get("cid");
        token = (String) read.get("token");
        params = new MyHttpParams("http://203.0.113.10:8096/app/client.do",client_object,client_action);
        params.addBodyParameter("schoolId", schoolId);
        params.addBodyParameter("solutionId", solutionId);
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("token", token);
        // The request is asynchronous, and the result arrives in onSuccess, onError, onCancelled
        // and onFinished below.
        x.http().get(params,this);
    }

    private void initView() {
        //头部
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);
        //内容
        tv_name = (TextView) findViewById(R.id.tv_activity_taocan_detail_name);
        tv_newPrice = (TextView) findViewById(R.id.tv_activity_taocan_detail_priceNow);
        tv_oldPrice = (TextView) findViewById(R.id.tv_activity_taocan_detail_priceOld);
        tv_feature = (TextView) findViewById(R.id.tv_activity_taocan_detail_feature);
        // setPaintFlags replaces all paint flags, so anti-aliasing is set again next to the
        // strike-through on the old price.
        tv_oldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        ctv_sj = (CustomTableView) findViewById(R.id.ctv_activity_taocan_detail_sj);
        ctv_service = (CustomTableView) findViewById(R.id.ctv_activity_taocan_detail_service);
        tv_rule = (TextView) findViewById(R.id.tv_activity_taocan_detail_rule);
        btn_apply = (Button) findViewById(R.id.btn_activity_taocan_detail_apply);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.rl_header_left:
                    // Closes this screen through AppManager instead of calling finish directly.
                    AppManager.getAppManager().finishActivity(this);

                    break;
                case R.id.btn_activity_taocan_detail_apply://立即报名
                    // All extras come from fields that onSuccess caches; pressing the button
                    // before a successful response sends null schoolName and prices.
                    Intent applyIntent = new Intent(this, AffirmOrderActivity.class);
                    applyIntent.putExtra("schoolName", schoolName);
                    applyIntent.putExtra("name", name);
                    applyIntent.putExtra("oldPrice", oldPrice);
                    applyIntent.putExtra("newPrice", newPrice);
                    applyIntent.putExtra("schoolId", schoolId);
                    applyIntent.putExtra("solutionId", solutionId);
                    startActivity(applyIntent);
                    break;
            }
        }

    }


    @Override
    public void onSuccess(String result) {
        LogUtil.e(result);
        Gson gson = new Gson();
        TaoCanDetail taocanDetail = gson.fromJson(result,TaoCanDetail.class);
        List<TaoCanDetail.ShowInfoEntity> showInfo = taocanDetail.getShow_info();
        // Only the first entry is displayed; a null here skips the whole view update even when
        // res_code is 1.
        showInfoEntity = showInfo != null && showInfo.size() > 0 ? showInfo.get(0) : null;
        int res_code = taocanDetail.getRes_code();
        String res_msg = taocanDetail.getRes_msg();
        // res_code 1 fills the screen, and 0 shows the server's message. Any other code resends
        // the request only when CommonUtils.reLoading returns true. For example, res_code 2 with
        // reLoading true triggers a second GET that reads the preferences again.
        if(res_code==1){
            if (showInfoEntity != null) {
                schoolName = showInfoEntity.getSchoolName();
                name = showInfoEntity.getName();
                newPrice = showInfoEntity.getPlatPrice();
                oldPrice = showInfoEntity.getSolutionPrice();
                String schoolFeature = showInfoEntity.getSchoolFeature();
                String rule = showInfoEntity.getRule();
                tv_name.setText(name);
                // Only the current price gets the "¥" prefix, and the old price is shown as
                // received.
                tv_newPrice.setText("¥" + newPrice);
                tv_oldPrice.setText(oldPrice);
                tv_feature.setText(schoolFeature);
                tv_rule.setText(rule);
                btn_apply.setVisibility(View.VISIBLE);
                ctv_sj.setVisibility(View.VISIBLE);
                ctv_service.setVisibility(View.VISIBLE);
                // Two rows match the two right-hand values, subjectTwo and subjectThree, built
                // below.
                ctv_sj.setRowCount(2);
                sj_left_arr = getResources().getStringArray(R.array.study_time_left);
                ctv_sj.setLeftArr(sj_left_arr);
                String subjectTwo = showInfoEntity.getSubjectTwo();
                String subjectThree = showInfoEntity.getSubjectThree();
                String[] sj_rightArr = new String[]{subjectTwo, subjectThree};
                ctv_sj.setRightArr(sj_rightArr);
                // Six rows match the six values in service_rightArr. Their order (licenseType,
                // selfAppointCar, count, carType, timeType, studyLength) must line up with the
                // study_service_left labels.
                ctv_service.setRowCount(6);
                service_left_arr = getResources().getStringArray(R.array.study_service_left);
                ctv_service.setLeftArr(service_left_arr);
                String licenseType = showInfoEntity.getLicenseType();
                String selfAppointCar = null;
                // Only the exact string "no" shows 否; any other value, including null, shows 是.
                if ("no".equals(showInfoEntity.getSelfAppointCar())) {
                    selfAppointCar = "否";
                } else selfAppointCar = "是";
                String count = String.valueOf(showInfoEntity.getCount());
                String carType = showInfoEntity.getCarType();
                String timeType = showInfoEntity.getTimeType();
                String studyLength = showInfoEntity.getStudyLength();
                String[] service_rightArr = new String[]{licenseType, selfAppointCar, count, carType, timeType, studyLength};
                ctv_service.setRightArr(service_rightArr);
            }
        }else if(res_code==0){
            Toast.makeText(this,res_msg,Toast.LENGTH_SHORT).show();
        }else if(CommonUtils.reLoading(this)){
            sendRequestAndGetResult();
        }


    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Any transport failure shows one fixed toast and nothing is resent, unlike the res_code
        // branch in onSuccess.
        Toast.makeText(this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
