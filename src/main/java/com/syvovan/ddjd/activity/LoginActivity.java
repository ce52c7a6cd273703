/*
 * Logs a user in with a mobile number and a one-time verification code fetched from the server.
 * Tapping the get-code button sends the number. On a res_code of 1, a Timer ticks once per second
 * into a main-thread handler, which counts the button down while keeping it disabled. Text
 * watchers enable the login button only while both fields hold text. A successful login response
 * is parsed with Gson and copied into fields and a map, which is stored under the "info"
 * preferences key. MainActivity is then opened and this screen finished, and the user's photo is
 * downloaded to a local file from a background thread.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvovan.ddjd.MainActivity;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.User;
import com.syvovan.ddjd.utils.AppManager;
import com.syvovan.ddjd.utils.BitmapUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class LoginActivity extends BaseActivity implements View.OnClickListener,TextWatcher{

    private Button btn_activity_login;
    private RelativeLayout rl_activity_login_register,rl_phone,rl_vCode;
    private Button btn_getVCode;
    private EditText et_phone,et_vCode;
    private MyHttpParams params;
    /**
     * Object and action names passed to MyHttpParams. The code request and the login request share
     * the object name and differ only in the action.
     */
    private String client_object = "user_sign";
    private String client_getCodeAction = "get_user_verificationCode";
    private String client_loginAction = "get_user_sign";
    private String phone,vCode;
    private DbManager.DaoConfig daoConfig;
    private DbManager dbManager;
    private String token;
    private int res_code;
    private String res_msg;
    private String cid;
    /**
     * timer drives the countdown and is null whenever no countdown is running. second is set to
     * 100 in setTime and decremented by the handler on each tick.
     */
    private Timer timer;
    private long second;
    /**
     * Profile values from the last login response. They are kept as fields so the photo download
     * thread can still read photo after onSuccess has returned.
     */
    private String name,sex,birthday,password,ryToken,photo,lesson;
    private Map<String,Object> map;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initView must run before initEvent, because the listeners are attached to the views it
        // looks up.
        initView();
        initData();
        initEvent();
    }

    private void initData() {
    }

    private void initEvent() {
        btn_getVCode.setOnClickListener(this);
        btn_activity_login.setOnClickListener(this);
        rl_activity_login_register.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_vCode.setOnClickListener(this);
        // Both fields share this activity as their watcher, so a change to either one re-checks
        // both in afterTextChanged.
        et_phone.addTextChangedListener(this);
        et_vCode.addTextChangedListener(this);
    }

    private void initView() {
        btn_activity_login = (Button) findViewById(R.id.btn_activity_login);
        rl_activity_login_register = (RelativeLayout) findViewById(R.id.rl_activity_login_register);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_activity_login_phone);
        rl_vCode = (RelativeLayout) findViewById(R.id.rl_activity_login_vCode);
        et_phone = (EditText) findViewById(R.id.et_activity_login_phone);
        et_vCode = (EditText) findViewById(R.id.et_activity_login_vCode);
        btn_getVCode = (Button) findViewById(R.id.btn_activity_login_getCode);

    }

    @Override
    public void onClick(View v) {
        if(v!=null){
            switch (v.getId()){
                case R.id.rl_activity_login_phone:
                    et_phone.requestFocus();
                    break;
                case R.id.rl_activity_login_vCode:
                    et_vCode.requestFocus();
                    break;
                case R.id.btn_activity_login_getCode://获取验证码
                    Log.e("TAG","LoginActivity  onClick: getCode");
                    // The number is sent exactly as typed, with no check here. An empty field
                    // still produces a request, and the server's reply decides the outcome.
                    phone = et_phone.getText().toString();
                    params = new MyHttpParams("http://203.0.113.10:8096/app_dudujiadao/client.do",client_object,client_getCodeAction);
                    params.addBodyParameter("mobile", phone);
                    x.http().get(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("TAG",result);
                            res_code = 0;//应答无法解析时按失败处理，不用上一次请求的结果
                            res_msg = "获取验证码失败";
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                res_code  = (int) jsonObject.get("res_code");
                                res_msg = jsonObject.getString("res_msg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Only a code of 1 starts the countdown. Any other code, including the
                            // 0 left when parsing fails, shows res_msg and leaves the button
                            // usable.
                            if(res_code == 1){//获取验证码成功
                                setTime();
                            }else{//获取验证码失败
                                Toast.makeText(LoginActivity.this,res_msg,Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            Log.e("TAG","LoginActivity  onError: ");
                            // A network failure starts no countdown, so the get-code button stays
                            // enabled for an immediate retry.
                            Toast.makeText(LoginActivity.this,"网络错误，请重试",Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                            Log.e("TAG","LoginActivity  onCancelled: ");
                        }
                        @Override
                        public void onFinished() {
                            Log.e("TAG","LoginActivity  onFinished: ");
                        }
                    });
                    break;
                case R.id.btn_activity_login://点击登录发送网络请求
                    phone = et_phone.getText().toString();
                    vCode = et_vCode.getText().toString();
                    params = new MyHttpParams("http://203.0.113.10:8096/app_dudujiadao/client.do",client_object,client_loginAction);
                    params.addBodyParameter("mobile", phone);
                    params.addBodyParameter("verificationCode", vCode);
                    x.http().get(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            Gson gson = new Gson();
                            // Gson maps the whole response onto User. token, cid and ryToken are
                            // top-level values, while the profile data sits under clientUser.
                            User user = gson.fromJson(result, User.class);
                            if (user.getClientUser() == null) {//登录失败时应答可能不带用户信息
                                user.setClientUser(new User.ClientUserEntity());
                            }
                            Log.e("TAG","LoginActivity  onSuccess: lesson = "  + user.getClientUser().getLesson());
                            res_code = user.getRes_code();
                            res_msg = user.getRes_msg();
                            token = user.getToken();
                            cid = user.getCid();
                            name = user.getClientUser().getName();
                            sex = user.getClientUser().getSex();
                            birthday = user.getClientUser().getBirthday();
                            password = user.getClientUser().getPassWord();
                            ryToken = user.getRyToken();
                            photo = user.getClientUser().getPhoto();
                            lesson = user.getClientUser().getLesson();
                            // A fresh map is built for each response. Its keys are the ones later
                            // read back from the info preferences; for example, the order list
                            // screen reads cid and token. The photo path is stored under
                            // "portrait".
                            Map<String,Object> map = new HashMap<>();
                            map.put("isLoad",true);
                            map.put("phone", phone);
                            map.put("cid", cid);
                            map.put("name", name);
                            map.put("sex", sex);
                            map.put("birthday", birthday);
                            map.put("token", token);
                            map.put("password",password);
                            map.put("ryToken",ryToken);
                            map.put("portrait",photo);
                            map.put("lesson",lesson);
                            // The response is stored only when res_code is 1. A failed login
                            // writes nothing and just shows the server's message.
                            if(1 == res_code){//返回成功
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                AppManager.getAppManager().finishActivity(LoginActivity.this);
                                // saveUserMsg and getUserPhotoFromService both depend on the field
                                // assignments above, so they must stay after them. The photo
                                // thread reads the photo field directly.
                                saveUserMsg(map);//将服务器返回的用户信息存入本地
                                getUserPhotoFromService();//从服务器加载用户头像存入本地
                            }else{//返回失败
                                Toast.makeText(LoginActivity.this,res_msg,Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            Toast.makeText(LoginActivity.this,"网络错误，请重试",Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }
                        @Override
                        public void onFinished() {

                        }
                    });
                    break;
                case R.id.rl_activity_login_register:
                    // Registration opens on top of this screen, which is not finished, so going
                    // back returns here.
                    startActivity(new Intent(this,RegisterActivity.class));
                    break;
            }
        }
    }
    /**
     * 登录成功后调用
     * 功能：从服务器获取用户的头像
     */
    private void getUserPhotoFromService() {
        //子线程加载服务器数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null or empty photo path means there is no picture to fetch. Nothing is
                // written, and any earlier file stays as it was.
                if(photo!= null && !photo.equals("")){
                    Log.e("TAG","LoginActivity  getUserPhotoFromService: photo = " + photo);
                    ImageOptions option = new ImageOptions.Builder().build();
                    // photo is a server-relative path appended directly to the host and port. A
                    // path that begins with a slash therefore yields the full image URL.
                    x.image().loadDrawable("http://203.0.113.10:8096" + photo, option, new Callback.CommonCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable result) {
                            if (result != null) {
                                // The file name in the app-specific external directory is fixed,
                                // so each successful login with a photo overwrites the previous
                                // picture.
                                File file = new File(getExternalFilesDir(null), "user_cropped.jpg");
                                // The cast requires the loader to hand back a BitmapDrawable.
                                Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
                                // The image is re-encoded as JPEG at quality 100, whatever format
                                // the server sent.
                                byte[] bitmapdata = BitmapUtils.Bitmap2Bytes(Bitmap.CompressFormat.JPEG, 100, bitmap);
                                try {
                                    FileOutputStream fos = new FileOutputStream(file);
                                    fos.write(bitmapdata);
                                    fos.close();
                                } catch (FileNotFoundException e) {
                                    // Write failures are only printed; the login has already
                                    // completed by this point.
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Stores the map through SharedPreferencesUtil under the "info" key. MyOrderActivity reads cid
     * and token back from this same key.
     */
    private void saveUserMsg(Map map){
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(this);
        sharedPreferencesUtil.writeData("info",map);
    }
    /**
     * The handler is created on the activity's thread, so handleMessage runs on the UI thread and
     * may touch the button even though the Timer posts from its own thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg == null){
                return;
            }
            switch (msg.what) {
                case 0:
                    // This is a post-decrement, so time holds the value from before the decrement.
                    // Starting from 100, the ticks show 100s, 99s and so on down to 0s, which is
                    // 101 ticks or about 101 seconds. The next tick sees -1 and restores the
                    // button.
                    long time = second--;
                    if ( time>= 0 ) {
                        btn_getVCode.setEnabled(false);
                        btn_getVCode.setClickable(false);
                        btn_getVCode.setText(time + "s");
                    } else {
                        // Cancelling stops further ticks. Setting timer to null lets the next
                        // setTime build a new Timer, since a cancelled java.util.Timer rejects new
                        // tasks.
                        if(timer != null){
                            timer.cancel();
                            timer = null;
                        }
                        btn_getVCode.setEnabled(true);
                        btn_getVCode.setClickable(true);
                        btn_getVCode.setText("获取验证码");
                    }
                    break;
            }
        }
    };
    private void setTime() {
        // Resets the count to 100 and schedules a tick immediately, then one every 1000 ms. A
        // message with what 0 is the only one the handler acts on.
        second = 100;
        if(timer == null){
            timer = new Timer();
        }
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
        if(dbManager != null){
            try {
                dbManager.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            dbManager = null;
        }
        // Stops the Timer so that no more ticks reach the handler after the activity has gone.
        if(timer != null){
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
        // Both the phone field and the code field must be non-empty. Clearing either one disables
        // login again.
        if(!TextUtils.isEmpty(et_phone.getText()) && !TextUtils.isEmpty(et_vCode.getText())){
            btn_activity_login.setEnabled(true);
            btn_activity_login.setClickable(true);
        }else{
            btn_activity_login.setEnabled(false);
            btn_activity_login.setClickable(false);
        }
    }
}
