/*
 * Runs the online payment step for an order: it reads the order data from the fragment arguments
 * and the login credentials from shared preferences, then lets the user pick WeChat or Alipay and
 * accept the payment agreement. Tapping pay sends the order to the server for validation, and the
 * reply carries the payment data. For Alipay, a PayTask runs on a background thread and its result
 * comes back to the main thread through mHandler. For WeChat, a PayReq is sent through IWXAPI.
 * checkType is set once in getData and decides the request shape, the validation endpoint and
 * which reply field holds the payment data.
 */
package com.syvovan.ddjd.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ailpay.PayResult;
import com.alipay.sdk.app.H5PayActivity;
import com.alipay.sdk.app.PayTask;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.activity.AffirmOrderActivity;
import com.syvovan.ddjd.activity.ApplySuccessActivity;
import com.syvovan.ddjd.activity.YYAffirmOrderActivity;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.YYXCPost;
import com.syvovan.ddjd.utils.AppManager;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 标识 FragmentOnLinePay
 * 用于预约陪训,考试陪练在线支付
 */
public class OnLinePayFragment extends Fragment implements View.OnClickListener {

    private View view;
    private LinearLayout ll_weixinpay;
    private LinearLayout ll_alipay;
    private RadioButton rb_weixinpay;
    private RadioButton rb_alipay;
    private CheckBox cb_tips;
    private Button btn_pay;
    private IWXAPI wxApi;
    private String useWhat = "";
    private MyHttpParams params;
    /**
     * Stays -1 until getData runs; then 1 when the arguments carry a non-empty id (user order paid
     * by group id) or 2 otherwise (appointment described by yyxcPost).
     */
    private int checkType = -1;
    private String id;
    private String cid;
    private String token;
    /**
     * Raw contents of the "info" preferences; read again before every validation request so cid
     * and token are current.
     */
    private Map<String, ?> map;
    private YYXCPost yyxcPost;
    /**
     * String form of yyxcPost's total cope money; set only when yyxcPost is present and sent only
     * for checkType 2.
     */
    private String copeMoney;
    private String couponId;
    private String paidMoney;
    /**
     * Written only in the WeChat branch of checkOrder2Service, just before the request is sent,
     * and copied from checkType.
     */
    public static int payType = -1;     // 微信支付结果页用：报名 1，预约 2
    /**
     * For checkType 1 this holds id; for checkType 2 it holds the yyxcPost group id.
     */
    public static String groupId;       // 微信支付的订单号

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_online_pay, container, false);
        // getData must run first so checkType and the amounts exist. initView must run before
        // initEvent, because the listeners attach to the views it finds.
        getData();
        initView();
        initEvent();
        return view;
    }

    private void getData() {
        Bundle bundle = getArguments();
        // Assumes the arguments bundle is present; a missing "yyxcPost" key leaves yyxcPost and
        // copeMoney null.
        yyxcPost = (YYXCPost) bundle.getSerializable("yyxcPost");

        paidMoney = (String) bundle.get("paidMoney");

        id = (String) bundle.get("id");

        if (yyxcPost != null) {
            copeMoney = yyxcPost.getTotal_cope_money() + "";
        }
        couponId = (String) bundle.get("couponId");

        // Example: id "1024" gives checkType 1, while a missing id or "" gives checkType 2.
        if (id != null && !id.equals("")) {
            checkType = 1;
        } else {
            checkType = 2;
        }

        Log.e("TAG", "OnLinePayFragment  onCreateView: paidMoney = " + paidMoney);
        getSpData();
    }

    /**
     * 获取sp Data
     */
    private void getSpData() {
        map = new SharedPreferencesUtil(getActivity()).readData("info");

        cid = (String) map.get("cid");

        token = (String) map.get("token");
    }

    private void initEvent() {
        btn_pay.setOnClickListener(this);
        ll_weixinpay.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);
        rb_weixinpay.setOnClickListener(this);
        rb_alipay.setOnClickListener(this);
        cb_tips.setOnClickListener(this);
    }

    private void initView() {
        ll_weixinpay = (LinearLayout) view.findViewById(R.id.ll_fragment_online_weixin);
        ll_alipay = (LinearLayout) view.findViewById(R.id.ll_fragment_online_ali);
        rb_weixinpay = (RadioButton) view.findViewById(R.id.rb_fragment_online_weixin);
        rb_alipay = (RadioButton) view.findViewById(R.id.rb_fragment_online_ali);
        cb_tips = (CheckBox) view.findViewById(R.id.cb_fragment_online_pay_tips);
        // The tag mirrors the agreement state only for the button background; it starts true, so
        // the first checkbox click switches to the unclickable background.
        cb_tips.setTag(true);
        btn_pay = (Button) view.findViewById(R.id.btn_fragment_online_pay);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.ll_fragment_online_weixin:
                case R.id.rb_fragment_online_weixin:
                    // Both radio buttons are set explicitly, so exactly one stays checked whether
                    // the row or the button itself was tapped.
                    rb_weixinpay.setChecked(true);
                    rb_alipay.setChecked(false);
                    break;
                case R.id.ll_fragment_online_ali:
                case R.id.rb_fragment_online_ali:
                    rb_alipay.setChecked(true);
                    rb_weixinpay.setChecked(false);
                    break;
                case R.id.cb_fragment_online_pay_tips:
                    // Only the background follows this tag; whether payment proceeds is decided
                    // below by isChecked, not by the tag.
                    boolean tag = (boolean) cb_tips.getTag();
                    if (tag) {
                        btn_pay.setBackgroundResource(R.drawable.register_btn_unclick);
                        cb_tips.setTag(false);
                    } else {
                        btn_pay.setBackgroundResource(R.drawable.register_btn);
                        cb_tips.setTag(true);
                    }
                    break;
                case R.id.btn_fragment_online_pay:
                    // The agreement is checked before the payment method; if neither method is
                    // selected, only a toast is shown.
                    if (cb_tips.isChecked()) {
                        if (rb_alipay.isChecked()) {
                            if (checkType == 2) {
                                /**
                                 * 预约陪训去请求校验接口,这个接口也适用于考试陪练
                                 * 支付方式 微信或者支付宝
                                 * 请求类型 appoint      client_action --> exec_order_validate
                                 */
                                checkOrder2Service("alipay", "appoint", "exec_order_validate");

                            } else {
                                // checkType 1 validates through userOrder/get_userOrderValidate,
                                // while checkType 2 uses appoint/exec_order_validate.
                                checkOrder2Service("alipay", "userOrder", "get_userOrderValidate");
                            }
                        } else if (rb_weixinpay.isChecked()) {
                            if (checkType == 2) {
                                /**
                                 * 预约陪训去请求校验接口,这个接口也适用于考试陪练
                                 * 支付方式 微信或者支付宝
                                 * 请求类型 appoint      client_action --> exec_order_validate
                                 */
                                checkOrder2Service("weixin", "appoint", "exec_order_validate");
                            } else {
                                checkOrder2Service("weixin", "userOrder", "get_userOrderValidate");
                            }
                        } else {
                            Toast.makeText(getActivity(), "请选择支付方式", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "请同意嘟嘟驾道支付协议", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    }

    /**
     * 校验订单
     *
     * @param payType       支付宝   或者 微信支付
     * @param client_object 订单类型 appoint 预约    客户端传递  ,  表 userOrder 统计训练   客户端传递
     * @param client_action 校验类型 exec_order_validate  预约       get_userOrderValidate  统计训练
     */
    private void checkOrder2Service(final String payType, String client_object, String client_action) {
        // Credentials are re-read here so that a retry after reLoading sends the refreshed token.
        getSpData();
        params = new MyHttpParams("http://203.0.113.4:8096/app_dudujiadao/client.do",
                client_object,
                client_action);
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("token", token);
        params.addBodyParameter("payType", payType);
        // checkType 1 sends only id as groupId; checkType 2 sends the amounts, the coupon id and
        // the yyxcPost group id instead.
        if (checkType == 1) {
            params.addBodyParameter("groupId", id);
        }

        if (checkType == 2) {
            params.addBodyParameter("copeMoney", copeMoney);
            //优惠券id
            params.addBodyParameter("couponId", couponId);
            //　保险id
            params.addBodyParameter("groupId", yyxcPost.getGroup_id());
            params.addBodyParameter("payMoney", paidMoney);
        }

        Log.e("TAG", "OnLinePayFragment  checkOrder2Service: paidmoney = " + paidMoney);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAG", "OnLinePayFragment  onSuccess: result = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int res_code = (int) jsonObject.get("res_code");
                    String res_msg = jsonObject.getString("res_msg").toString();
                    // res_code 1 means the order passed validation. 2 triggers
                    // CommonUtils.reLoading and then repeats the same request. Any other code is
                    // ignored without feedback.
                    if (res_code == 1) {


                        Log.e("TAG", "OnLinePayFragment  onSuccess: payType = " + payType);

                        //校验金额和用户余额没问题
                        if (payType.equals("alipay")) {      //支付宝支付

                            /**
                             * 预约陪训和考试陪练在线支付返回支付宝签名有所不同
                             */
                            String orderInfo = "";

                            // The Alipay order string comes from "ali_orderSign" for checkType 2
                            // and from "payInfo" for checkType 1.
                            if (checkType == 2) {
                                //预约陪训 和 考试陪练
                                orderInfo = jsonObject.getString("ali_orderSign");
                            } else {
                                //　学习统计
                                orderInfo = jsonObject.getString("payInfo");
                            }
                            alipay(orderInfo);
                        } else if (payType.equals("weixin")) {    //微信支付

                            Log.e("TAG", "OnLinePayFragment  onSuccess: checkType = " + checkType);
                            // The static fields are filled before wxPay, so they are already set
                            // whenever the WeChat request goes out.
                            OnLinePayFragment.payType = checkType;
                            OnLinePayFragment.groupId = checkType == 2 ? yyxcPost.getGroup_id() : id;

                            // For checkType 2 the WeChat parameters arrive as a string under
                            // "wx_params"; for checkType 1 the whole reply is itself the parameter
                            // object.
                            if (checkType == 2) {
                                String wx_params = jsonObject.getString("wx_params");
                                //微信支付
                                wxPay(wx_params);
                            } else {
                                wxPay(result);
                            }


                        }

                    } else if (res_code == 2) {
                        //重载
                        if (CommonUtils.reLoading(getActivity())) {
                            //重新请求接口
                            checkOrder2Service(payType, client_object, client_action);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply or a missing field ends here with a validation-failed
                    // toast, and no payment is started.
                    Toast.makeText(getActivity(), "订单校验失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure only shows a toast; nothing is retried automatically.
                Toast.makeText(getActivity(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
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
     * Marks messages posted by the Alipay worker thread, so handleMessage can tell them apart.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string returned by PayTask.pay into a status and a
                    // result.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();

                        //finish掉当前页和在线支付父页面页面
                        AppManager.getAppManager().finishActivity(getActivity());

                        //跳到支付成功页面
                        AppManager.getAppManager().finishActivity(YYAffirmOrderActivity.class);
                        AppManager.getAppManager().finishActivity(AffirmOrderActivity.class);
                        startActivity(new Intent(getActivity(), ApplySuccessActivity.class));

                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝
     */
    public void alipay(final String payInfo) {
        // Proceeds when payInfo is not null and paidMoney is non-empty; an empty payInfo string
        // still reaches PayTask.
        if (payInfo != null && !paidMoney.equals("")) { // 支付金额不能为空
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // PayTask.pay blocks until the payment finishes, so it runs on its own thread
                    // and hands the result to mHandler as SDK_PAY_FLAG.
                    PayTask alipay = new PayTask(getActivity());   //activity
                    String result = alipay.pay(payInfo, true);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else {
            Toast.makeText(getActivity(), "订单校验失败", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * get the sdk version. 获取SDK版本号
     */
    public void getSDKVersion() {
        // Shows the Alipay SDK version from getVersion in a toast.
        PayTask payTask = new PayTask(getActivity());
        String version = payTask.getVersion();
        Toast.makeText(getActivity(), version, Toast.LENGTH_SHORT).show();
    }

    /**
     * 打开网页支付页面
     *
     * @param v
     */
    public void h5Pay(View v) {
        // Opens the SDK's H5PayActivity and passes the page address in the "url" extra.
        Intent intent = new Intent(getActivity(), H5PayActivity.class);
        Bundle extras = new Bundle();
        String url = "http://baidu.com";
        extras.putString("url", url);
        intent.putExtras(extras);
        startActivity(intent);
    }

    private void wxPay(String res) {
        Log.e("TAG", "OnLinePayFragment  wxPay: res = " + res);
        // The app id is registered before sendReq, so WeChat accepts the request.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        try {
            JSONObject json = new JSONObject(res);
            if (null != json) {
                PayReq payReq = new PayReq();
                // The lowercase server keys map one-to-one onto PayReq fields. A missing key
                // throws JSONException, which is only printed, so no request is sent and no toast
                // appears.
                payReq.appId = json.getString("appid");
                payReq.nonceStr = json.getString("noncestr");
                payReq.packageValue = json.getString("package");
                payReq.partnerId = json.getString("partnerid");
                payReq.prepayId = json.getString("prepayid");
                payReq.sign = json.getString("sign");
                payReq.timeStamp = json.getString("timestamp");
                Log.e("TAG", "OnLinePayFragment  wxPay: ");
                wxApi.sendReq(payReq);
            } else {
                Toast.makeText(getActivity(), "返回错误", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
