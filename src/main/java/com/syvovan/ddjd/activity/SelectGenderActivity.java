/*
 * Gender picker that returns the user's choice to the screen that opened it. Tapping the male or
 * female row puts "gender" in a result Intent with code 33 and closes the screen. Tapping the left
 * header cancels without setting a result.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.utils.AppManager;

public class SelectGenderActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_header2_title;
    private TextView tv_header2_left;
    private TextView tv_header2_right;
    private RelativeLayout rl_activity_gender_man;
    private RelativeLayout rl_activity_gender_women;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectgender);
        initView();
        initEvent();
    }

    private void initEvent() {
        tv_header2_left.setOnClickListener(this);
        rl_activity_gender_man.setOnClickListener(this);
        rl_activity_gender_women.setOnClickListener(this);
    }

    private void initView() {
        tv_header2_left = (TextView) findViewById(R.id.tv_header2_left);
        tv_header2_left.setText("取消");
        tv_header2_title = (TextView) findViewById(R.id.tv_header2_title);
        tv_header2_title.setText("性别");
        tv_header2_right = (TextView) findViewById(R.id.tv_header2_right);
        // This screen has no confirm action, so the right header slot is hidden.
        tv_header2_right.setVisibility(View.GONE);
        rl_activity_gender_man = (RelativeLayout) findViewById(R.id.rl_activity_gender_man);
        rl_activity_gender_women = (RelativeLayout) findViewById(R.id.rl_activity_gender_women);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.tv_header2_left:
                    // Closes with no setResult call, so the caller gets the default cancelled
                    // result and no gender extra.
                    AppManager.getAppManager().finishActivity(this);
                    break;
                case R.id.rl_activity_gender_man:
                    Intent intent = new Intent();
                    intent.putExtra("gender", "男");
                    // Result code 33 lets the caller tell this reply apart from other screens'
                    // results; the extra holds the chosen gender as text.
                    setResult(33, intent);
                    AppManager.getAppManager().finishActivity(this);
                    break;
                case R.id.rl_activity_gender_women:
                    Intent intent1 = new Intent();
                    intent1.putExtra("gender", "女");
                    setResult(33, intent1);
                    AppManager.getAppManager().finishActivity(this);
                    break;
            }
        }
    }
}
