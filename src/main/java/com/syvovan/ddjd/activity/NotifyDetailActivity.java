/*
 * Shows one notification's title, school, time and body, taken from the starting Intent's extras
 * "title", "school", "time" and "content". Tapping the header's back area closes the screen
 * through AppManager.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.utils.AppManager;

public class NotifyDetailActivity extends BaseActivity {
    private RelativeLayout rl_header_left;
    private TextView tv_header_title,tv_title,tv_school,tv_date,tv_content;
    private String title,school,date,content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_detail);
        Intent intent = getIntent();
        // A missing extra leaves its field null, and setText then shows that TextView empty.
        if(intent != null){
            title = intent.getStringExtra("title");
            school = intent.getStringExtra("school");
            date = intent.getStringExtra("time");
            content = intent.getStringExtra("content");
        }
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
        rl_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(NotifyDetailActivity.this);
            }
        });

    }

    private void initData() {
        tv_title.setText(title);
        tv_school.setText(school);
        tv_date.setText(date);
        tv_content.setText(content);
    }

    private void initView() {
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_header_title.setText("通知详情");
        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);
        tv_title = (TextView) findViewById(R.id.tv_activity_notify_detail_title);
        tv_school = (TextView) findViewById(R.id.tv_activity_notify_detail_schoolName);
        tv_date = (TextView) findViewById(R.id.tv_activity_notify_detail_time);
        tv_content = (TextView) findViewById(R.id.tv_activity_notify_detail_content);
    }
}
