/*
 * Shows one coach's profile and a paged list of student evaluations. onCreate takes teacherId from
 * the Intent. initView inflates the profile header into the XListView and finds its child views,
 * initData creates the evaluation list and image manager and sends the first request, and
 * initEvent wires the click and load-more listeners. Each request sends the stored cid and token
 * plus page_num. The response fills the profile header only for page 1, and replaces the
 * evaluation list on page 1 or appends to it on later pages. page_num is the shared paging state:
 * onLoadMore increments it and onError rolls it back.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.adapter.EstimateAdapter;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.CoachDetail;
import com.syvovan.ddjd.model.Estimate;
import com.syvovan.ddjd.utils.AppManager;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;
import com.syvovan.ddjd.widget.XListView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.ImageManager;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CoachDetailActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private RelativeLayout rl_header_left;
    private TextView tv_header_title;
    private XListView mListView;
    private EstimateAdapter mAdapter;
    private List<CoachDetail.TeacherInfoEntity> list_teacher;
    private List<Estimate> list_estimate;
    private ImageManager imageManager;
    private View headerView;
    private String teacherId;
    private TextView tv_score;
    private RatingBar rb_score;
    private TextView tv_teacherNum;
    private TextView tv_age;
    private TextView tv_carAge;
    private TextView tv_carNum;
    private TextView tv_carType;
    private TextView tv_teacherName;
    private ImageView iv_gender;
    private ImageView iv_portrait;
    private String token;
    private String cid;
    private ImageView iv_chat;
    private String teacherName;
    /**
     * client_object and client_action go into the MyHttpParams constructor together with the
     * endpoint, and so choose the server operation for every request here.
     */
    private String client_object = "teacher";
    private String client_action = "show_teacher";
    /**
     * Pages are 1-based; only page 1 fills the profile header and creates a fresh adapter.
     */
    private int page_num = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_detail);

        Intent getIntent = getIntent();
        if (null != getIntent) {
            teacherId = getIntent.getStringExtra("teacherId");
        }

        initView();
        initData();
        initEvent();
    }

    private void initData() {
        list_estimate = new ArrayList<>();
        imageManager = x.image();
        sendHttpRequest();
    }

    /**
     * cid and token are read from the "info" preferences on every call, so each page and each
     * retry uses the currently saved values.
     */
    private void sendHttpRequest() {
        SharedPreferencesUtil mUtil = new SharedPreferencesUtil(this);
        Map<String, ?> readData = mUtil.readData("info");
        cid = (String) readData.get("cid");
        token = (String) readData.get("token");
        MyHttpParams params = new MyHttpParams("http://203.0.113.10:8096/app_dudujiadao/client.do", client_object,
                client_action);
        // teacherId and page_num are sent together, and only when teacherId is non-empty.
        if (!TextUtils.isEmpty(teacherId)) {
            params.addBodyParameter("teacherId", teacherId);
            params.addBodyParameter("page_num", page_num + "");
        }
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("token", token);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
                Gson gson = new Gson();
                CoachDetail coachDetail = gson.fromJson(result, CoachDetail.class);
                List<Estimate> addList = coachDetail.getEvaluate_list();
                // res_code 1 is success and 0 shows the server's message. Any other code goes to
                // CommonUtils.reLoading, and when that returns true the same request is repeated
                // with the unchanged page_num.
                int res_code = coachDetail.getRes_code();
                String res_msg = coachDetail.getRes_msg();
                if (res_code == 1) {
                    list_teacher = coachDetail.getTeacher_info();
                    // 设置基本信息
                    if (page_num == 1) {
                        setBasicData();
                    }
                    // 判断评价list里
                    if (addList != null && addList.size() != 0) {
                        // 加载更多 如果评价小于15条，则让XListView不能加载更多
                        if (addList.size() < 15) {
                            mListView.setPullLoadEnable(false);
                            mListView.setAutoLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            mListView.setAutoLoadEnable(true);
                        }
                        // Fewer than 15 items is treated as the last page. For example, page 3
                        // returning 7 evaluations switches pull and auto loading off, while
                        // exactly 15 leaves them on. In that case the next page may come back
                        // empty and land in the else branch below, which turns loading off.
                        setData(addList);
                    } else {
                        // An empty first page removes the adapter so no rows show, and tells the
                        // user there are no evaluations. An empty later page only stops further
                        // loading and keeps the rows already shown.
                        if (page_num == 1) {
                            mListView.setAdapter(null);
                            mListView.setPullLoadEnable(false);
                            mListView.setAutoLoadEnable(false);
                            Toast.makeText(CoachDetailActivity.this, "暂无学员评价数据", Toast.LENGTH_SHORT).show();
                        } else {
                            mListView.setPullLoadEnable(false);
                            mListView.setAutoLoadEnable(false);
                        }
                    }
                } else if (res_code == 0) {
                    Toast.makeText(CoachDetailActivity.this, res_msg, Toast.LENGTH_SHORT).show();
                } else {
                    // 系统级提示
                    boolean reLoading = CommonUtils.reLoading(CoachDetailActivity.this);
                    if (reLoading) {
                        sendHttpRequest();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(CoachDetailActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                // 加载更多失败：退回页码，可以再次加载
                if (page_num > 1) {
                    // Undo the increment from onLoadMore: for example, a failed request for page 3
                    // sets page_num back to 2. Re-enabling loading lets the next onLoadMore ask
                    // for page 3 again. A failed first page leaves page_num at 1 and the loading
                    // flags untouched.
                    page_num--;
                    mListView.setPullLoadEnable(true);
                    mListView.setAutoLoadEnable(true);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Page 1 makes the new list the backing list and builds a new adapter for it. Later pages
     * append through addDatas on the existing adapter, so page 1 must have succeeded with data
     * first.
     */
    private void setData(List<Estimate> addList) {
        if (page_num == 1) {
            list_estimate = addList;
            mAdapter = new EstimateAdapter(this, list_estimate, imageManager);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.addDatas(addList);
        }
    }


    // 设置基本信息
    private void setBasicData() {
        // Only the first teacher entry is used. When the list is null or empty, the header keeps
        // the layout's defaults.
        if (list_teacher != null && list_teacher.size() > 0) {

            // 显示头像
            String photo = list_teacher.get(0).getPhoto();
            if (!TextUtils.isEmpty(photo)) {
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setImageScaleType(ImageView.ScaleType.FIT_XY).setFailureDrawableId(R.mipmap.img_loading)
                        .setLoadingDrawableId(R.mipmap.img_loading).build();
                // The photo value is a path appended to the server host. The loading image also
                // serves as the failure image.
                imageManager.bind(iv_portrait, "http://203.0.113.10:8096" + photo, imageOptions);
            }
            // 获取教练信息并设置
            teacherName = list_teacher.get(0).getName();
            String gender = list_teacher.get(0).getSex();
            String str_score = list_teacher.get(0).getScore();
            // The parsed score drives both the rating bar and the score text; for example "4.5"
            // gives 4.5 stars and the text "4.5".
            float score = Float.parseFloat(str_score);
            String teacherNum = list_teacher.get(0).getTeacherNum();
            int age = list_teacher.get(0).getAge();
            String seniority = list_teacher.get(0).getSeniority();
            String carType = list_teacher.get(0).getCarType();
            String carNum = list_teacher.get(0).getNumber();
            // 显示教练基本信息
            setTextData(tv_teacherName, teacherName);
            // Any value other than the one compared here, including null, gets the second icon.
            if ("男".equals(gender)) {
                iv_gender.setImageResource(R.mipmap.iconfont_nanren);
            } else {
                iv_gender.setImageResource(R.mipmap.iconfont_nvren);
            }
            rb_score.setRating(score);
            setTextData(tv_score, score + "");
            setTextData(tv_teacherNum, teacherNum);
            setTextData(tv_age, age + "");
            setTextData(tv_carAge, seniority);
            setTextData(tv_carType, carType);
            setTextData(tv_carNum, carNum);
        }
    }

    /**
     * Empty or null values leave the TextView's existing text in place instead of blanking it.
     */
    private void setTextData(TextView textView, String str) {
        if (!TextUtils.isEmpty(str)) {
            textView.setText(str);
        }
    }

    private void initEvent() {
        rl_header_left.setOnClickListener(this);
        mListView.setXListViewListener(this);
        iv_chat.setOnClickListener(this);
    }

    private void initView() {
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_header_title.setText("教练详情");
        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);
        mListView = (XListView) findViewById(R.id.lv_activity_coach_detail_estimate);
        // Only loading more is used on this screen, so pull-to-refresh is switched off.
        mListView.setPullRefreshEnable(false);
        headerView = getLayoutInflater().inflate(R.layout.header_coach_detail, mListView, false);
        mListView.addOtherHeaderView(headerView);

        // The profile widgets are looked up on the inflated header itself, which holds them
        // whether or not it is attached yet.
        iv_portrait = (ImageView) headerView.findViewById(R.id.iv_activity_coach_detail_portrait);
        tv_teacherName = (TextView) headerView.findViewById(R.id.tv_activity_coach_detail_name);
        iv_gender = (ImageView) headerView.findViewById(R.id.iv_activity_coach_detail_gender);
        rb_score = (RatingBar) headerView.findViewById(R.id.rb_activity_coach_detail);
        tv_score = (TextView) headerView.findViewById(R.id.tv_activity_coach_detail_score);
        tv_teacherNum = (TextView) headerView.findViewById(R.id.tv_activity_coach_detail_workNum);
        tv_age = (TextView) headerView.findViewById(R.id.tv_activity_coach_detail_age);
        tv_carAge = (TextView) headerView.findViewById(R.id.tv_activity_coach_detail_teachYears);
        tv_carType = (TextView) headerView.findViewById(R.id.tv_activity_coach_detail_carType);
        tv_carNum = (TextView) headerView.findViewById(R.id.tv_activity_coach_detail_carNum);
        iv_chat = (ImageView) headerView.findViewById(R.id.iv_activity_coach_detail_chat);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.rl_header_left: // 左上角返回键
                    AppManager.getAppManager().finishActivity(this);
                    break;
                case R.id.iv_activity_coach_detail_chat:// 聊天
                    // The chat needs both a teacherId and a RongIM instance. teacherName is passed
                    // as it stands and is still null if the first response has not filled it.
                    if (!TextUtils.isEmpty(teacherId) && RongIM.getInstance() != null) {
                        RongIM.getInstance().startPrivateChat(this, teacherId, teacherName);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the image caches on disk and in memory, then drops the reference when the screen
        // closes.
        if (imageManager != null) {
            imageManager.clearCacheFiles();
            imageManager.clearMemCache();
            imageManager = null;
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        //设置只加载一次
        mListView.setAutoLoadEnable(false);
        // 设置不能上拉加载
        mListView.setPullLoadEnable(false);
        // Loading is disabled before the page number goes up, so repeated scroll triggers can't
        // send a second request for the same page. The response or onError decides whether loading
        // is switched back on.
        page_num++;
        sendHttpRequest();
    }

    private void onLoad() {
        mListView.stopLoadMore();
    }

}
