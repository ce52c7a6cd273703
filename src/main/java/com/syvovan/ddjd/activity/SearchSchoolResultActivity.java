/*
 * Lists schools matching the term in the "queryResult" extra, highest score first, and opens a
 * school's detail screen on tap. onCreate reads the term, finds the views, starts continuous AMap
 * location and shows the term as the title. Each location callback stores latitude and longitude
 * and posts MSG_LOCATED or MSG_LOCATION_FAILED to a LocationHandler built on this activity.
 * loadSchools sends the stored coordinates with the term and paging fields to
 * school/get_school_list, handled by SchoolResultCallback. onDestroy tears down the location
 * client and clears the image memory cache.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.adapter.SchoolListAdapter;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.School;
import com.syvovan.ddjd.util.ActivityStack;
import com.syvovan.ddjd.util.AppHelper;
import com.syvovan.ddjd.util.ConfigReader;
import com.syvovan.ddjd.util.EmptyViewHelper;
import com.syvovan.ddjd.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.ImageManager;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 查找学校结果页面
 */

public class SearchSchoolResultActivity extends BaseActivity
        implements
        View.OnClickListener,       // 触碰除去listView之外的任意区域，关闭当前视图
        AdapterView.OnItemClickListener,
        AMapLocationListener
{
    private TextView titleView;
    ListView listView;
    private LinearLayout resultLayout;
    private TextView     cancelView;

    /**
     * Null when the intent lacks the extra; it serves as both the title and the name parameter.
     */
    private String queryResult;               // 搜索关键字

    private MyHttpParams params;
    LoadingDialog loadingDialog;
    School school;
    SchoolListAdapter schoolAdapter;
    ImageManager imageManager;

    /**
     * onItemClick indexes it by position, so it must hold results in the order the list shows
     * them.
     */
    List <School.SchoolListEntity> schools;       // 搜索结果
    private String                 schoolId;      // 需要获得的id

    /**
     * Both stay 0.0 until a successful fix, and loadSchools sends whatever they hold at the moment
     * it is called.
     */
    private double        latitude;
    private double        longitude;


    private String module = "school";
    private String action = "get_school_list";
    /**
     * With order "score" and sort "desc", the highest-scored schools come first.
     */
    private String sort = "desc";
    private String order = "score";  // 当前惯例以评分高低排序显示所有的
    /**
     * Only page 1 is ever requested in this class.
     */
    private int    pageNum = 1;

    /********************* 定位 *********************/
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;

    /**
     * Distinct message codes for the handler; onLocationChanged posts exactly one of them for each
     * non-null callback.
     */
    static final int MSG_LOCATED = 0x01;
    static final int MSG_LOCATION_FAILED = 0x02;
    /**
     * Created in the field initializer with this activity, so it exists before any location
     * callback arrives.
     */
    private Handler handler = new LocationHandler(this);

    /** 绑定事件 */
    private void bindListeners()
    {
        cancelView.setOnClickListener(this);
        resultLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    private void initImageAndData()
    {
        imageManager = x.image();
        schools = new ArrayList<>();
        AppHelper.showText(titleView, queryResult);                                              // 以查询到的信息作为标题
    }

    final void loadSchools()
    {
        // When offline, the list shows a reload view with this activity as listener, and no
        // request is sent.
        boolean isConnected = AppHelper.isNetworkConnected(this);

        if (!isConnected) {
            EmptyViewHelper.showReloadView(this,listView,this);
        } else {
            ConfigReader configReader = new ConfigReader(this);

            Map<String, ?> userInfo = configReader.read("info");
            String cid = (String) userInfo.get("cid");
            String token = (String) userInfo.get("token");

            params = new MyHttpParams("http://203.0.113.10:80/app_example/client.do", module, action);
            params.addBodyParameter("cid", cid);
            params.addBodyParameter("token", token);
            params.addBodyParameter("sort", sort); // 排列方式
            params.addBodyParameter("order", order);                         // 排列依据
            // String concatenation turns the doubles into text, for example 30.5 becomes "30.5"
            // and an unlocated value becomes "0.0".
            params.addBodyParameter("latitude", latitude + "");
            params.addBodyParameter("longitude", longitude + "");
            params.addBodyParameter("name", queryResult);
            params.addBodyParameter("page_num", pageNum + "");

            // Logs the endpoint with the name and page only, leaving out cid and token.
            LogUtil.e(params.getUri() + " name=" + queryResult + " page_num=" + pageNum);
            x.http().get(params, new SchoolResultCallback(this));
        }
    }

    private void initViews()
    {
        resultLayout = (LinearLayout) findViewById(R.id.ll_activity_search_school_result);
        titleView = (TextView) findViewById(R.id.tv_activity_search_school_result);
        cancelView = (TextView) findViewById(R.id.tv_activity_search_school_result_cancel);
        listView = (ListView) findViewById(R.id.lv_activity_search_school_result);   // 搜索结果
    }

    private void initLocation() {
        locationClient = new AMapLocationClient(getApplicationContext());
         /*设置定位参数*/
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);  // 模式：低功耗
        locationOption.setNeedAddress(true);  // 是否返回地址信息
        // Continuous mode keeps callbacks coming until stopLocation is called, which
        // onLocationChanged does on a usable fix or an error.
        locationOption.setOnceLocation(false);  // 是否单次定位
        locationOption.setWifiActiveScan(true);  // 强制刷新wifi
        locationOption.setMockEnable(false);     // 是否允许模拟位置
        /*设置定位器*/
        locationClient.setLocationOption(locationOption);
        /*启动定位*/
        locationClient.startLocation();
        //设置定位回调监听
        locationClient.setLocationListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v != null)
        {
            switch (v.getId())
            {
                // A tap on the outer layout and a tap on the cancel text both fall through to
                // finishing through ActivityStack.
                case R.id.ll_activity_search_school_result:
                case R.id.tv_activity_search_school_result_cancel:
                    ActivityStack.getInstance().finishActivity(this);
                    break;
                // The reload view's click reaches this listener because loadSchools passed this
                // activity to EmptyViewHelper.
                case R.id.tv_reLoading:
                    loadSchools();
                    break;
                default:
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_school_result);
        Intent intent = getIntent();
        if (intent != null)
        {
            queryResult = intent.getStringExtra("queryResult");
        }
        initViews();
        initLocation();
        initImageAndData();
        bindListeners();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // 停止定位
        if (locationClient != null)
        {
            // Releases the AMap client. Nulling both fields stops this block from running again.
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        if (imageManager != null)
        {
            imageManager.clearMemCache();
            imageManager = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        boolean isPartner;

        // Only the exact upper-case "YES" counts as a partner. The result goes to
        // SchoolDetailActivity as "isPartner" alongside "school_id".
        String cooperative = schools.get(position).getCooperative();
        if (cooperative.equals("YES"))
        {
            isPartner = true;
        } else
        {
            isPartner = false;
        }
        if (schools != null && schools.size() > 0)
            schoolId = schools.get(position).getSchoolId();

        // 导向到详细学校信息界面
        LogUtil.e(isPartner + "");
        Intent intent = new Intent(this, SchoolDetailActivity.class);
        intent.putExtra("isPartner", isPartner);
        intent.putExtra("school_id", schoolId);
        startActivity(intent);

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null location is ignored and no message is posted.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                // 定位成功回调信息，设置相关消息
                latitude = amapLocation.getLatitude();//获取纬度
                Log.e("tag", latitude + "");
                longitude = amapLocation.getLongitude();//获取经度
                Log.e("tag", longitude + "");
                // Stops updates only when both values are positive, for example 30.5 and 114.3. A
                // zero or negative value keeps the client running and reporting.
                if (latitude > 0 && longitude > 0) {
                    locationClient.stopLocation();
                }
                // Posted on every successful callback, including those that did not stop updates.
                handler.sendEmptyMessage(MSG_LOCATED);
            } else {
                // 显示错误信息，ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError","location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                // For a non-zero error code, the handler is told of the failure and further
                // updates are stopped.
                handler.sendEmptyMessage(MSG_LOCATION_FAILED);
                locationClient.stopLocation();
            }
        }
    }
}
