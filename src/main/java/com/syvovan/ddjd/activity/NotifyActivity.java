/*
 * Lists notices for the signed-in user and opens a detail page for the tapped one. onCreate wires
 * the header and list, then getNoticeFromService reads cid and token from the stored "info"
 * preferences and requests the notice list. The callback replaces mList and sets a fresh
 * NotifyAdapter over it. Item clicks read from that same mList, so the list and the adapter must
 * stay in step. When res_code is 2, CommonUtils.reLoading runs, and the same request is sent again
 * if it returns true.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.adapter.NotifyAdapter;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.Notify;
import com.syvovan.ddjd.utils.AppManager;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 通知列表，点击进入通知详情
 */
public class NotifyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout rl_header_left;
    private TextView tv_header_title;
    private ListView lv_activity_notify;
    /**
     * Starts empty and is replaced wholesale by each successful response. onItemClick indexes into
     * it by list position.
     */
    private List<Notify.NoticeListEntity> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_header_title.setText("通知");
        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);
        lv_activity_notify = (ListView) findViewById(R.id.lv_activity_notify);
        rl_header_left.setOnClickListener(this);
        lv_activity_notify.setOnItemClickListener(this);
        getNoticeFromService();
    }

    // 获取通知列表
    private void getNoticeFromService() {
        // The casts assume that cid and token are stored as strings in the "info" preferences.
        Map<String, ?> map = new SharedPreferencesUtil(this).readData("info");
        MyHttpParams params = new MyHttpParams("http://203.0.113.10:8096/app/client.do", "notice", "get_notice_list");
        params.addBodyParameter("cid", (String) map.get("cid"));
        params.addBodyParameter("token", (String) map.get("token"));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Notify notify = new Gson().fromJson(result, Notify.class);
                int res_code = notify.getRes_code();
                if (res_code == 1) {
                    // A null notice_list becomes an empty list, so neither the emptiness check nor
                    // the adapter ever sees null.
                    mList = notify.getNotice_list() == null ? new ArrayList<Notify.NoticeListEntity>() : notify.getNotice_list();
                    if (mList.isEmpty()) {
                        Toast.makeText(NotifyActivity.this, "暂无通知", Toast.LENGTH_SHORT).show();
                    }
                    lv_activity_notify.setAdapter(new NotifyAdapter(mList, NotifyActivity.this));
                } else if (res_code == 2) {
                    // Retries only when reLoading reports a renewed login; otherwise the page
                    // stays as it is.
                    if (CommonUtils.reLoading(NotifyActivity.this)) {
                        getNoticeFromService();
                    }
                } else {
                    Toast.makeText(NotifyActivity.this, notify.getRes_msg(), Toast.LENGTH_SHORT).show();
                }
            }

            // Network failures leave the list as it was and show no message.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps directly into mList because the adapter was built over this same list.
        Notify.NoticeListEntity notice = mList.get(position);
        Intent intent = new Intent(this, NotifyDetailActivity.class);
        intent.putExtra("title", notice.getTitle());
        intent.putExtra("school", notice.getSchoolName());
        intent.putExtra("time", notice.getDate());
        intent.putExtra("content", notice.getContent());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the header's left area is handled; other clicks do nothing.
        if (v != null && v.getId() == R.id.rl_header_left) {
            AppManager.getAppManager().finishActivity(this);
        }
    }
}
