/*
 * Shows the coupons the server offers for the current order, lets the user tick one or redeem
 * another by typing a code, then confirms the chosen coupon with the server and returns the
 * outcome to the calling activity. onCreate reads the order context from the intent, builds the
 * views, loads page one and wires the listeners. sendToServiceToGetList fills or extends the list
 * through setData, and addCoupon puts redeemed coupons at the front. The header confirm button
 * sends the ticked coupon's id through sendRequestAndGetResult, which sets RESULT_OK with the paid
 * and coupon amounts and finishes. pageNum, selPosition, mList and mAdapter are shared by all
 * these paths, and each request stores its handle in cancelable so onDestroy can cancel it.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.adapter.DiscountAdapter;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.Discount2;
import com.syvovan.ddjd.model.UseDiscount;
import com.syvovan.ddjd.utils.AppManager;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;
import com.syvovan.ddjd.widget.LoadDialog;
import com.syvovan.ddjd.widget.MessageDialog;
import com.syvovan.ddjd.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 优惠券优惠
 *
 */
public class UseDiscountActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher, XListView.IXListViewListener {
    //请求参数
    private String cid;
    private String token;
    private String client_object = "coupon";
    private String client_action = "get_coupon_list";
    private String coupon = "0";
    /**
     * Trimmed text of the code input, refreshed on every edit by afterTextChanged; addCoupon sends
     * it and, after a successful add, records it in list_couponNo.
     */
    private String couponNo;
    /**
     * Page that sendToServiceToGetList asks for; setData replaces the list when it is 1 and
     * appends otherwise. onRefresh resets it to 1 and onLoadMore increases it.
     */
    private int pageNum = 1;
    //title控件
    private TextView tv_header_title;
    private RelativeLayout rl_header_left;
    private ImageView iv_header_right;
    //优惠券码输入区控件
    private EditText et_code;
    private Button btn_add;
    //优惠券ListView
    private XListView mXListView;
    private DiscountAdapter mAdapter;
    private List<Discount2.CouponListEntity> mList;
    /**
     * Codes already redeemed on this screen, kept only in memory; judgeIsNotAdded checks it so the
     * same code is not sent twice.
     */
    private List<String> list_couponNo;
    /**
     * Index into the adapter's data of the ticked coupon, or -1 when none is ticked; the confirm
     * button reads it to pick couponId.
     */
    private int selPosition = -1;
    /**
     * Id of the ticked coupon, set just before sendRequestAndGetResult and sent back to the caller
     * on success.
     */
    private String couponId;
    //加载控件
    private LoadDialog loadDialog;
    //activity销毁和异步回调
    private Callback.Cancelable cancelable;
    /**
     * Posts the delayed finish in showTipsDialog and the delayed end of the refresh animation in
     * onRefresh.
     */
    private Handler mHandler = new Handler();

    //立即支付 通过优惠券获取的参数
    private String applyType;//上课或学车(0:学车,1:上课)
    private String applyMode;//上课或学车模式(0:在线,1:线下)
    private String copeMoney;//应付金额

