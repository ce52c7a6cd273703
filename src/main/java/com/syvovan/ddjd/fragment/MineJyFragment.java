/*
 * Lists the user's complaints in an XListView. onCreateView finds the list and starts one POST
 * with the cid and token from the "info" preferences, and page_num is always 1. The reply is
 * parsed into MineComplain and its res_code decides the outcome: 1 fills the adapter, 2 lets
 * CommonUtils.reLoading decide whether to repeat the request, anything else shows a failure toast.
 * The pull callbacks have empty bodies.
 */
package com.syvovan.ddjd.fragment;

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
import com.syvovan.ddjd.adapter.MineComplainAdapater;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.MineComplain;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;
import com.syvovan.ddjd.widget.XListView;

import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

public class MineJyFragment extends Fragment implements XListView.IXListViewListener {

	private String client_object = "complain";
	private String client_action = "get_complain_list";
	private MyHttpParams params;
	private XListView mSuggestListView;
	private MineComplainAdapater mAdapter;
	private List<MineComplain.ComplainMessEntity> mList;
	private int res_code;
	private String res_msg;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_minejy, container, false);
		initView(view);
		// The callback writes to mSuggestListView, which initView has set just before.
		getSuggestFromService();
		return view;
	}

	private void initView(View view) {
		mSuggestListView = (XListView) view
				.findViewById(R.id.xlv_fragment_mysuggest);
		// Registers this fragment for the list's refresh and load-more events.
		mSuggestListView.setXListViewListener(this);
	}

	private void getSuggestFromService() {
		params = new MyHttpParams("http://203.0.113.10:8096/app/client.do",
				client_object, client_action);
		params.addBodyParameter("page_num", "1");
		Map<String, ?> map = new SharedPreferencesUtil(getActivity())
				.readData("info");
		String cid = (String) map.get("cid");
		String token = (String) map.get("token");
		params.addBodyParameter("cid", cid);
		params.addBodyParameter("token", token);
		Log.e("TAG", "MineJyFragment  getSuggestFromService: params = "+params.getUri());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e("TAG", "MineJyFragment  onSuccess: result = "+result);
				Gson gson = new Gson();
				MineComplain mineComplain = gson
						.fromJson(result, MineComplain.class);
				// A null parse result, which Gson returns for an empty body, maps to res_code 0
				// and so to the failure toast.
				res_code = mineComplain != null ? mineComplain.getRes_code() : 0;
				res_msg = mineComplain != null ? mineComplain.getRes_msg() : null;
				if (res_code == 1) {
					if (mineComplain != null) {
						mList = mineComplain.getComplain_mess();
						if (mList == null || mList.size() == 0) {
							// x.app() supplies the application context, so the toast does not need
							// the fragment's activity.
							Toast.makeText(x.app(), "还没有投诉信息",
									Toast.LENGTH_SHORT).show();
						} else {
							// Up to 15 entries turns both pull directions off; for example 12
							// complaints disable them, 16 enable them.
							if (mList.size() <= 15) {
								mSuggestListView.setPullRefreshEnable(false);
								mSuggestListView.setPullLoadEnable(false);
							} else {
								mSuggestListView.setPullRefreshEnable(true);
								mSuggestListView.setPullLoadEnable(true);
							}
							// Each successful load builds a fresh adapter instead of updating an
							// existing one.
							mAdapter = new MineComplainAdapater(mList,
									getActivity());
							mSuggestListView.setAdapter(mAdapter);
						}
					}
				} else if (res_code == 2) {
					// The repeat re-reads cid and token from preferences, so it uses whatever
					// token is stored by then.
					if (CommonUtils.reLoading(getActivity())) {
						getSuggestFromService();
					}
				} else {
					Toast.makeText(x.app(), "获取列表失败,请重试", Toast.LENGTH_SHORT)
							.show();
				}

			}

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
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}
}
