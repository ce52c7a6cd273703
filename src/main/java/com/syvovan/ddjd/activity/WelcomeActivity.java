/*
 * Shows a splash screen with a seconds countdown, then opens the main screen when the stored
 * "isLoad" flag is true and the login screen otherwise. onCreate copies an app icon from assets to
 * external storage, reads the saved "info" preferences and starts MyDownTimer. Each tick
 * decrements the shared time field and posts message 1 to mHandler, which updates the label and
 * navigates once time reaches 1. Tapping the layout skips the wait by cancelling the timer and
 * navigating at once, and onDestroy stops both the timer and any pending messages.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovan.ddjd.MainActivity;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.utils.AppManager;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class WelcomeActivity extends BaseActivity {
    /**
     * Countdown length in seconds; it sets both the timer duration and the starting value of time.
     */
    private int turnSecond = 5;//设置显示时间
    private TextView tv_countDown;
    private LinearLayout ll_activity_welcome;
    private MyDownTimer downTimer;
    /**
     * Seconds still to show; it is written by MyDownTimer.onTick and read by mHandler, both on the
     * main thread that created them.
     */
    private int time;
    /**
     * A null value, when nothing is stored yet, is treated the same as false and sends the user to
     * the login screen.
     */
    private Boolean isLoad;
    private SharedPreferencesUtil preferencesUtil;
    private String cid;
    private String ryToken;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        assetsDataToSD();
        CommonUtils.reLoading(this);
        tv_countDown = (TextView) findViewById(R.id.tv_activity_wel_cd);
        ll_activity_welcome = (LinearLayout) findViewById(R.id.ll_activity_welcome);
        preferencesUtil = new SharedPreferencesUtil(this);
        Map<String, ?> info = preferencesUtil.readData("info");
        cid = (String) info.get("cid");
        name = (String) info.get("name");
        ryToken = (String) info.get("ryToken");
        time = turnSecond;
        isLoad = (Boolean) info.get("isLoad");
        // The timer runs for turnSecond*1000 ms and ticks every 1000 ms. With turnSecond 5, the
        // ticks lower time to 4, 3, 2 and 1, and the tick that reaches 1 triggers navigation.
        downTimer = new MyDownTimer(turnSecond * 1000, 1000);
        downTimer.start();
        ll_activity_welcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downTimer.onFinish();
                // Cancelling keeps later ticks from reaching mHandler and starting a second screen
                // after this tap.
                downTimer.cancel();
                if ((isLoad != null) && isLoad) {
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                } else {
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                }
                AppManager.getAppManager().finishActivity();
            }
        });
    }
    /**
     * Copies the asset icon_app.jpg to logo.png in the app's external files directory on every
     * launch, overwriting any earlier copy. Read and write errors are only logged, so the splash
     * continues even if the copy fails.
     */
    private void assetsDataToSD() {
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            myOutput = new FileOutputStream(getExternalFilesDir(null).getPath() + "/" + "logo.png");
            myInput = this.getAssets().open("icon_app.jpg");
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            // read returns -1 at the end of the stream, which ends the loop. Data moves in
            // 1024-byte chunks, so a 2500-byte asset is written as 1024, 1024 and 452 bytes.
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (myOutput != null) {
                    // Flushing before closing pushes any buffered bytes to the file.
                    myOutput.flush();
                }
                if (myInput != null) {
                    myInput.close();
                }
                if (myOutput != null) {
                    myOutput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    class MyDownTimer extends CountDownTimer {
        public MyDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            time--;
            mHandler.sendEmptyMessage(1);
        }
        @Override
        public void onFinish() {
        }
    }
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.what == 1) {
                tv_countDown.setText(time + "s");
                // Navigation happens on the tick that shows "1s", not when the timer finishes,
                // because MyDownTimer.onFinish is empty.
                if (time == 1) {
                    if ((isLoad != null) && isLoad) {
                        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    } else {
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    }
                    AppManager.getAppManager().finishActivity();
                    if (downTimer != null) {
                        downTimer.onFinish();
                        downTimer.cancel();
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        downTimer.cancel();//离开后倒计时不再打开下一个界面
        // Also removing queued message 1 stops a tick that was already posted before destruction
        // from starting the next screen.
        mHandler.removeMessages(1);
    }
}
