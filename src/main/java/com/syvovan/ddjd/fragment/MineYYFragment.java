/*
 * Shows the user's appointments page by page in an XListView. onCreateView reads cid and token,
 * sends the GET for page 1, then finds the list view and sets it up. pageNum is the state every
 * step shares: onLoadMore raises it before each request, a page-1 reply replaces mList and creates
 * the adapter, later pages append and notify it, and loadFailed steps it back so a failed page can
 * be asked for again. Pull-down refresh is switched off and onRefresh does nothing.
 */
package com.syvovan.ddjd.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.adapter.MineYYAdapter;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.MineYY;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;
import com.syvovan.ddjd.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

public class MineYYFragment extends Fragment implements XListView.IXListViewListener {

    private View view;
    private String cid;
    private String token;
    private String client_object = "appoint";
    private String client_action = "get_appoint_list";
    private MyHttpParams params;
    private Map<String, ?> map;
    private XListView mListView;
    private MineYYAdapter mAdapter;
    private List<MineYY.StudentAppointListEntity> mList;
    private Activity mActivity;
    /**
     * Page being requested, starting at 1; raised by onLoadMore, lowered by loadFailed.
     */
    private int pageNum = 1;
    private static final int SHOWLISTVIEW = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mineyy, container, false);
        mActivity = getActivity();
        getSpData();
        getDataFromService();
        initView();
        CommonUtils.setListViewHeightBasedOnChildren(mListView);
        return view;
    }

    private void getSpData() {
        map = new SharedPreferencesUtil(getActivity()).readData("info");
        cid = (String) map.get("cid");
        token = (String) map.get("token");
    }


    private void initView() {
        mListView = (XListView) view.findViewById(R.id.lv_fragment_mineyy);
        // 禁用下拉
        mListView.setPullRefreshEnable(false);
        // Load-more stays on: each pull at the bottom calls onLoadMore for the next page.
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
    }

    private void getDataFromService() {
        // Re-reads the credentials on every call, so a reLoading retry picks up the token stored
        // at that moment.
        getSpData();
        params = new MyHttpParams("http://203.0.113.10:8096/app/client.do", client_object,
                client_action);
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("token", token);
        params.addBodyParameter("page_num", String.valueOf(pageNum));
        // Sends the parameters with GET, unlike the complaint and coupon lists, which use POST.
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                MineYY mineYY = gson.fromJson(result, MineYY.class);
                int res_code = mineYY.getRes_code();
                String res_msg = mineYY.getRes_msg();
                Log.e("TAG", "MineYYFragment  onSuccess: result = " + result);
                // 第一页内容
                if (res_code == 1 && pageNum == 1) {
                    // Page 1 replaces the list outright, so another page-1 success drops any
                    // earlier rows.
                    mList = mineYY.getStudent_appoint_list();
                } else if (res_code == 2) {
                    // If reLoading returns true the same pageNum is requested again, otherwise the
                    // page is rolled back; either way the return skips initListView.
                    if (CommonUtils.reLoading(getActivity())) {
                        getDataFromService();
                    } else {
                        loadFailed();
                    }
                    return;
                } else if (res_code != 1) {
                    // Any other code shows the server's res_msg and rolls the page back.
                    Toast.makeText(mActivity, res_msg, Toast.LENGTH_SHORT).show();
                    loadFailed();
                    return;
                } else {
                    // A later page appends to the list the adapter already holds, so
                    // notifyDataSetChanged in initListView shows the new rows.
                    mList.addAll(mineYY.getStudent_appoint_list());
                }
                Log.e("TAG", "MineYYFragment  onSuccess: mList = " + mList.size());
                initListView();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mActivity, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                loadFailed();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    private void initListView() {

        // Page 1 creates and attaches the adapter; later pages reuse it and also stop the list's
        // loading indicators.
        if (pageNum == 1) {
            mAdapter = new MineYYAdapter(getActivity(), mList, mActivity);
            mListView.setAdapter(mAdapter);
            CommonUtils.setListViewHeightBasedOnChildren(mListView);
        }else {
            mAdapter.notifyDataSetChanged();
            mListView.stopRefresh();
            mListView.stopLoadMore();
            CommonUtils.setListViewHeightBasedOnChildren(mListView);
        }

    }

    // 加载下一页失败：页码退回，停止底部的加载，可再次加载这一页
    private void loadFailed() {
        // pageNum never drops below 1; for example a failed page 3 returns it to 2, so the next
        // onLoadMore asks for page 3 again.
        if (pageNum > 1) {
            pageNum--;
            mListView.stopLoadMore();
        }
    }

    /**
     * Returns the current time as month-day hour:minute, formatted with the China locale.
     */
    private String getTime() {
        // new Date()为获取当前系统时间
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The increment comes first so getDataFromService sends the new page number; loadFailed
        // undoes it if that request fails.
        pageNum++;
        getDataFromService();

    }
}