    //确定选择优惠券时，网络请求所需参数
    private String client_object_commit = "userOrder";
    private String client_action_commit = "get_userOrdercCoupon";
    //返回到上一个Activity Intent携带参数
    private String schoolId;//驾校ID
    private String solutionId;//驾考解决方案ID
    private String paidMoney;//已支付金额
    private String couponMoney;//优惠金额
    /**
     * Taken from a non-empty list response and handed to the adapter when page one is built.
     */
    private String schoolName;//驾校名(优惠券中返回此字段)


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_discount);
        // Extras are read only when an intent is present; the request methods later send these
        // values as body parameters.
        Intent intent = getIntent();
        if (intent != null) {
            applyType = intent.getStringExtra("applyType");
            applyMode = intent.getStringExtra("applyMode");
            copeMoney = intent.getStringExtra("copeMoney");
            schoolId = intent.getStringExtra("schoolId");
            solutionId = intent.getStringExtra("solutionId");
        }
        // initView must run before initData, because the request started there uses mXListView in
        // its callbacks; initEvent attaches listeners once the views exist.
        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_header_title.setText("优惠券");

        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);
        iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
        iv_header_right.setImageResource(R.mipmap.iconfont_discont_affirm);
        iv_header_right.setVisibility(View.VISIBLE);

        et_code = (EditText) findViewById(R.id.et_activity_use_discount);
        btn_add = (Button) findViewById(R.id.btn_activity_use_discount_add);

        //ListView控件
        mXListView = (XListView) findViewById(R.id.lv_activity_use_discount);
        // Pull-to-refresh and load-more start enabled; each list response later turns load-more
        // off when the page is short or empty.
        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(true);
        mXListView.setAutoLoadEnable(true);
        mXListView.setXListViewListener(this);
    }

    /**
     * 初始化数据，首先发送网络请求，通过请求获取数据
     */
    private void initData() {
        // Both lists are created before the first request, since addCoupon and onDestroy read
        // their size.
        list_couponNo = new ArrayList<>();
        mList = new ArrayList<>();

        sendToServiceToGetList();
    }

    /**
     * ListView显示数据
     *
     * @param addList
     */
    private void setData(List<Discount2.CouponListEntity> addList) {
        // Page one replaces the adapter and clears the selection, because old indexes no longer
        // point at the same coupons. Later pages are appended with addDatas, which keeps indexes
        // stable, so selPosition stays valid. For example, two full pages of 15 leave the adapter
        // with 30 entries.
        if (pageNum == 1) {//第一页
            mList = addList;
            selPosition = -1;
            mAdapter = new DiscountAdapter(mList, this,schoolName);
            mAdapter.setShowCheckBox(true);
            mXListView.setAdapter(mAdapter);
        } else {//加载更多
            mAdapter.addDatas(addList);
        }
    }

    /**
     * 设置事件监听
     */
    private void initEvent() {
        rl_header_left.setOnClickListener(this);
        iv_header_right.setOnClickListener(this);
        mXListView.setOnItemClickListener(this);//ListView
        btn_add.setOnClickListener(this);//添加Button
        et_code.addTextChangedListener(this);//EditText
    }

    /**
     * ListView点击监听器
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last position is ignored and position - 1 is used as the data index, so the code
        // counts one row before the data and one after it in parent's count.
        if (position != parent.getCount() - 1) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_activity_discount);
            checkBox.toggle();
            // Every flag in the adapter's shared selection map is cleared and then only the tapped
            // row is set, so at most one coupon is ticked. Example: tapping position 3 while its
            // box becomes checked sets key 2 and selPosition 2; tapping it again clears key 2 and
            // returns selPosition to -1.
            for (int i = 0; i < parent.getCount(); i++) {
                DiscountAdapter.getIsSelected().put(i, false);
                if (checkBox.isChecked()) {
                    DiscountAdapter.getIsSelected().put(position - 1, true);
                    selPosition = position - 1;
                } else {
                    DiscountAdapter.getIsSelected().put(position - 1, false);
                    selPosition = -1;
                }
                mAdapter.notifyDataSetChanged();//刷新适配器
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.btn_activity_use_discount_add://添加优惠券
                    // afterTextChanged enables this button only while couponNo is non-empty, and a
                    // code already redeemed here is refused with a toast instead of a request.
                    if (judgeIsNotAdded(couponNo)) {
                        addCoupon();
                    } else {
                        Toast.makeText(x.app(), "该兑换码已添加成功，不可重复添加", Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.rl_header_left://返回上一层
                    AppManager.getAppManager().finishActivity(this);
                    break;
                case R.id.iv_header_right://选择优惠券
                    // Confirming does nothing while the list is empty or not yet loaded; with
                    // nothing ticked it asks whether to leave without a coupon.
                    if (mAdapter != null && mAdapter.getCount() > 0) {
                        if (selPosition < 0) {
                            showTipsDialog();
                        } else {
                            // The id is read from the adapter's own list, since addCoupon and
                            // load-more change the adapter's data and selPosition indexes that
                            // data.
                            List<Discount2.CouponListEntity> couponListEntities = mAdapter.getmList2();
                            couponId = couponListEntities.get(selPosition).getId();
                            sendRequestAndGetResult();//返回到上一个Activity，将优惠券的ID和已支付金额、优惠券金额状态传入intent
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 没有选择优惠券时弹出，显示提示对话框
     */
    private void showTipsDialog() {
        final MessageDialog dialog = new MessageDialog(this, "优惠券", "取消", "确定", "您还没有选择优惠券，确认退出吗", false);
        dialog.setTitleShow(false);
        dialog.show();
        // Only the second button, labelled "确定", gets a listener; on confirm the caller is told
        // that no coupon was chosen.
        dialog.setBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    // The finish waits 500 ms after the dialog is dismissed, and the isFinishing
                    // check skips setResult and finish if the activity is already closing.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            if (!isFinishing()) {
                                Intent intent = new Intent();
                                intent.putExtra("isUseDiscount", false);
                                setResult(RESULT_OK, intent);
                                AppManager.getAppManager().finishActivity(UseDiscountActivity.this);
                            }
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * 加载优惠券列表的数据
     */
    private void sendToServiceToGetList() {
        // Credentials are read from preferences on every call, so the retry after
        // CommonUtils.reLoading sends whatever is stored after re-login.
        Map<String, ?> maps = new SharedPreferencesUtil(this).readData("info");
        cid = (String) maps.get("cid");
        token = (String) maps.get("token");

        MyHttpParams params = new MyHttpParams("http://203.0.113.10:8096/app_example/client.do", client_object, client_action);
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("token", token);
        params.addBodyParameter("applyType", applyType);
        params.addBodyParameter("applyMode", applyMode);
        // "0" here marks a plain list request; addCoupon sends "1" with a couponNo to the same
        // action.
        params.addBodyParameter("coupon", "0");
        params.addBodyParameter("page_num", pageNum + "");
        // School and solution ids are sent only when applyType is "0", which the field comment
        // marks as the driving-school case.
        if (applyType.equals("0")) {
            params.addBodyParameter("schoolId", schoolId);
            params.addBodyParameter("solutionId", solutionId);
        }
        cancelable = x.http().get(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                // A new loading dialog is shown for each request and closed in onFinished, which
                // runs after success or error.
                loadDialog = new LoadDialog(UseDiscountActivity.this, true, "正在加载");
                loadDialog.show();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("-----------onSuccess---------");
                LogUtil.e(result);
                Gson gson = new Gson();
                Discount2 discount2 = gson.fromJson(result, Discount2.class);
                int res_code = discount2.getRes_code();
                String res_msg = discount2.getRes_msg();
                if (res_code == 1) {
                    List<Discount2.CouponListEntity> addList = discount2.getCoupon_list();
                    if (addList != null && addList.size() != 0) {
                        schoolName = discount2.getSchoolName();
                        // A page with fewer than 15 entries is taken as the last one. Example: 9
                        // entries turn load-more off; exactly 15 keep it on, so scrolling triggers
                        // a request for the next page.
                        if (addList.size() < 15) {
                            mXListView.setPullLoadEnable(false);
                            mXListView.setAutoLoadEnable(false);
                        } else {
                            mXListView.setPullLoadEnable(true);
                            mXListView.setAutoLoadEnable(true);
                        }
                        setData(addList);
                    } else {
                        /**
                         * 集合数据为0的时候
                         * 1.当前页数等于1的时候，即集合数据为0的时候
                         * 2.加载到最后的时候
                         */
                        if (pageNum == 1) {
                            Toast.makeText(UseDiscountActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                        } else {
                            mXListView.setPullLoadEnable(false);
                            mXListView.setAutoLoadEnable(false);
                        }
                    }
                } else if (res_code == 0) {
                    // res_code 0 shows the server's message; any code other than 0 or 1 goes to
                    // re-login and, if that succeeds, repeats the request with the same pageNum.
                    Toast.makeText(UseDiscountActivity.this, res_msg, Toast.LENGTH_SHORT).show();
                } else {
                    // 请求失败，重新登录
                    if (CommonUtils.reLoading(UseDiscountActivity.this)) {
                        sendToServiceToGetList();//重新加载数据
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("-----------onError---------");
                // Network or parse failures show the exception message; the list and pageNum stay
                // unchanged.
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
        });
    }
    /**
     * 点击优惠券，并确认，跳转到到“支付教育信息”Activity
     */
    private void sendRequestAndGetResult() {
        Map<String, ?> maps = new SharedPreferencesUtil(this).readData("info");
        cid = (String) maps.get("cid");
        token = (String) maps.get("token");

        MyHttpParams params = new MyHttpParams("http://203.0.113.10:8096/app_example/client.do", client_object_commit, client_action_commit);
        // The server is given the coupon id, the payable amount and the order type, and answers
        // with the paid and coupon amounts that are sent back to the caller.
        params.addBodyParameter("id", couponId);
        params.addBodyParameter("copeMoney", copeMoney);
        params.addBodyParameter("orderType", applyType);
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("token", token);

        // This request shows no loading dialog, and nothing on screen changes until the response
        // arrives.
        cancelable = x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                UseDiscount discount = gson.fromJson(result, UseDiscount.class);
                int res_code = discount.getRes_code();
                String res_msg = discount.getRes_msg();
                // On success the result intent carries couponId, applyMode, both amounts and
                // isUseDiscount true, then the activity finishes. Codes other than 0, 1 and 2 give
                // no feedback.
                if (res_code == 1) {///1:成功
                    /**
                     * 获取已支付的金额和优惠券的金额
                     */
                    paidMoney = discount.getPaidMoney();
                    couponMoney = discount.getCouponMoney();
                    //优惠券ID，用于返回到"支付教育信息"页面，显示已选优惠券
                    Intent intent = new Intent();
                    intent.putExtra("couponId", couponId);
                    intent.putExtra("applyMode", applyMode);
                    intent.putExtra("paidMoney", paidMoney);
                    intent.putExtra("couponMoney", couponMoney);
                    intent.putExtra("isUseDiscount", true);
                    setResult(RESULT_OK, intent);
                    AppManager.getAppManager().finishActivity(UseDiscountActivity.this);//退出当前Activity
                } else if (res_code == 0) {//0:失败
                    Toast.makeText(x.app(), res_msg, Toast.LENGTH_SHORT).show();
                } else if (res_code == 2) {//2:重登
                    if (CommonUtils.reLoading(UseDiscountActivity.this)) {
                        // After a successful re-login the same confirmation is sent again with the
                        // same couponId.
                        sendRequestAndGetResult();//重新加载数据
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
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
     * 添加优惠券，使用于输入优惠券兑换码
     */

    private void addCoupon() {
        Map<String, ?> maps = new SharedPreferencesUtil(this).readData("info");
        cid = (String) maps.get("cid");
        token = (String) maps.get("token");

        MyHttpParams params = new MyHttpParams("http://203.0.113.10:8096/app_example/client.do", client_object, client_action);
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("token", token);
        params.addBodyParameter("applyType", applyType);
        params.addBodyParameter("applyMode", applyMode);
        // Uses the list action with "coupon" set to "1" and the typed code, always asking for page
        // one.
        params.addBodyParameter("coupon", "1");
        params.addBodyParameter("couponNo", couponNo);
        params.addBodyParameter("page_num", "1");
        if ("0".equals(applyType)) {
            params.addBodyParameter("schoolId", schoolId);
            params.addBodyParameter("solutionId", solutionId);
        }
        cancelable = x.http().get(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                loadDialog = new LoadDialog(UseDiscountActivity.this, true, "正在加载");
                loadDialog.show();

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(String result) {
                //加载优惠券成功
                LogUtil.e(result);
                Gson gson = new Gson();
                Discount2 discount2 = gson.fromJson(result, Discount2.class);
                int res_code = discount2.getRes_code();
                String res_msg = discount2.getRes_msg();
                if (res_code == 1) {///成功
                    List<Discount2.CouponListEntity> addList = discount2.getCoupon_list();
                    if (addList != null && addList.size() > 0) {
                        // If entries are already shown, the redeemed coupons are put at the front,
                        // so a ticked row moves down by their count. Example: selPosition 4 plus 2
                        // added coupons becomes 6. Otherwise a new adapter is built around the
                        // redeemed list.
                        if (mList.size() > 0) {
                            mAdapter.addDatas(addList, 0);//添加到集合首位
                            if (selPosition >= 0) {
                                selPosition += addList.size();
                            }
                        } else {
                            mList = addList;
                            mAdapter = new DiscountAdapter(mList, UseDiscountActivity.this, discount2.getSchoolName());
                            mAdapter.setShowCheckBox(true);
                            mXListView.setAdapter(mAdapter);
                        }
                        // The code is remembered only when the server returned coupons; an empty
                        // answer shows "该优惠券不存在" and the same code can be tried again.
                        list_couponNo.add(couponNo);
                        Toast.makeText(UseDiscountActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(UseDiscountActivity.this, "该优惠券不存在", Toast.LENGTH_SHORT).show();
                    }

                } else if (res_code == 0) {//0:失败
                    Toast.makeText(x.app(), res_msg, Toast.LENGTH_SHORT).show();
                } else if (res_code == 2) {//2:重登
                    if (CommonUtils.reLoading(UseDiscountActivity.this)) {
                        // After a successful re-login the same couponNo is sent again.
                        addCoupon();//重新添加
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    /**
     * 判断是否已添加某优惠券，未添加则为true，已添加则为false
     *
     * @param content
     * @return
     */
    private boolean judgeIsNotAdded(String content) {
        // Compares by exact string match against codes trimmed in afterTextChanged, so codes that
        // differ only in case count as different.
        boolean isNotAdded = true;
        if (list_couponNo == null || list_couponNo.size() == 0) {
            return isNotAdded;
        }
        for (int i = 0; i < list_couponNo.size(); i++) {
            String result = list_couponNo.get(i);
            if (content.equals(result)) {
                return false;
            }
        }
        return isNotAdded;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        /***
         * 判断et是否为空决定btn是否可点击
         */
        couponNo = s.toString().trim();
        if (!TextUtils.isEmpty(couponNo)) {
            btn_add.setEnabled(true);
        } else {
            btn_add.setEnabled(false);
        }
    }

    @Override
    public void onRefresh() {
        // Stops any running indicators first, turns load-more off until the reply decides whether
        // more pages exist, and resets pageNum so setData replaces the list.
        onLoad();
        mXListView.setPullLoadEnable(false);
        mXListView.setAutoLoadEnable(false);
        pageNum = 1;
        sendToServiceToGetList();
        // The refresh animation is stopped after 2.5 s whether or not the response has arrived.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 2500L);
    }

    @Override
    public void onLoadMore() {
        // Load-more is turned off while a page is being fetched so scrolling cannot request the
        // same page twice; a full page of 15 turns it back on in onSuccess.
        mXListView.setPullLoadEnable(false);
        mXListView.setAutoLoadEnable(false);
        pageNum++;
        sendToServiceToGetList();
    }

    private void onLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        // Records the time of this stop as the list's last-refresh label.
        mXListView.setRefreshTime(getTime());
    }

    private String getTime() {
        // Month-day and 24-hour hour:minute, formatted with the Chinese locale.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (list_couponNo != null && list_couponNo.size() > 0) {
            list_couponNo.clear();
        }
        list_couponNo = null;
        if (mList != null && mList.size() > 0) {
            mList.clear();
        }
        mList = null;
        // Cancelling the pending request keeps its callbacks from using views and lists after the
        // activity is destroyed.
        if (cancelable != null) {
            cancelable.cancel();
            cancelable = null;
        }
    }
}
