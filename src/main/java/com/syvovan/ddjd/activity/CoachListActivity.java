/*
 * Lists a school's coaches page by page and opens CoachDetailActivity for the coach that was
 * tapped. schoolId comes from the Intent, and initData requests page 1. Each response either
 * replaces the list (page 1) or appends to it. Pull-to-refresh resets page_num to 1 and requests
 * again, then closes the refresh indicator after a fixed delay through the Handler. Load-more
 * increments page_num and sends the next page; a failed load-more rolls it back.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.adapter.CoachAdapter;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.Coach;
import com.syvovan.ddjd.model.CoachList;
import com.syvovan.ddjd.utils.AppManager;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;
import com.syvovan.ddjd.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.ImageManager;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * Description: 教练列表页
 */
public class CoachListActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener,XListView.IXListViewListener{
    private ImageView iv_header_left;
    private TextView tv_header_title;
    private XListView mListView;
    private CoachAdapter mCoachAdapter;
    private String schoolId;
    private List<Coach> mList;
    private String teacherId;
    private ImageManager imageManager;
    private String cid;
    private String token;
    /**
     * client_object and client_action select the server operation in the MyHttpParams built for
     * each request.
     */
    private String client_object = "teacher";
    private String client_action = "get_teacher_list";
    private int page_num = 1;
    /**
     * The Handler is created with the activity, so the runnables posted to it run on the UI
     * thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_list);

        Intent getIntent = getIntent();
        if (null != getIntent) {
            schoolId = getIntent.getStringExtra("schoolId");
        }

        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        iv_header_left.setOnClickListener(this);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
    }

    // 获取驾校教练列表信息
    private void initData() {
        mList = new ArrayList<>();
        imageManager = x.image();
        sendHttpRequest(page_num);

    }

    // 获取数据
    private void sendHttpRequest(int page_num) {
        // The page_num parameter shadows the field, so the callback below tests the page this
        // request asked for, not what the field holds when the response arrives. setData still
        // reads the field.
        MyHttpParams params = new MyHttpParams("http://203.0.113.10:8096/app_dudujiadao/client.do", client_object,
                client_action);

        SharedPreferencesUtil mUtil = new SharedPreferencesUtil(this);
        Map<String, ?> readData = mUtil.readData("info");
        cid = (String) readData.get("cid");
        token = (String) readData.get("token");
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("token", token);
        params.addBodyParameter("page_num", page_num + "");
        // schoolId is sent only when non-empty.
        if (!TextUtils.isEmpty(schoolId)) {
            params.addBodyParameter("schoolId", schoolId);
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
                Gson gson = new Gson();
                CoachList coachList = gson.fromJson(result, CoachList.class);
                List<Coach> addList = coachList.getTeacher_list();
                int res_code = coachList.getRes_code();
                String res_msg = coachList.getRes_msg();
                if (res_code == 1) {
                    if (addList != null && addList.size() != 0) {
                        // 加载更多 如果教练小于15个，则让XListView不能加载更多
                        if (addList.size() < 15) {
                            mListView.setPullLoadEnable(false);
                            mListView.setAutoLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            mListView.setAutoLoadEnable(true);
                        }
                        // Same 15-item rule as a last-page test. For example, a page with 9
                        // coaches turns load-more off, while a page with 15 keeps it on.
                        setData(addList);
                    } else {
                        if (page_num == 1) {
                            Toast.makeText(CoachListActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                            // An empty first page also switches off pull-to-refresh, so refresh
                            // stays unavailable for the rest of this screen's life.
                            mListView.setPullRefreshEnable(false);
                            mListView.setPullLoadEnable(false);
                            mListView.setAutoLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(false);
                            mListView.setAutoLoadEnable(false);
                        }
                    }
                } else if (res_code == 0) {
                    Toast.makeText(CoachListActivity.this, res_msg, Toast.LENGTH_SHORT).show();
                } else if (res_code == 2) {
                    // 系统级提示
                    boolean reLoading = CommonUtils.reLoading(CoachListActivity.this);
                    if (reLoading) {
                        sendHttpRequest(page_num);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(CoachListActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                // 加载更多失败：退回页码，可以再次加载
                if (page_num > 1) {
                    // The field must be named explicitly because the bare name is the parameter: a
                    // failed request for page 4 sets the field to 3.
                    CoachListActivity.this.page_num = page_num - 1;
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


    private void setData(List<Coach> addList) {
        // This reads the field, which onRefresh and onLoadMore set before sending. Page 1 rebuilds
        // the adapter, and later pages append to the existing one.
        if (page_num == 1) {
            mList = addList;
            mCoachAdapter = new CoachAdapter(this, mList, imageManager);
            mListView.setAdapter(mCoachAdapter);
        } else {
            mCoachAdapter.addDatas(addList);
        }
    }


    private void initView() {
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_header_title.setText("教练");
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        mListView = (XListView) findViewById(R.id.lv_activity_coach);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            AppManager.getAppManager().finishActivity(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 刷新头（位置0）和加载更多的脚不是教练
        if (position < 1 || position > mList.size()) {
            // XListView puts the refresh header at position 0, so coach i sits at position i + 1.
            // For example, with 15 coaches, position 1 maps to mList.get(0), and position 16 is
            // the footer and is ignored.
            return;
        }
        // 启动教练详情页
        Intent intent = new Intent(this, CoachDetailActivity.class);
        teacherId = mList.get(position - 1).getId();
        intent.putExtra("teacherId", teacherId);
        startActivity(intent);

    }

    @Override
    public void onRefresh() {
        // 重新请求网络
        page_num = 1;
        sendHttpRequest(page_num);
        // The indicator is stopped after 2500 ms whether or not the response has arrived, and
        // onLoad also stamps the refresh time.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 2500);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageManager != null) {
            imageManager.clearCacheFiles();
            imageManager.clearMemCache();
            imageManager = null;
        }
    }

    @Override
    public void onLoadMore() {
        //设置只加载一次
        mListView.setAutoLoadEnable(false);
        // 设置不能上拉加载
        mListView.setPullLoadEnable(false);
        // Loading is disabled before sending so only one load-more request runs at a time; the
        // response or onError switches it back on.
        page_num++;
        sendHttpRequest(page_num);
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    /**
     * 获取日期
     */
    public String getTime() {
        // Formats the current time as month-day and 24-hour hour:minute for the refresh header.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }


}
