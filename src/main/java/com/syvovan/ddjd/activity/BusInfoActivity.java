/*
 * Shows a list of Bus records passed in through the launching Intent as the parcelable array list
 * extra "bus". onCreate reads that list first. initView then sets up the header bar and adds an
 * inflated header row to the ListView, and initData wraps the list in a BusAdapter. initView must
 * run before initData because the header is added before setAdapter. The back control in the
 * header finishes the screen through AppManager.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.adapter.BusAdapter;
import com.syvovan.ddjd.model.Bus;
import com.syvovan.ddjd.utils.AppManager;

import java.util.List;

import org.xutils.common.util.LogUtil;

public class BusInfoActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_header_title;
    private RelativeLayout rl_header_left;
    private ListView mListView;
    private LayoutInflater mInflater;
    private View headerView;
    private List<Bus> mList;
    private BusAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_info);

        Intent intent = getIntent();
        if (null != intent) {
            mList = intent.getParcelableArrayListExtra("bus");
            LogUtil.e(mList.size()+"");
        }
        initView();
        initData();
    }

    private void initData() {
        // The adapter gets the same list object read from the Intent. Because a header row was
        // added, the ListView shows it at position 0 and the adapter's rows start at position 1.
        mAdapter = new BusAdapter(this, mList);
        mListView.setAdapter(mAdapter);
    }

    private void initView() {
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_header_title.setText("班车信息");
        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);
        rl_header_left.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.lv_activity_bus_info);
        mInflater = getLayoutInflater();
        // Passing the ListView as parent with attachToRoot false gives the header its layout
        // params without adding it as a child; addHeaderView then places it.
        headerView = mInflater.inflate(R.layout.header_bus_info, mListView, false);
        mListView.addHeaderView(headerView);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()){
                case R.id.rl_header_left:// 左上角返回键
                    AppManager.getAppManager().finishActivity(this);
                    break;
            }
        }
    }
}
