/*
 * Booking list screen that places an OrderFragment into its layout container and tells the
 * fragment, through its arguments, which activity hosts it. The header back area closes the screen
 * through AppManager.
 */
package com.syvovan.ddjd.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.fragment.OrderFragment;
import com.syvovan.ddjd.utils.AppManager;

public class YYLCActivity extends BaseFragmentActivity {
    private LinearLayout mLinearLayout;
    private TextView tv_header_title;
    private RelativeLayout rl_header_left;

    private FragmentManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yylc);
        initView();
        initData();
    }

    private void initData() {
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        OrderFragment orderFragment = new OrderFragment();
        // replace removes any fragment already in the container before adding this one under the
        // tag "orderFragment".
        transaction.replace(R.id.ll_activity_yylc, orderFragment, "orderFragment");
        transaction.commit();

        // commit only schedules the transaction, so arguments set after it are in place before the
        // fragment is attached and created.
        Bundle bundle = new Bundle();
        // The fragment can read the value "YYLCActivity" under the key "activity" to know which
        // activity hosts it.
        bundle.putString("activity", "YYLCActivity");
        orderFragment.setArguments(bundle);
    }

    private void initView() {
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_header_title.setText("预约");
        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);
        rl_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(YYLCActivity.this);
            }
        });
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_activity_yylc);
    }
}
