/*
 * Registration screen that signs a user up with a phone number and an SMS code, then logs them
 * into the app and the RongIM chat service. Tapping the code button calls getVerification(), and a
 * success reply starts a countdown: setTime() drives a Timer that posts to the handler once a
 * second to relabel and lock the button. Tapping register, with the agreement box ticked, calls
 * register(). Its success reply saves the session with SharedPreferencesUtil, connects RongIM
 * through httpGetTokenSuccess(), opens MainActivity and closes both this screen and LoginActivity.
 * The text-watcher callbacks keep the register button enabled only while both phone and code
 * fields hold text.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvovan.ddjd.MainActivity;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.User;
import com.syvovan.ddjd.utils.AppManager;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher{

    private String token;
    private EditText et_activity_register_vcode;
    private EditText et_activity_register_phone;
    private EditText et_activity_register_icode;
    private RelativeLayout rl_header_left;
    private RelativeLayout rl_phone;
    private RelativeLayout rl_vCode;
    private RelativeLayout rl_iCode;
    private Button btn_activity_register_getCode;
    private Button btn_activity_register_register;
    private TextView tv_header_title;
    /**
     * Repeating countdown task; null when no countdown is running, so the handler and onDestroy()
     * can tell whether there is anything to cancel.
     */
    private Timer timer;
    /**
     * Seconds left on the countdown; set in setTime() and decremented once per handler tick.
     */
    private long second;
    private CheckBox cb_activity_register;
    private MyHttpParams params;
    /**
     * Last server status code and message, written by whichever request callback ran most recently
     * and read in that same callback.
     */
    private String res_msg;
    private int res_code;
    private String name;
    private String phoneNum;
    private String vCode;
    private String iCode;
    private String mobile;
    private String photo;
    private String cid;
    private String signa;
    private String passWord;
    private String ryToken;

    /**
     * Runs on the thread that created the activity, so the Timer's background thread can change
     * the button only by sending message 0 here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // Post-decrement: the button shows the value before it is lowered. Starting
                    // from 100 the label runs 100s down to 0s, and only the following tick (time =
                    // -1) stops the timer.
                    long time = second--;
                    if (time >= 0) {
                        btn_activity_register_getCode.setEnabled(false);
                        btn_activity_register_getCode.setClickable(false);
                        btn_activity_register_getCode.setText(String.valueOf(time) + "s");
                    } else {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        // Countdown over: the button is usable again and a new code can be
                        // requested.
                        btn_activity_register_getCode.setEnabled(true);
                        btn_activity_register_getCode.setClickable(true);
                        btn_activity_register_getCode.setText("获取验证码");
                    }
            }

        }
    };
    private String ryAppKey;
    private String ryAppSecret;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // initView() must run first, because initData() and initEvent() attach listeners to the
        // views it looks up.
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        // Both fields share this activity's watcher, so editing either one re-checks whether
        // registration can be enabled.
        et_activity_register_phone.addTextChangedListener(this);
        et_activity_register_vcode.addTextChangedListener(this);
    }

    private void initEvent() {
        rl_header_left.setOnClickListener(this);
        btn_activity_register_register.setOnClickListener(this);
        btn_activity_register_getCode.setOnClickListener(this);
        // Taps on a whole input row move focus to the field in that row.
        rl_phone.setOnClickListener(this);
        rl_vCode.setOnClickListener(this);
        rl_iCode.setOnClickListener(this);
    }

    private void initView() {
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_header_title.setText("快速注册");
        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_activity_register_phone);
        rl_vCode = (RelativeLayout) findViewById(R.id.rl_activity_register_vCode);
        rl_iCode = (RelativeLayout) findViewById(R.id.rl_activity_register_iCode);
        et_activity_register_phone = (EditText) findViewById(R.id.et_activity_register_phone);
        et_activity_register_vcode = (EditText) findViewById(R.id.et_activity_register_vCode);
        et_activity_register_icode = (EditText) findViewById(R.id.et_activity_register_icode);
        btn_activity_register_getCode = (Button) findViewById(R.id.btn_activity_register_getCode);
        btn_activity_register_register = (Button) findViewById(R.id.btn_activity_register_register);
        cb_activity_register = (CheckBox) findViewById(R.id.cb_activity_register_tips);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.rl_activity_register_phone:
                    et_activity_register_phone.requestFocus();
                    break;
                case R.id.rl_activity_register_vCode:
                    et_activity_register_vcode.requestFocus();
                    break;
                case R.id.rl_activity_register_iCode:
                    et_activity_register_icode.requestFocus();
                    break;
                case R.id.btn_activity_register_getCode:
                    // The number is read when the button is tapped, so getVerification() sends
                    // whatever the field holds at that moment.
                    phoneNum = et_activity_register_phone.getText().toString();
                    getVerification();
                    break;
                case R.id.btn_activity_register_register:
                    // Nothing is sent unless the agreement box is ticked; otherwise a toast asks
                    // the user to agree to the service terms.
                    if (cb_activity_register.isChecked()) {
                        vCode = et_activity_register_vcode.getText().toString();
                        phoneNum = et_activity_register_phone.getText().toString();
                        register();

                    }else {
                        Toast.makeText(this, "请同意《嘟嘟驾道服务协议》", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.rl_header_left:
                    AppManager.getAppManager().finishActivity(this);
                    break;

            }
        }
    }

    /**
     * 通过网络获取验证码
     */
    private void getVerification() {
        // Each request builds a new params object and replaces the field; the action names pick
        // the server operation and the mobile number goes in as a parameter.
        params = new MyHttpParams("http://203.0.113.10:8096/app_dudujiadao/client.do","user_register","get_user_verificationCode");
        params.addBodyParameter("mobile",phoneNum);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAG__",result);
                res_code = 0;//应答无法解析时按失败处理，不用上一次请求的结果
                res_msg = "获取验证码失败";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The code is read as an integer; if parsing fails, the defaults set just
                    // above stay in place and the request counts as failed.
                    res_code = (int) jsonObject.get("res_code");
                    res_msg = jsonObject.getString("res_msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Code 1 means the SMS was sent, so the countdown starts; any other code shows the
                // server's message instead.
                if (res_code == 1) {
                    setTime();
                }else {
                    Toast.makeText(RegisterActivity.this, res_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(RegisterActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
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
     * 通过网络请求注册
     */
    private void register() {
        // Sends the phone number and the code from the form; the invitation-code field is not
        // included in this request.
        params = new MyHttpParams("http://203.0.113.10:8096/app_dudujiadao/client.do","user_register","get_user_register");
        params.addBodyParameter("mobile",phoneNum);
        params.addBodyParameter("verificationCode",vCode);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // Gson maps the whole reply onto User, which carries the status fields next to the
                // account data.
                User user = gson.fromJson(result, User.class);
                //网络状态码

                res_code = user.getRes_code();
                res_msg = user.getRes_msg();
                Log.e("TAG", "RegisterActivity  onSuccess: res_code = " + res_code);
                // Code 1 is success: the account fields are copied into activity fields so the
                // RongIM callback can use cid, name and photo later.
                if (res_code == 1) {
                    token = user.getToken();
                    cid = user.getCid();
                    User.ClientUserEntity clientUser = user.getClientUser();
                    // The nested client user can be missing; name and photo then keep their
                    // earlier values.
                    if (clientUser != null) {
                        name = user.getClientUser().getName();
                        photo = user.getClientUser().getPhoto();
                    }
                    mobile = user.getMobile();
                    passWord = user.getPassWord();
                    ryToken = user.getRyToken();
                    // Session saved under the "info" key, with isLoad true marking the user as
                    // logged in.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("token", token);
                    map.put("cid", cid);
                    map.put("phone",mobile);
                    map.put("password", passWord);
                    map.put("ryToken", ryToken);
                    map.put("isLoad", true);
                    // Starts the RongIM connection, which finishes on its own; MainActivity opens
                    // without waiting for it.
                    httpGetTokenSuccess(ryToken);
                    startActivity(new Intent(RegisterActivity.this, MainActivity.class));

                    SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(RegisterActivity.this);
                    sharedPreferencesUtil.writeData("info", map);
                    Log.e("TAG", "RegisterActivity  onSuccess: cid = " + cid);
                    // Closing LoginActivity as well means pressing back in MainActivity does not
                    // return to the login flow.
                    AppManager.getAppManager().finishActivity(LoginActivity.class);
                    AppManager.getAppManager().finishActivity(RegisterActivity.this);
                }
                // This check is separate from the success branch: code 2 calls
                // CommonUtils.reLoading(), and every other code, including 1, shows res_msg as a
                // toast.
                if (res_code == 2) {
                    CommonUtils.reLoading(RegisterActivity.this);
                }else {
                    Toast.makeText(x.app(), res_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(RegisterActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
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
     * 注册成功之后登陆融云服务器
     * @param ryToken
     */
    private void httpGetTokenSuccess(String ryToken) {
        // Any exception thrown while starting the connection is only printed, so a failed chat
        // login never blocks registration.
        try {
            // 用获取的token连接融云服务器
            RongIM.connect(ryToken, new RongIMClient.ConnectCallback() {

                @Override
                public void onSuccess(String s) {
                    LogUtil.e("----connect onSuccess userId----:"+ s);

                    if (RongIM.getInstance() != null) {
                        // The chat identity uses the server cid as user id, and the photo path is
                        // appended to the server host to build the avatar URL.
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(cid, name, Uri.parse("http://203.0.113.10:8096"+photo)));
                    }
                    // Makes outgoing messages carry the current user info set above.
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtil.e("----connect onError ErrorCode----:"+ errorCode);
                }

                @Override
                public void onTokenIncorrect() {

                    LogUtil.e("----connect onTokenIncorrect--");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTime() {
        // Start value for the countdown; the handler shows 101 labels (100s to 0s) before
        // releasing the button.
        second = 100;
        timer = new Timer();
        // Fires at once and then every 1000 ms on the Timer's own thread; it only sends a message,
        // because the button must be changed on the handler's thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer when the screen closes so its thread stops sending ticks to this
        // activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checks both fields on every edit, not just the one that changed; the button is usable
        // only while both hold text.
        if (!TextUtils.isEmpty(et_activity_register_phone.getText()) && !TextUtils.isEmpty(et_activity_register_vcode.getText())) {
            btn_activity_register_register.setEnabled(true);
            btn_activity_register_register.setClickable(true);
        }else {
            btn_activity_register_register.setEnabled(false);
            btn_activity_register_register.setClickable(false);
        }
    }
}
