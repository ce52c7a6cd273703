/*
 * Shows the registration-success page; the header back button finishes only this screen, while the
 * main button also closes the two confirm-order screens.
 */
package com.syvovan.ddjd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.utils.AppManager;

/**
 * 报名成功页
 */
public class ApplySuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_header_title;
    private RelativeLayout rl_header_left;
    private Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_success);
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_header_title.setText("报名成功");
        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);
        rl_header_left.setOnClickListener(this);
        mButton = (Button) findViewById(R.id.btn_activity_apply_success);
        mButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.rl_header_left:
                    AppManager.getAppManager().finishActivity(this);
                    break;
                case R.id.btn_activity_apply_success:
                    // Passes YYAffirmOrderActivity and AffirmOrderActivity to AppManager to be
                    // finished by class, then finishes this screen last.
                    AppManager.getAppManager().finishActivity(YYAffirmOrderActivity.class);
                    AppManager.getAppManager().finishActivity(AffirmOrderActivity.class);
                    AppManager.getAppManager().finishActivity(this);
                    break;
            }
        }
    }
}
