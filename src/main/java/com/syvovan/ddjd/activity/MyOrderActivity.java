/*
 * Shows the signed-in user's orders in a paged XListView, filtered by one of three status tabs.
 * Every request goes through sendRequest2Service, which re-reads cid and token from the "info"
 * preferences and adds them to the params. Page 1 replaces the list and its adapter, while later
 * pages, requested by the list's automatic load-more, are appended. onResume resets to page 1 and
 * refetches for the current status, so the first load happens there rather than in onCreate. The
 * chosen tab's status survives a resume.
 */
package com.syvovan.ddjd.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.adapter.OrderAdapter;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.MyOrder;
import com.syvovan.ddjd.utils.AppManager;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;
import com.syvovan.ddjd.widget.XListView;

import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener ,XListView.IXListViewListener{

    private RelativeLayout rl_header_left;
    private LinearLayout ll_activity_order_payed,ll_activity_order_wait,ll_activity_order_cancel;
    private TextView tv_header_title;
    private ImageView iv_activity_order_line1,iv_activity_order_line2,iv_activity_order_line3;
    private XListView mListView;
    private List<MyOrder.UserOrderListEntity> mList;
    private MyHttpParams params;
    private String client_object = "userOrder";
    private String client_action = "userOrder_list";
    /**
     * The current tab's status value and page number. Both are sent with every list request and
     * are changed by tab clicks, load-more and error rollback.
     */
    private String orderStatus = "1";
    private int pageNum = 1;
    /**
     * Values read from the info preferences. cid and token are cast to String, so they must have
     * been stored as strings, as the login screen's map does.
     */
    private Map<String, ?> map;
    private String cid;
    private String token;
    private OrderAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        // Preferences are read before any request is made. Views are looked up and wired here, but
        // the first fetch waits for onResume.
        getSPdata();
        getIntentData();
        initView();
        initEvent();
    }

    private void getIntentData() {

    }


    private void getSPdata() {
        // Reads the map written under "info" at login, which supplies the cid and token for every
        // request.
        map = new SharedPreferencesUtil(this).readData("info");
        cid = (String) map.get("cid");
        token = (String) map.get("token");
    }

    /**
     * Sets the title and requests the first page for the current orderStatus. It is called from
     * onResume, after pageNum has been reset to 1.
     */
    private void initData() {
        tv_header_title.setText("我的订单");
        params = new MyHttpParams("http://203.0.113.10:8096/app_dudujiadao/client.do",client_object,client_action);
        params.addBodyParameter("orderStatus", orderStatus);
        params.addBodyParameter("page_num", String.valueOf(pageNum));
        sendRequest2Service(params);
    }

    private void sendRequest2Service(final MyHttpParams params) {
        // Re-reading here means each send, including the retry below, uses whatever cid and token
        // are stored at that moment.
        getSPdata();
        params.addBodyParameter("cid",cid);
        params.addBodyParameter("token",token);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
    Log.e("TAG","MyOrderActivity  onSuccess: result = " + result);
                Gson gson = new Gson();
                MyOrder myOrder = gson.fromJson(result, MyOrder.class);
                int res_code = myOrder.getRes_code();
                String res_msg = myOrder.getRes_msg();
                if(res_code == 1){
                    // A successful code has three outcomes. A non-empty page is shown or appended.
                    // An empty page after earlier rows means the end has been reached. An empty
                    // first result hides the list.
                    if(myOrder.getUserOrderList() != null && !myOrder.getUserOrderList().isEmpty()){
                        mListView.setVisibility(View.VISIBLE);
                        // Page 1 builds a new adapter, because tab switches and onResume clear
                        // mList. Later pages append to the mList and mAdapter created for page 1.
                        if(pageNum == 1){
                            mList = myOrder.getUserOrderList();
                            mAdapter = new OrderAdapter(mList,MyOrderActivity.this);
                            mListView.setAdapter(mAdapter);
                        }else{
                            mList.addAll(myOrder.getUserOrderList());
                            mAdapter.notifyDataSetChanged();
                            mListView.stopLoadMore();
                        }
                    }else if(mList != null && !mList.isEmpty()){
                        mListView.setVisibility(View.VISIBLE);
                        mListView.stopLoadMore();
                        Toast.makeText(MyOrderActivity.this,"已到达末尾",Toast.LENGTH_SHORT).show();
                    }else{
                        mListView.setVisibility(View.GONE);
                        Toast.makeText(MyOrderActivity.this,"未请求到数据",Toast.LENGTH_SHORT).show();
                    }
                }else if(res_code == 2){
                    if(CommonUtils.reLoading(MyOrderActivity.this)){
                        sendRequest2Service(params);
                    }
                } else {
                    Toast.makeText(MyOrderActivity.this,res_msg,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Rolling back the page number makes the next load-more ask for the failed page
                // again. For example, if page 3 fails, pageNum returns to 2 and the next load-more
                // requests 3 once more. Page 1 is never lowered.
                if (pageNum > 1) {
                    pageNum = pageNum - 1;
                }
                mListView.stopLoadMore();
                Toast.makeText(MyOrderActivity.this,"网络错误，请重试",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
            @Override
            public void onFinished() {

            }
        });
    }

    private void initEvent() {
        rl_header_left.setOnClickListener(this);
        ll_activity_order_payed.setOnClickListener(this);
        ll_activity_order_wait.setOnClickListener(this);
        ll_activity_order_cancel.setOnClickListener(this);
        // Pull-to-refresh is off. Only bottom load-more, which also fires automatically, drives
        // paging.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
    }

    /**
     * 加载视图
     */
    private void initView() {
        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        mListView = (XListView) findViewById(R.id.lv_activity_order);
        ll_activity_order_payed = (LinearLayout) findViewById(R.id.ll_activity_order_payed);
        ll_activity_order_wait = (LinearLayout) findViewById(R.id.ll_activity_order_wait);
        ll_activity_order_cancel = (LinearLayout) findViewById(R.id.ll_activity_order_cancel);
        iv_activity_order_line1 = (ImageView) findViewById(R.id.iv_activity_order_line1);
        iv_activity_order_line2 = (ImageView) findViewById(R.id.iv_activity_order_line2);
        iv_activity_order_line3 = (ImageView) findViewById(R.id.iv_activity_order_line3);
    }

    @Override
    public void onClick(View v) {
        if(v != null){
            switch (v.getId()){
                case R.id.rl_header_left:
                    AppManager.getAppManager().finishActivity(this);
                    break;
                case R.id.ll_activity_order_payed://已完成订单
                    // Clearing mList and resetting pageNum to 1 makes the response replace the
                    // list instead of appending to it.
                    mList = null;
                    params = null;
                    orderStatus = "1";// orderStatus: 1—已完成  0—待支付  2—取消支付
                    pageNum = 1;
                     params = new MyHttpParams("http://203.0.113.10:8096/app_dudujiadao/client.do",client_object,client_action);
                    params.addBodyParameter("orderStatus", orderStatus);
                    params.addBodyParameter("page_num", String.valueOf(pageNum));
                    sendRequest2Service(params);
                    // Only the selected tab's underline stays visible.
                    iv_activity_order_line1.setVisibility(View.VISIBLE);
                    iv_activity_order_line2.setVisibility(View.GONE);
                    iv_activity_order_line3.setVisibility(View.GONE);
                    break;
                case R.id.ll_activity_order_wait://待付款订单
                    mList = null;
                    params = null;
                    orderStatus = "0";
                    pageNum = 1;
                     params = new MyHttpParams("http://203.0.113.10:8096/app_dudujiadao/client.do",client_object,client_action);
                    params.addBodyParameter("orderStatus", orderStatus);
                    params.addBodyParameter("page_num", String.valueOf(pageNum));
                    sendRequest2Service(params);
                    iv_activity_order_line2.setVisibility(View.VISIBLE);
                    iv_activity_order_line1.setVisibility(View.GONE);
                    iv_activity_order_line3.setVisibility(View.GONE);
                    break;
                case R.id.ll_activity_order_cancel://取消支付订单
                    mList = null;
                    params = null;
                    orderStatus = "2";
                    pageNum = 1;
                    params = new MyHttpParams("http://203.0.113.10:8096/app_dudujiadao/client.do",client_object,client_action);
                    params.addBodyParameter("orderStatus", orderStatus);
                    params.addBodyParameter("page_num", String.valueOf(pageNum));
                    sendRequest2Service(params);
                    iv_activity_order_line3.setVisibility(View.VISIBLE);
                    iv_activity_order_line2.setVisibility(View.GONE);
                    iv_activity_order_line1.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads page 1 for the last selected tab, discarding any pages loaded
        // before.
        mList = null;
        params = null;
        pageNum = 1;
        initData();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // pageNum is advanced before the request, and onError undoes the step if the request
        // fails.
        pageNum = pageNum + 1;
        params = null;
        params = new MyHttpParams("http://203.0.113.10:8096/app_dudujiadao/client.do",client_object,client_action);
        params.addBodyParameter("orderStatus", orderStatus);
        params.addBodyParameter("page_num", String.valueOf(pageNum));
        sendRequest2Service(params);

    }
}
