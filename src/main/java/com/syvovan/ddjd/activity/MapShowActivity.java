/*
 * Shows the latitude and longitude from the starting intent as plain text under a fixed header.
 * Tapping the header's left area closes the page through AppManager.
 */
package com.syvovan.ddjd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.utils.AppManager;

/**
 * 学校位置：显示传入的经纬度（不带地图）
 */
public class MapShowActivity extends BaseActivity {
    private RelativeLayout rl_header_left;
    private TextView tv_header_title, tv_activity_map_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_show);
        // Missing extras default to 0, so a start without coordinates shows 0.0 for both.
        double lat = getIntent().getDoubleExtra("lat", 0);
        double lng = getIntent().getDoubleExtra("lng", 0);
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_header_title.setText("学校位置");
        tv_activity_map_show = (TextView) findViewById(R.id.tv_activity_map_show);
        // Doubles use default formatting: 30.5 and 114.3 give "纬度：30.5\n经度：114.3".
        tv_activity_map_show.setText("纬度：" + lat + "\n经度：" + lng);
        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);
        rl_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(MapShowActivity.this);
            }
        });
    }
}
