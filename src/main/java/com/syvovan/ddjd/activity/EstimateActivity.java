/*
 * Lets the signed-in user give a star rating and a written review, then submits it to the server.
 * onCreate reads the review type from the launching Intent and the cid and token saved under
 * "info" in shared preferences. It then runs initView, initData and initEvent in that order,
 * because the later two use the views that initView looks up. Pressing the publish button copies
 * the rating, the trimmed text and the anonymity choice into fields, and sendMsg2Service sends
 * them with cid and token. The server's reply message, or a failure notice, is shown as a toast.
 */
package com.syvovan.ddjd.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.JsonCommon;
import com.syvovan.ddjd.utils.AppManager;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

public class EstimateActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_estimateObject,tv_time,tv_score,tv_header_title;
    private RatingBar rb_score;
    private EditText et_estimate;
    private CheckBox cb_estimate;
    private Button btn_estimate;
    private RelativeLayout rl_header_left;
    /**
     * estimateType picks both the heading label in initData and the server action in
     * sendMsg2Service, so it must be read before initData runs.
     */
    private String estimateType;
    private String cid,token;
    /**
     * These are filled only in onClick and read in sendMsg2Service, so they always hold the values
     * from the most recent press.
     */
    private String score,evaluation,anonymous;
    private MyHttpParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estimate);

        estimateType = getIntent().getStringExtra("estimateType");
        SharedPreferencesUtil sp = new SharedPreferencesUtil(this);
        Map<String,?> map = sp.readData("info");
        cid = (String) map.get("cid");
        token = (String) map.get("token");

        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
//       评分星级监听事件
        rb_score.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The rating is read back from the bar and shown with the 分 suffix; for example,
                // three and a half stars displays as "3.5分".
                float currentRating = ratingBar.getRating();
                tv_score.setText(currentRating+"分");
            }
        });

//        设置发表点击事件
        btn_estimate.setOnClickListener(this);
//        返回监听
        rl_header_left.setOnClickListener(this);
    }

    private void initData() {
//        设置评价类型
        if (estimateType.equals("预约")){
            tv_estimateObject.setText("教练评价");
        }else {
            tv_estimateObject.setText("驾校评价");
        }
//        设置当前时间
        String currentTime = getCurrentTime();
        if (!TextUtils.isEmpty(currentTime)){
            tv_time.setText(currentTime);
        }
    }

    private void initView() {
//        头部
        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_header_title.setText("评价");

//        评价
        tv_estimateObject = (TextView) findViewById(R.id.tv_activity_estimate_object);
        tv_time = (TextView) findViewById(R.id.tv_activity_estimate_time);
        rb_score =(RatingBar) findViewById(R.id.rb_activity_estimate_score);
        tv_score = (TextView) findViewById(R.id.tv_activity_estimate_score);
        et_estimate = (EditText) findViewById(R.id.et_activity_estimate);
        cb_estimate = (CheckBox) findViewById(R.id.cb_activity_estimate_anonymity);
        btn_estimate = (Button) findViewById(R.id.btn_activity_estimate);
    }

    /**
     * Formats the device's current time in the default locale and time zone with a 24-hour clock,
     * so 2 pm shows as 14 in the HH field.
     */
    public String getCurrentTime(){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sd.format(calendar.getTime());
    }

    @Override
    public void onClick(View v) {
//        点击事件处理
        if (v != null){
            switch (v.getId()){
//                设置发表按钮
                case R.id.btn_activity_estimate:
                    //                    评论页面
                    score = String.valueOf(rb_score.getRating());
                    evaluation = et_estimate.getText().toString().trim();
                    anonymous = "yes";
//                    判断是否匿名
                    if (cb_estimate.isChecked()){
                        anonymous = "yes";
                    }else {
                        anonymous = "no";
                    }
//                    想服务器发送请求
                    sendMsg2Service();
                    Log.e("TAG", "EstimateActivity  onClick: " );
                    break;

//                点击返回按钮
                case R.id.rl_header_left:
                    AppManager.getAppManager().finishActivity(this);
                    break;
            }
        }
    }

    /**
     * 想服务器发送
     */
    private void sendMsg2Service() {
        // A new request is built on every submit. The object and action pair differs only in the
        // action name, teacher or school, which is chosen by the same estimateType test that
        // initData uses.
        params = null;
        if (estimateType.equals("预约")){
            params = new MyHttpParams("http://203.0.113.10:8096/app_dudujiadao/client.do", "evaluate", "add_teacherEvaluate");
        }else {
            params = new MyHttpParams("http://203.0.113.10:8096/app_dudujiadao/client.do", "evaluate", "add_schoolEvaluate");
        }
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("token",token);
        params.addBodyParameter("score",score);
        // The body key is "evalute" and carries the trimmed review text; an empty text box sends
        // an empty string.
        params.addBodyParameter("evalute",evaluation);
        params.addBodyParameter("anonymous",anonymous);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAG", "EstimateActivity  onSuccess: result = "+result );
                // Only res_msg from the reply is used and res_code is not checked, so the server's
                // message is shown whether the review was accepted or not.
                JsonCommon answer = new Gson().fromJson(result, JsonCommon.class);
                Toast.makeText(EstimateActivity.this, answer.getRes_msg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the entered text, rating and checkbox keep their values, so pressing
                // publish again resends the same review.
                Toast.makeText(EstimateActivity.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
