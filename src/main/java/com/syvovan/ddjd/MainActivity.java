/*
 * Main tabbed screen. On creation it reads the stored "info" preferences, connects to RongIM with
 * the saved token, then wires four bottom tabs, each backed by a lazily created fragment. A tab
 * click first resets every tab through clearState. It then highlights the chosen tab, adjusts the
 * header and the container margin, and calls showFragment, which hides all tab fragments and shows
 * or adds the chosen one in a single transaction. Fragments use fixed tags, so they are found
 * again after recreation. Other components can call changeTitle, showTips, hideTips and
 * getOrderFragment.
 */
package com.syvovan.ddjd;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovan.ddjd.activity.BaseFragmentActivity;
import com.syvovan.ddjd.fragment.ExchangeFragment;
import com.syvovan.ddjd.fragment.HomeFragment;
import com.syvovan.ddjd.fragment.MineFragment;
import com.syvovan.ddjd.fragment.OrderFragment;
import com.syvovan.ddjd.utils.AppManager;
import com.syvovan.ddjd.utils.DensityUtil;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.Map;

import org.xutils.common.util.LogUtil;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

	private RelativeLayout header;
	private ImageView iv_header_right, iv_header_left;
	private TextView tv_main_title;

	private LinearLayout ll_main_fragment;
	private LinearLayout ll_main_bottom;

	private RelativeLayout rl_main_home;
	private TextView tv_main_home;
	private ImageView iv_main_home;

	private RelativeLayout rl_main_order;
	private TextView tv_main_order;
	private ImageView iv_main_order;

	private RelativeLayout rl_main_exchange;
	private TextView tv_main_exchange;
	private ImageView iv_main_exchange;

	private RelativeLayout rl_main_mine;
	private TextView tv_main_mine;
	private ImageView iv_main_mine;

	/**
	 * Selection indicators, one per tab; setBottomBackColor leaves exactly one of them visible
	 * after each tab click.
	 */
	private ImageView iv_main_bg1;
	private ImageView iv_main_bg2;
	private ImageView iv_main_bg3;
	private ImageView iv_main_bg4;

	private RelativeLayout rl_msg;
	private TextView tv_msgCount;

	private FragmentManager mFragmentManager;
	private Fragment fragment_home;
	private Fragment fragment_order;
	private Fragment fragment_exchange;
	private Fragment fragment_mine;

	/**
	 * Booking id from preferences; when it is non-empty, the order tab title becomes "改签" instead
	 * of the default.
	 */
	private String appoint_id;
	/**
	 * These tags are used both when adding fragments and when looking them up, so each pair must
	 * stay identical.
	 */
	private static final String HOME_FRAGMENT = "homeFragment";
	private static final String ORDER_FRAGMENT = "orderFragment";
	private static final String EXCHANGE_FRAGMENT = "exchangeFragment";
	private static final String MINE_FRAGMENT = "mineFragment";

	/**
	 * Cleared by the handler below when it receives a message whose what is 2.
	 */
	private boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Values are cast to String, so a key missing from the map yields null rather than an
		// exception.
		Map<String, ?> map = new SharedPreferencesUtil(this).readData("info");

		String ryToken = (String) map.get("ryToken");
		LogUtil.e("----------------ryToken--------------------" + (ryToken == null ? "null" : "<hidden>"));
		String cid = (String) map.get("cid");
		String name = (String) map.get("name");

		// The connection runs asynchronously; its callback captures cid and name for the user info
		// it sets later.
		httpGetTokenSuccess(ryToken, cid, name);

		appoint_id = (String) new SharedPreferencesUtil(this).readData("info").get("appoint_id");

		// initView must run first because setData and initEvent dereference the view fields it
		// fills.
		initView();

		setData();

		initEvent();
	}

	private void setData() {

		iv_header_left.setVisibility(View.GONE);

		mFragmentManager = getSupportFragmentManager();
		// After a recreation the FragmentManager has restored the tabs: they are found again by
		// tag, so none is added a second time.
		fragment_home = mFragmentManager.findFragmentByTag(HOME_FRAGMENT);
		fragment_order = mFragmentManager.findFragmentByTag(ORDER_FRAGMENT);
		fragment_exchange = mFragmentManager.findFragmentByTag(EXCHANGE_FRAGMENT);
		fragment_mine = mFragmentManager.findFragmentByTag(MINE_FRAGMENT);

		// Home is the starting tab; nothing is added if a restored HomeFragment was found above.
		showFragment(1);

		// 设置按钮的可点击状态
		iv_main_order.setEnabled(true);
		// Disabling an icon and using the theme color marks the current tab, matching the styling
		// clearState resets and onClick reapplies.
		iv_main_exchange.setEnabled(true);
		iv_main_mine.setEnabled(true);
		iv_main_home.setEnabled(false);
		tv_main_order.setTextColor(getResources().getColor(R.color.colorGrey));
		tv_main_exchange.setTextColor(getResources().getColor(R.color.colorGrey));
		tv_main_mine.setTextColor(getResources().getColor(R.color.colorGrey));
		tv_main_home.setTextColor(getResources().getColor(R.color.themeColor));

		tv_main_title.setText(getText(R.string.main_home));
	}

	private void initEvent() {
		// Binds the first four children of the bottom bar and expects at least four. onClick
		// dispatches by id, so a child whose id is none of the four tab ids only gets clearState,
		// leaving no tab highlighted.
		for (int i = 0; i < 4; i++) {
			View view = ll_main_bottom.getChildAt(i);
			view.setOnClickListener(this);
		}
	}

	private void initView() {
		// Each id must exist in activity_main with the cast type, or the cast fails at startup.
		header = (RelativeLayout) findViewById(R.id.activity_main_header);
		iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
		iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
		tv_main_title = (TextView) findViewById(R.id.tv_header_title);

		ll_main_fragment = (LinearLayout) findViewById(R.id.ll_main_fragment);

		ll_main_bottom = (LinearLayout) findViewById(R.id.ll_main_bottom);

		tv_main_home = (TextView) findViewById(R.id.tv_main_home);
		tv_main_order = (TextView) findViewById(R.id.tv_main_order);
		tv_main_exchange = (TextView) findViewById(R.id.tv_main_exchange);
		tv_main_mine = (TextView) findViewById(R.id.tv_main_mine);

		iv_main_home = (ImageView) findViewById(R.id.iv_main_home);
		iv_main_order = (ImageView) findViewById(R.id.iv_main_order);
		iv_main_exchange = (ImageView) findViewById(R.id.iv_main_exchange);
		iv_main_mine = (ImageView) findViewById(R.id.iv_main_mine);

		rl_main_home = (RelativeLayout) findViewById(R.id.rl_main_home);
		rl_main_order = (RelativeLayout) findViewById(R.id.rl_main_order);
		rl_main_exchange = (RelativeLayout) findViewById(R.id.rl_main_exchange);
		rl_main_mine = (RelativeLayout) findViewById(R.id.rl_main_mine);

		iv_main_bg1 = (ImageView) findViewById(R.id.iv_main_1);
		iv_main_bg2 = (ImageView) findViewById(R.id.iv_main_2);
		iv_main_bg3 = (ImageView) findViewById(R.id.iv_main_3);
		iv_main_bg4 = (ImageView) findViewById(R.id.iv_main_4);

		rl_msg = (RelativeLayout) findViewById(R.id.rl_activity_main_msg);
		tv_msgCount = (TextView) findViewById(R.id.tv_activity_main_msgCount);
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			// Resets all four tabs, so each case below only has to style its own tab.
			clearState();

			switch (v.getId()) {
			case R.id.rl_main_home:
				// The header is shown and the fragment container is pushed down so it sits below
				// it; the mine tab hides the header and uses a 1dp margin instead.
				setHeadView(View.VISIBLE, DensityUtil.dip2px(this, 48));
				showFragment(1);
				iv_main_home.setEnabled(false);
				tv_main_home.setTextColor(getResources().getColor(R.color.themeColor));
				tv_main_title.setText(getText(R.string.main_home));

				setBottomBackColor(iv_main_bg1, iv_main_bg2, iv_main_bg3, iv_main_bg4);
				break;
			case R.id.rl_main_order:
				setHeadView(View.VISIBLE, DensityUtil.dip2px(this, 48));

				setBottomBackColor(iv_main_bg2, iv_main_bg1, iv_main_bg3, iv_main_bg4);
				showFragment(2);
				iv_main_order.setEnabled(false);
				tv_main_order.setTextColor(getResources().getColor(R.color.themeColor));

				// Re-read on every order-tab click, so an id stored since onCreate changes the
				// title; null or "" falls back to the default order title.
				appoint_id = (String) new SharedPreferencesUtil(this).readData("info").get("appoint_id");
				if (appoint_id != null && !appoint_id.equals("")) {
					tv_main_title.setText("改签");
				} else {
					tv_main_title.setText(getText(R.string.main_order));
				}

				break;
			case R.id.rl_main_exchange:
				setHeadView(View.VISIBLE, DensityUtil.dip2px(this, 48));

				setBottomBackColor(iv_main_bg3, iv_main_bg2, iv_main_bg1, iv_main_bg4);
				showFragment(3);
				iv_main_exchange.setEnabled(false);
				tv_main_exchange.setTextColor(getResources().getColor(R.color.themeColor));
				tv_main_title.setText(getText(R.string.main_exchange));
				break;
			case R.id.rl_main_mine:
				setHeadView(View.GONE, DensityUtil.dip2px(this, 1));

				setBottomBackColor(iv_main_bg4, iv_main_bg2, iv_main_bg3, iv_main_bg1);
				showFragment(4);
				iv_main_mine.setEnabled(false);
				tv_main_mine.setTextColor(getResources().getColor(R.color.themeColor));
				tv_main_title.setText(getText(R.string.main_mine));
				break;
			}
		}
	}

	private void setHeadView(int visable, int top) {
		header.setVisibility(visable);

		// The cast requires ll_main_fragment to sit inside a RelativeLayout. top is already in
		// pixels, converted by the callers.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_main_fragment.getLayoutParams();
		layoutParams.topMargin = top;
		ll_main_fragment.setLayoutParams(layoutParams);
	}

	/**
	 * switch fragment
	 * 
	 * @param fragmentIndex
	 *            选择加载的 fragement index
	 */
	public void showFragment(int fragmentIndex) {
		// Hiding every existing tab and then showing or adding one leaves exactly one visible. An
		// index outside 1 to 4 leaves all of them hidden.
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (fragmentIndex) {
		case 1:
			if (fragment_home != null) {
				transaction.show(fragment_home);
			} else {
				// Created on first selection and added with its tag so setData can recover it
				// after recreation.
				fragment_home = new HomeFragment();
				transaction.add(R.id.ll_main_fragment, fragment_home, HOME_FRAGMENT);
			}
			break;
		case 2:
			if (fragment_order != null) {
				transaction.show(fragment_order);
			} else {
				fragment_order = new OrderFragment();
				// The "activity" argument is set only when the fragment is created here; a
				// restored instance keeps its saved arguments.
				Bundle bundle = new Bundle();
				bundle.putString("activity", "MainActivity");
				fragment_order.setArguments(bundle);
				transaction.add(R.id.ll_main_fragment, fragment_order, ORDER_FRAGMENT);
			}
			break;
		case 3:
			if (fragment_exchange != null) {
				transaction.show(fragment_exchange);
			} else {
				fragment_exchange = new ExchangeFragment();
				transaction.add(R.id.ll_main_fragment, fragment_exchange, EXCHANGE_FRAGMENT);
			}
			break;
		case 4:
			if (fragment_mine != null) {
				transaction.show(fragment_mine);
			} else {
				fragment_mine = new MineFragment();
				transaction.add(R.id.ll_main_fragment, fragment_mine, MINE_FRAGMENT);
			}
			break;
		}
		// commit schedules the transaction, so the fragment changes apply shortly after this
		// method returns.
		transaction.commit();
	}

	/** ****** hide all fragments ******** */
	public void hideFragments(FragmentTransaction ft) {
		// Null fields belong to tabs never opened yet, so there is nothing to hide.
		if (fragment_home != null) {
			ft.hide(fragment_home);
		}
		if (fragment_order != null) {
			ft.hide(fragment_order);
		}
		if (fragment_exchange != null) {
			ft.hide(fragment_exchange);
		}
		if (fragment_mine != null) {
			ft.hide(fragment_mine);
		}
	}

	private void clearState() {

		iv_main_order.setEnabled(true);
		iv_main_exchange.setEnabled(true);
		iv_main_mine.setEnabled(true);
		iv_main_home.setEnabled(true);

		tv_main_home.setTextColor(getResources().getColor(R.color.colorGrey));
		tv_main_order.setTextColor(getResources().getColor(R.color.colorGrey));
		tv_main_mine.setTextColor(getResources().getColor(R.color.colorGrey));
		tv_main_exchange.setTextColor(getResources().getColor(R.color.colorGrey));
	}

	/**
	 * Callers pass the selected tab's indicator first; the other three are hidden.
	 */
	private void setBottomBackColor(ImageView iv1, ImageView iv2, ImageView iv3, ImageView iv4) {
		iv1.setVisibility(View.VISIBLE);
		iv2.setVisibility(View.GONE);
		iv3.setVisibility(View.GONE);
		iv4.setVisibility(View.GONE);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Releasing back exits the whole app through AppManager and consumes the event; every
		// other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 退出应用
			AppManager appManager = AppManager.getAppManager();
			appManager.AppExit(this);
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}

	}

	// 通过 Handler 方法处理延时消息, handler 接收到消息后将 isExit 设置为 false
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a message with what equal to 2 clears isExit; any other message is ignored.
			if (msg.what == 2) {
				isExit = false;
			}
		}
	};

	public OrderFragment getOrderFragment() {
		// Looked up by tag on each call, so this is null until the order tab has been added and
		// its transaction committed.
		return (OrderFragment) getSupportFragmentManager().findFragmentByTag(ORDER_FRAGMENT);
	}

	public void changeTitle() {
		// Overwrites the header title whichever tab is current; the next tab click replaces it
		// again.
		tv_main_title.setText("预约");
	}

	public void showTips(int count) {
		rl_msg.setVisibility(View.VISIBLE);
		// For example, 42 shows "42" while 100 or 150 show "..."; the badge is made visible even
		// when count is zero.
		if (count < 100) {
			tv_msgCount.setText(count + "");
		} else {
			tv_msgCount.setText("...");
		}

	}

	public void hideTips() {
		rl_msg.setVisibility(View.GONE);
	}

	/**
	 * Passes the stored token as read, possibly null; failures are only logged, with no retry.
	 */
	private void httpGetTokenSuccess(String token, final String cid, final String name) {
		// 连接融云服务器
		RongIM.connect(token, new RongIMClient.ConnectCallback() {

			@Override
			public void onTokenIncorrect() {
				LogUtil.e("----connect onTokenIncorrect--");
			}

			@Override
			public void onSuccess(String userId) {
				LogUtil.e("----connect onSuccess userId----:" + userId);
				if (RongIM.getInstance() != null) {
					// cid becomes the user id and name the display name; the avatar points to
					// user_cropped.jpg in the app's external files directory.
					RongIM.getInstance().setCurrentUserInfo(new UserInfo(cid, name,
							Uri.fromFile(new File(MainActivity.this.getExternalFilesDir(null), "user_cropped.jpg"))));
					// 设置消息体内是否携带用户信息(开关消息中是否有用户信息，方便群组中显示用户名称和头像等信息)
					RongIM.getInstance().setMessageAttachedUserInfo(true);
				}

			}

			@Override
			public void onError(RongIMClient.ErrorCode e) {
				LogUtil.e("----connect onError ErrorCode----:" + e);
			}

		});
	}
}
