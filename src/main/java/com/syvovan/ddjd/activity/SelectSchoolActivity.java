/*
 * Shows a paged, sortable list of schools and opens a school's detail screen when a row is tapped.
 * On create it starts AMap location, and the first location result, success or failure, reaches
 * mHandler, which requests page 1 sorted by score descending. Every request is built in
 * sendRequestAndGetResult from the shared fields orderBy, sort, pageNum, lat and lng. xUtils calls
 * back into this activity, and onSuccess either replaces the list (page 1) or appends to it.
 * Column taps, pull-to-refresh and load more all work by changing those shared fields and then
 * sending a new request.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.adapter.SchoolAdapter;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.School;
import com.syvovan.ddjd.utils.AppManager;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;
import com.syvovan.ddjd.widget.LoadDialog;
import com.syvovan.ddjd.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.ImageManager;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * The activity is its own listener for clicks, row taps, the xUtils HTTP callback, XListView
 * refresh and load more, and location updates, so all request and paging state lives in the fields
 * below.
 */
public class SelectSchoolActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        Callback.ProgressCallback<String>, XListView.IXListViewListener, AMapLocationListener {
    private RelativeLayout rl_header_left;
    private TextView tv_header_title;
    private ImageView iv_header_right, iv_activity_school_line1, iv_activity_school_line2,
            iv_activity_school_line3, iv_activity_school_distance, iv_activity_school_price,
            iv_activity_school_zan;
    private XListView lv_activity_school;
    private LinearLayout ll_activity_school_distance, ll_activity_school_price, ll_activity_school_zan;
    private String cid, token;
    private MyHttpParams params;
    private Callback.Cancelable cancelable;
    private String client_object = "school";
    private String client_action = "get_school_list";
    private School school;
    /**
     * Rows currently shown; onItemClick reads a school from it with position - 1, and setData
     * replaces it whenever page 1 arrives.
     */
    private List<School.SchoolListEntity> mList;
    private SchoolAdapter mSchoolAdapter;
    private LoadDialog loadDialog;
    private ImageManager imageManager;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Last location fix; both stay 0.0 until onLocationChanged succeeds, and whatever they hold is
     * sent with every request.
     */
    private double lng, lat;
    private Handler mHandler;
    /**
     * Current direction ("asc" or "desc") and column ("distance", "price" or "score"); they are
     * kept between requests, so refresh and load more reuse the active order.
     */
    private String sort, orderBy, school_id;
    private Integer orderTag;
    private LayoutInflater inflater;
    /**
     * Message codes posted to mHandler after a location result; handleMessage never looks at them,
     * so a failed location also triggers the first request.
     */
    private int location_finish = 1, location_failed = 2;
    /**
     * pageNum is 1-based; page_limit is never sent to the server and is only compared with the
     * size of a returned page to decide whether more pages exist.
     */
    private int pageNum = 1, page_limit = 15;
    private boolean isPartner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_school);
        initView();
        // The first list request is sent only from the location callback through mHandler, which
        // initData creates later in this same onCreate.
        setLocationData();
        initData();
        initEvent();
    }

    private void initView() {
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_header_title.setText("太原市");
        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);
        rl_header_left.setOnClickListener(this);
        iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
        iv_header_right.setVisibility(View.VISIBLE);
        iv_header_right.setOnClickListener(this);
        lv_activity_school = (XListView) findViewById(R.id.lv_activity_school);
        ll_activity_school_distance = (LinearLayout) findViewById(R.id.ll_activity_school_distance);
        ll_activity_school_price = (LinearLayout) findViewById(R.id.ll_activity_school_price);
        ll_activity_school_zan = (LinearLayout) findViewById(R.id.ll_activity_school_zan);
        iv_activity_school_line1 = (ImageView) findViewById(R.id.iv_activity_school_line1);
        iv_activity_school_line2 = (ImageView) findViewById(R.id.iv_activity_school_line2);
        iv_activity_school_line3 = (ImageView) findViewById(R.id.iv_activity_school_line3);
        iv_activity_school_distance = (ImageView) findViewById(R.id.iv_activity_school_distance);
        iv_activity_school_price = (ImageView) findViewById(R.id.iv_activity_school_price);
        iv_activity_school_zan = (ImageView) findViewById(R.id.iv_activity_school_zan);
    }

    private void setLocationData() {
        // Location runs continuously because once-only location is off; onLocationChanged stops it
        // when a fix has positive coordinates or when an error is reported.
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位参数
        locationOption = new AMapLocationClientOption();
        // 设置是否返回地址信息
        locationOption.setNeedAddress(true);
        // 设置是否只定位一次
        locationOption.setOnceLocation(false);
        // 设置是否主动刷新扫描WiFi模块
        locationOption.setWifiActiveScan(true);
        // 设置是否允许模拟位置
        locationOption.setMockEnable(false);
        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
        locationClient.setLocationListener(this);

    }

    private void initData() {
        // 实例化集合
        mList = new ArrayList<>();
        imageManager = x.image();
        // Any message resets the order to score descending and loads whatever page pageNum holds,
        // which is 1 at start; the Runnable that onRefresh posts runs directly and never reaches
        // handleMessage.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null) {
                    sort = "desc";
                    orderBy = "score";
                    sendRequestAndGetResult();
                }
            }
        };
        lv_activity_school.setPullRefreshEnable(true);
        lv_activity_school.setPullLoadEnable(true);
        lv_activity_school.setRefreshTime(getTime());
        // 设置相关图片角标
        setImgRes(iv_activity_school_zan, R.mipmap.arrow_jiang);
        setImgRes(iv_activity_school_price, R.mipmap.arrow_normal);
        setImgRes(iv_activity_school_distance, R.mipmap.arrow_normal);
    }

    private void initEvent() {
        ll_activity_school_distance.setOnClickListener(this);
        ll_activity_school_price.setOnClickListener(this);
        ll_activity_school_zan.setOnClickListener(this);
        lv_activity_school.setXListViewListener(this);
        lv_activity_school.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                // Each column tap stops any running refresh or load more, restarts from page 1,
                // moves the underline to this column, sets its arrow, resets the other two arrows
                // to neutral and then requests.
                case R.id.ll_activity_school_distance:
                    onLoad();
                    pageNum = 1;
                    iv_activity_school_line1.setVisibility(View.VISIBLE);
                    iv_activity_school_line2.setVisibility(View.GONE);
                    iv_activity_school_line3.setVisibility(View.GONE);
                    // A neutral tag means this column was not the active one, so the first tap
                    // sorts ascending; after that getSort toggles the direction, so three taps on
                    // distance give asc, desc, asc.
                    Integer tag = (Integer) iv_activity_school_distance.getTag();
                    if (tag == R.mipmap.arrow_normal) {
                        sort = "asc";
                        // 设置相关图片角标
                        setImgRes(iv_activity_school_distance, R.mipmap.arrow_sheng);
                    } else {
                        // 设置相关图片角标
                        orderTag = (Integer) iv_activity_school_distance.getTag();
                        sort = getSort(orderTag, iv_activity_school_distance);
                        Log.e("------sort------", sort);
                    }
                    // 设置相关图片角标
                    setImgRes(iv_activity_school_price, R.mipmap.arrow_normal);
                    setImgRes(iv_activity_school_zan, R.mipmap.arrow_normal);
                    orderBy = "distance";
                    //发送请求拿数据
                    sendRequestAndGetResult();
                    break;
                case R.id.ll_activity_school_price:
                    onLoad();
                    pageNum = 1;
                    iv_activity_school_line2.setVisibility(View.VISIBLE);
                    iv_activity_school_line1.setVisibility(View.GONE);
                    iv_activity_school_line3.setVisibility(View.GONE);
                    Integer tag1 = (Integer) iv_activity_school_price.getTag();
                    if (tag1 == R.mipmap.arrow_normal) {
                        sort = "asc";
                        // 设置相关图片角标
                        setImgRes(iv_activity_school_price, R.mipmap.arrow_sheng);
                    } else {
                        // 设置相关图片角标
                        orderTag = (Integer) iv_activity_school_price.getTag();
                        sort = getSort(orderTag, iv_activity_school_price);
                        Log.e("------sort------", sort);
                    }
                    // 设置相关图片角标
                    setImgRes(iv_activity_school_distance, R.mipmap.arrow_normal);
                    setImgRes(iv_activity_school_zan, R.mipmap.arrow_normal);
                    orderBy = "price";
                    // 发送请求拿数据
                    sendRequestAndGetResult();
                    break;
                case R.id.ll_activity_school_zan:
                    onLoad();
                    pageNum = 1;
                    iv_activity_school_line3.setVisibility(View.VISIBLE);
                    iv_activity_school_line2.setVisibility(View.GONE);
                    iv_activity_school_line1.setVisibility(View.GONE);
                    // 从标记处获得当前是需求的图标
                    Integer tag2 = (Integer) iv_activity_school_zan.getTag();
                    // Unlike distance and price, a first tap on score starts with descending.
                    if (tag2 == R.mipmap.arrow_normal) {
                        // 如果是之前是平角标设置为降角标
                        sort = "desc";
                        //设置相关图片角标
                        setImgRes(iv_activity_school_zan, R.mipmap.arrow_jiang);
                    } else {
                        // 设置相关图片角标
                        orderTag = (Integer) iv_activity_school_zan.getTag();
                        sort = getSort(orderTag, iv_activity_school_zan);
                        Log.e("------sort------", sort);
                    }
                    // 设置相关图片角标
                    setImgRes(iv_activity_school_distance, R.mipmap.arrow_normal);
                    setImgRes(iv_activity_school_price, R.mipmap.arrow_normal);
                    // 发送请求拿数据
                    orderBy = "score";
                    sendRequestAndGetResult();
                    break;
                case R.id.rl_header_left:
                    AppManager.getAppManager().finishActivity(this);
                    break;
                case R.id.iv_header_right:
                    startActivity(new Intent(this, SearchSchoolActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 刷新头（位置0）和加载更多的脚不是学校
        if (mList == null || position < 1 || position > mList.size()) {
            return;
        }
        // position - 1 turns the list position into an mList index, so with 15 rows positions 1 to
        // 15 map to indices 0 to 14; a school counts as a partner only when its cooperative value
        // is exactly "YES".
        isPartner = mList.get(position - 1).getCooperative().equals("YES");
        if (mList != null && mList.size() > 0) {
            school_id = mList.get(position - 1).getSchoolId();
        }
        LogUtil.e(isPartner + "");
        // The detail screen gets both the partner flag and the school id as extras.
        Intent intent = new Intent(SelectSchoolActivity.this, SchoolDetailActivity.class);
        intent.putExtra("isPartner", isPartner);
        intent.putExtra("school_id", school_id);
        startActivity(intent);
    }

    // 读取本地保存的cid和token并发送请求
    private void sendRequestAndGetResult() {
        // cid and token are read again on every call, so a retry after reLoading in onSuccess uses
        // the credentials saved most recently.
        SharedPreferencesUtil sp = new SharedPreferencesUtil(this);
        cid = (String) sp.readData("info").get("cid");
        token = (String) sp.readData("info").get("token");
        // A new params object is built for each request; the sort fields come from onClick or
        // handleMessage, and latitude and longitude are sent as "0.0" until a fix arrives.
        params = new MyHttpParams("http://203.0.113.10:8096/app/client.do", client_object, client_action);
        // 添加请求参数
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("token", token);
        // 按什么排序
        params.addBodyParameter("orderby", orderBy);
        // 顺序 还是逆序
        params.addBodyParameter("sort", sort);
        // 纬度
        params.addBodyParameter("latitude", lat + "");
        // 经度
        params.addBodyParameter("longitude", lng + "");
        // 当前页
        params.addBodyParameter("page_num", pageNum + "");
        LogUtil.e(params.getUri() + " orderby=" + orderBy + " sort=" + sort + " page_num=" + pageNum);
        // 发送异步请求
        cancelable = x.http().get(params, this);
    }

    // 根据当前标识符来返回下次请求所需要的Sort
    private String getSort(Integer orderTag, ImageView imageView) {
        // Returns null when orderTag matches neither arrow, and in that case the icon is left
        // unchanged.
        String mSort = null;
        // 当前是升角标的话将标识符改为降角标
        if (R.mipmap.arrow_sheng == orderTag) {
            //设置相关图片角标
            setImgRes(imageView, R.mipmap.arrow_jiang);
            mSort = "desc";
            // 当前是降角标的话将标识符改为升角标
        } else if (R.mipmap.arrow_jiang == orderTag) {
            //设置相关图片角标
            setImgRes(imageView, R.mipmap.arrow_sheng);
            mSort = "asc";
        }
        return mSort;
    }

    // 设置相关图片角标
    private void setImgRes(ImageView imageView, Integer imgResId) {
        // The tag written here is what onClick and getSort read to learn a column's current
        // direction, so arrows must always be changed through this method for the two to stay in
        // step.
        if (imageView != null && imgResId != null) {
            imageView.setImageResource(imgResId);
            imageView.setTag(imgResId);
        }

    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {
        // 开启加载框
        loadDialog = new LoadDialog(this, true, "正在加载...");
        // A new dialog is created for each request and closed in onFinished, which xUtils calls
        // after success, error or cancellation.
        loadDialog.show();
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {

    }

    @Override
    public void onSuccess(String result) {
        Gson gson = new Gson();
        //请求成功 解析result
        school = gson.fromJson(result, School.class);
        // A res_code of 1 carries data, 0 is a failure whose message is shown, and any other value
        // is handled as an expired login.
        int res_code = school.getRes_code();
        String res_msg = school.getRes_msg();
        //成功
        if (res_code == 1) {
            List<School.SchoolListEntity> addList = school.getSchool_list();
            //请求的数据不为空的情况下
            if (addList != null && addList.size() != 0) {
                lv_activity_school.setPullRefreshEnable(true);
                // A page shorter than page_limit is taken as the last one: 9 rows turn load more
                // off, while exactly 15 leave it on, so the next request may come back empty.
                if (addList.size() < page_limit) {
                    lv_activity_school.setPullLoadEnable(false);
                    lv_activity_school.setAutoLoadEnable(false);
                } else {
                    lv_activity_school.setPullLoadEnable(true);
                    lv_activity_school.setAutoLoadEnable(true);
                }
                setData(addList);
            } else {
                // An empty page 1 means there are no results at all, so refresh is switched off as
                // well; an empty later page only ends load more.
                if (pageNum == 1) {
                    Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                    lv_activity_school.setPullRefreshEnable(false);
                    lv_activity_school.setPullLoadEnable(false);
                    lv_activity_school.setAutoLoadEnable(false);
                } else {
                    lv_activity_school.setPullLoadEnable(false);
                    lv_activity_school.setAutoLoadEnable(false);
                }
            }
            //失败
        } else if (res_code == 0) {
            Toast.makeText(this, res_msg, Toast.LENGTH_SHORT).show();
            //重新登录
        } else {
            SharedPreferencesUtil sp = new SharedPreferencesUtil(this);
            sp.readData("info");
            // When CommonUtils.reLoading returns true, the same request is sent again with the
            // same pageNum and order.
            boolean reLoading = CommonUtils.reLoading(this);
            LogUtil.e(reLoading + "--------------");
            if (reLoading) {
                sendRequestAndGetResult();
            }
        }
    }

    private void setData(List<School.SchoolListEntity> addList) {
        // Page 1 replaces the data and builds a new adapter, which also happens after each column
        // tap; later pages append through the existing adapter, which always exists because paging
        // begins at page 1.
        if (pageNum == 1) {
            mList = addList;
            mSchoolAdapter = new SchoolAdapter(this, mList, imageManager);
            lv_activity_school.setAdapter(mSchoolAdapter);
        } else {
            mSchoolAdapter.addDatas(addList);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Toast.makeText(this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
        // 加载更多失败：退回页码，可以再次加载
        if (pageNum > 1) {
            // onLoadMore turns loading off and raises pageNum before it sends, so a failed page is
            // undone here: a failure on page 3 leaves pageNum at 2, and the next load more asks
            // for page 3 again.
            pageNum--;
            lv_activity_school.setPullLoadEnable(true);
            lv_activity_school.setAutoLoadEnable(true);
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {
        //请求结束后关闭加载框
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending request, releases the location client, and clears the image
        // manager's memory and file caches.
        super.onDestroy();
        //停止请求
        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();
            cancelable = null;
        }
        // 停止定位
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        if (imageManager != null) {
            imageManager.clearMemCache();
            imageManager.clearCacheFiles();
            imageManager = null;
        }

    }

    @Override
    public void onRefresh() {
        // Reloads page 1 in the current order; the refresh header stops after a fixed 2500 ms, not
        // when the response arrives.
        pageNum = 1;
        sendRequestAndGetResult();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 2500);
    }

    @Override
    public void onLoadMore() {
        // 禁用自动加载更多和上拉加载更多
        lv_activity_school.setAutoLoadEnable(false);
        lv_activity_school.setPullLoadEnable(false);
        // Loading is switched off first so that a second load more cannot start before this page
        // returns; onSuccess or onError turns it back on.
        pageNum++;
        sendRequestAndGetResult();
    }

    // 停止刷新和加载更多，并更新刷新时间
    private void onLoad() {
        lv_activity_school.stopRefresh();
        lv_activity_school.stopLoadMore();
        lv_activity_school.setRefreshTime(getTime());
    }

    //获取当前时间
    public String getTime() {
        //实例化时间格式化工具
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        // Formats the current time as month-day hours:minutes, using the China locale, for the
        // refresh header label.
        return dateFormat.format(new Date());
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            //解析定位结果
            if (aMapLocation.getErrorCode() == 0) {
                // Error code 0 means the fix is valid.
                lat = aMapLocation.getLatitude();
                Log.e("tag", "" + lat);
                lng = aMapLocation.getLongitude();
                Log.e("tag", "" + lng);
                // The client keeps running until a fix has positive latitude and longitude, and
                // each successful callback before then posts another message, so each one sends a
                // fresh score-descending request.
                if (lat > 0 && lng > 0) {
                    locationClient.stopLocation();
                }
                mHandler.sendEmptyMessage(location_finish);
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                Toast.makeText(this, aMapLocation.getErrorInfo(),
                        Toast.LENGTH_SHORT).show();
                // On error a toast shows the reason, and the list is still loaded through the
                // handler with coordinates left at their previous values, 0.0 if no fix has
                // arrived yet.
                mHandler.sendEmptyMessage(location_failed);
                locationClient.stopLocation();
            }
        }
    }
}
