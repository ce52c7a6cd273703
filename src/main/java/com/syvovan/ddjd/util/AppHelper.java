package com.syvovan.ddjd.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvovan.ddjd.config.ConfigInfo;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.User;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

public class AppHelper {

    /** 是否有可用的网络连接 */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 同 CommonUtils.setTextForTV */
    public static void showText(TextView textView, String text) {
        CommonUtils.setTextForTV(textView, text);
    }

    /**
     * 用保存的手机号和密码向服务器获取用户信息（异步），成功后存入sp文件"info"
     */
    public static void updateUserInfo(Context context) {
        final SharedPreferencesUtil util = new SharedPreferencesUtil(context.getApplicationContext());
        Map<String, ?> info = util.readData("info");
        Object phone = info.get("phone");
        Object password = info.get("password");
        if (phone == null || password == null) {
            return;
        }
        MyHttpParams params = new MyHttpParams("http://203.0.113.10:8096/app_dudujiadao/client.do",
                "user_sign", "get_user_sign");
        params.addBodyParameter("mobile", phone.toString());
        params.addBodyParameter("passWord", password.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                User user = new Gson().fromJson(result, User.class);
                if (user == null || user.getRes_code() != ConfigInfo.SUCCESS_CODE) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("token", user.getToken());
                map.put("cid", user.getCid());
                if (user.getClientUser() != null) {
                    map.put("name", user.getClientUser().getName());
                    map.put("sex", user.getClientUser().getSex());
                    map.put("birthday", user.getClientUser().getBirthday());
                    map.put("portrait", user.getClientUser().getPhoto());
                    map.put("lesson", user.getClientUser().getLesson());
                }
                util.writeData("info", map);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("TAG", "AppHelper  updateUserInfo onError: " + ex);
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
