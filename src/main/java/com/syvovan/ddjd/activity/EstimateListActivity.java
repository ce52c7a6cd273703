/*
 * Shows a paged list of student reviews, optionally limited to one school, with pull-to-refresh
 * and load-more. The field page_num is the shared page cursor: onRefresh resets it to 1,
 * onLoadMore increments it, and sendHttpRequest sends it to the server. setData then either
 * rebuilds the adapter for page 1 or appends to it for later pages. A page with fewer than 15
 * entries is treated as the last one and turns load-more off; an empty first page also turns
 * refresh off. onDestroy clears the image caches that were handed to the adapter.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.adapter.EstimateAdapter;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.Estimate;
import com.syvovan.ddjd.model.EstimateList;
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

public class EstimateListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private TextView tv_header_title;
    private RelativeLayout rl_header_left;
    private XListView mListView;
    private EstimateAdapter mAdapter;
//    请求地址数据信息
    private String client_object = "evaluate";
    private String client_action = "get_evaluate_list";
    private String schoolId;

    private List<Estimate> mList;
    /**
     * Used only to end the refresh animation after a fixed delay in onRefresh.
     */
    private Handler mHandler = new Handler();
    /**
     * The page currently requested, starting at 1; onError rolls it back when a later page fails.
     */
    private int page_num = 1;
    private ImageManager imageManager;
    private String cid;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estimate_list);
        Intent getIntent = getIntent();
        if (getIntent != null){
            // schoolId stays null when no extra is given, and sendHttpRequest then leaves out the
            // schoolId parameter.
            schoolId = getIntent.getStringExtra("schoolId");
        }
        initView();
        initData();
        initEvent();
    }


    /**
     * 初始化界面
     */
    private void initView(){
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_header_title.setText("学员点评");
        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);
        mListView = (XListView) findViewById(R.id.lv_activity_estimate_list);
    }

    private void initData() {
        mList = new ArrayList<>();
        imageManager = x.image();
//        发送http请求 获取评论列表
        sendHttpRequest(page_num);
    }

    /**
     * 发送http请求 获取评论列表
     * @param page_num
     */
    private void sendHttpRequest(final int page_num) {

        MyHttpParams params = new MyHttpParams("http://203.0.113.10:8096/app_dudujiadao/client.do", client_object, client_action);

        // The token is reread from preferences on every call, including the retry after re-login,
        // so the latest saved value is sent.
        SharedPreferencesUtil sp = new SharedPreferencesUtil(this);
        Map<String ,?> map = sp.readData("info");
        cid = (String) map.get("cid");
        token = (String) map.get("token");
        if (!TextUtils.isEmpty(schoolId)){
            params.addBodyParameter("schoolId",schoolId);
        }
        params.addBodyParameter("page_num",page_num+"");
        params.addBodyParameter("token",token);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
                Gson gson = new Gson();
//                EstimateList用来解析json数据
                EstimateList estimateList = gson.fromJson(result, EstimateList.class);
                int res_code = estimateList.getRes_code();
                String res_msg = estimateList.getRes_msg();
                if (res_code == 1){
                    // Entries always come from getTeacher_list, whether or not a schoolId was
                    // sent.
                    List<Estimate> addList = estimateList.getTeacher_list();

                    setData(addList);
                    if (addList != null && addList.size() != 0){
                        // 15 acts as the page size. A full page of exactly 15 keeps load-more on,
                        // so the next request may return an empty page, which then turns load-more
                        // off in the not-first-page branch.
                        if (addList.size() < 15){
//                            没有更多
                            mListView.setPullLoadEnable(false);
                            mListView.setAutoLoadEnable(false);
                        }else {
//                            有更多
                            mListView.setPullLoadEnable(true);
                            mListView.setAutoLoadEnable(true);
                        }
                    }else {
//                        如果服务器没有返回数据的时候处理方法
                        if (page_num==1){
//                            第一页无数据
                            Toast.makeText(EstimateListActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                            mListView.setPullRefreshEnable(false);
                            mListView.setPullLoadEnable(false);
                            mListView.setAutoLoadEnable(false);
                        }else {
//                           不是第一页没有被数据没有更多
                            mListView.setPullLoadEnable(false);
                            mListView.setAutoLoadEnable(false);
                        }
                    }
                } else if (res_code == 0) {
                    Toast.makeText(EstimateListActivity.this,res_msg,Toast.LENGTH_SHORT).show();
                } else {
//                    重新登陆
                    boolean reLogin = CommonUtils.reLoading(EstimateListActivity.this);
                    if (reLogin){
                        sendHttpRequest(page_num);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(EstimateListActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
//                加载更多失败：退回页码，可以再次加载
                if (page_num > 1) {
                    EstimateListActivity.this.page_num = page_num - 1;
                    mListView.setPullLoadEnable(true);
                    mListView.setAutoLoadEnable(true);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    private void setData(List<Estimate> addList) {

//        当前是第一页  直接传递，数据适配器添加列表
        if (page_num == 1){
            mList = addList;
            //            设置数据适配器
            mAdapter = new EstimateAdapter(this, mList, imageManager);
//            添加数据适配器
            mListView.setAdapter(mAdapter);
        }else {
//            返回的不是第一页  数据适配器添加指定的列表
            mAdapter.addDatas(addList);
        }
    }

    private void initEvent() {
//        返回监听
        rl_header_left.setOnClickListener(this);
//        设置listView监听
        mListView.setXListViewListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
//        清空缓存
        if (imageManager != null){
            // Clears both the disk and memory caches of the image manager and drops the reference,
            // so it is not used after the screen closes.
            imageManager.clearCacheFiles();
            imageManager.clearMemCache();
//            标胶nimageManager为空
            imageManager = null;
        }
    }

    @Override
    public void onClick(View v) {
//        头部返回
        if (v != null){
            // Only the header back area registers this listener, so any click that reaches it
            // closes the screen.
            AppManager.getAppManager().finishActivity(this);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The page is reset to 1 so that setData replaces the list instead of appending to it.
        page_num = 1;
//        当前第一页
        sendHttpRequest(page_num);
//        开启异步任务
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        },2500);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
//        处理方式:前提是特定页还有下一页的情况，不能随便加载
        mListView.setAutoLoadEnable(false);
        mListView.setPullLoadEnable(false);
        page_num++;
        sendHttpRequest(page_num);
    }

    /**
     * 刷新环境设置
     */
    private void onLoad(){
        // Both indicators are stopped, and the "last refreshed" label is set to the current time
        // in MM-dd HH:mm form.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    public String getTime(){
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
