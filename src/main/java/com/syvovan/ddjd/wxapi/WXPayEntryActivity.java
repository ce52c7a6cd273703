/*
 * Shows the result screen after a WeChat Pay payment. onCreate first reads the payment type and
 * order id, set the success texts from them, then hands the launching intent to the WeChat SDK,
 * which reports back through onResp. A successful response enables the header and details clicks,
 * asks the server for the order status with an xUtils GET and refreshes user info; a cancel or any
 * other error code closes the screen. The details button clears the order-flow screens from
 * ActivityStack and opens the order list.
 */
package com.syvovan.ddjd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.activity.MyOrderActivity;
import com.syvovan.ddjd.activity.OrderDetailActivity;
import com.syvovan.ddjd.activity.PayOrderActivity;
import com.syvovan.ddjd.activity.YYAffirmOrderActivity;
import com.syvovan.ddjd.activity.YYPayOrderActivity;
import com.syvovan.ddjd.config.ConfigInfo;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.fragment.OnLinePayFragment;
import com.syvovan.ddjd.model.JsonCommon;
import com.syvovan.ddjd.util.ActivityStack;
import com.syvovan.ddjd.util.AppHelper;
import com.syvovan.ddjd.util.ConfigReader;
import com.syvovan.ddjd.widget.LoadingDialog;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * @Description : 微信支付结果回调
 */

public class WXPayEntryActivity extends Activity implements View.OnClickListener,IWXAPIEventHandler {

	private IWXAPI wxApi;

	private Button backButton;
	private Button detailsButton;
	private TextView titleView;
	private RelativeLayout leftHeaderLayout;
	/**
	 * Stays -1 when no payment type is known, and then the layout's default success texts are left
	 * unchanged.
	 */
	private int payStatus = -1;		//报名 1， 预约 2
	private String groupId;			//订单号
	private String orderStatus="1";


	private TextView successTitle,successTips;

	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_entry);

		// Must run before the payStatus checks below, because it replaces the -1 default.
		initPayState();

		titleView= (TextView) findViewById(R.id.tv_header_title);
		leftHeaderLayout= (RelativeLayout) findViewById(R.id.rl_header_left);
		detailsButton= (Button) findViewById(R.id.btn_activity_wxpay_details);
		backButton= (Button) findViewById(R.id.btn_activity_wxpay_back);

		successTitle= (TextView) findViewById(R.id.tv1__activity_wxpay_success);
		successTips= (TextView) findViewById(R.id.tv2__activity_wxpay_success);
		if(payStatus==1){
			successTitle.setText("亲，您已报名成功");
			successTips.setText(R.string.activity_apply_success_tips);

		}else if(payStatus==2){
			successTitle.setText("亲，您已预约成功");
			successTips.setText(R.string.activity_apply_success_tips2);
		}

		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Passes the launch intent to the SDK, which delivers any payment result to onResp on this
		// handler.
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reuses the wxApi made in onCreate when this instance is brought back with a new intent,
		// so new results still reach onResp.
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Toast.makeText(this,"onReq()",Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onResp(BaseResp resp) {
		// Only payment responses are handled; any other response type is ignored.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX ){
			Log.d("TAG","onPayFinish,errCode=" + resp.errCode);
			if(resp.errCode==-2){//  用户取消
				ActivityStack.getInstance().finishActivity(this);
			}else if (resp.errCode == 0) {
				// Click listeners are attached only here, so the header and details button do
				// nothing until a payment succeeds.
				titleView.setText("支付成功");
				leftHeaderLayout.setOnClickListener(this);
				detailsButton.setOnClickListener(this);
				queryOrderStatus();	//查询订单状态

				AppHelper.updateUserInfo(this);
				Toast.makeText(this,"onResp()",Toast.LENGTH_SHORT).show();


			}else{
				Toast.makeText(this,"支付失败",Toast.LENGTH_SHORT).show();
				ActivityStack.getInstance().finishActivity(this);
			}
		}

	}

	private void initPayState(){
		//获取订单支付信息
		ConfigReader reader=new ConfigReader(WXPayEntryActivity.this);
		reader.readSection("info");

		// OnLinePayFragment.payType of -1 leaves the current value; for example payType 2 gives
		// payStatus 2 and the booking success text.
		payStatus = OnLinePayFragment.payType==-1?payStatus:OnLinePayFragment.payType;
						//如果为null ，则取Intent中的数据
		groupId= OnLinePayFragment.groupId==null? getIntent().getStringExtra("groupId"):OnLinePayFragment.groupId;

	}

	private void queryOrderStatus(){

		// With a null or empty order id no request is sent; the exception exists only to print a
		// stack trace.
		if(TextUtils.isEmpty(groupId)){
			try {
				throw new Exception("WXPayEntryActivity 中groupId没有数据");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			final String url= "http://203.0.113.10:80/app_example/client.do";
			String method="userOrder";
			String action="get_userOrdercStatus";

			MyHttpParams params=new MyHttpParams(url,method,action);
			// The order id is the only request value taken from this screen; both callback fields
			// are always "0".
			params.addBodyParameter("groupId",groupId);	//订单号
			params.addBodyParameter("callbackType","0");
			params.addBodyParameter("callbackMode","0");

			x.http().get(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					Log.e("TAG","WXPayEntryActivity:queryOrderStatus"+result);

					Gson gson = new Gson();
					JsonCommon jsonCommon = gson.fromJson(result,
							new TypeToken<JsonCommon>() {
							}.getType());

					// Success and failure codes both show the server's own message; any other code
					// shows a generic error text.
					if (jsonCommon.getRes_code() == ConfigInfo.SUCCESS_CODE) { //成功
						Toast.makeText(WXPayEntryActivity.this, jsonCommon.getRes_msg(),
								Toast.LENGTH_SHORT).show();

					} else if(jsonCommon.getRes_code()==ConfigInfo.FALSE_CODE){ //失败情况
						Toast.makeText(WXPayEntryActivity.this, jsonCommon.getRes_msg(),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(WXPayEntryActivity.this, "获取订单状态信息有误",
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// Every request error, not only a lost connection, shows the no-network text.
					Toast.makeText(WXPayEntryActivity.this, "无网络连接", Toast.LENGTH_SHORT)
							.show();
				}

				@Override
				public void onCancelled(CancelledException cex) {

				}

				@Override
				public void onFinished() {

				}
			});

		}
	}

	@Override
	public void onClick(View view) {

		if(view==null){
			return;
		}
		switch (view.getId()){
			case R.id.rl_header_left:
				ActivityStack.getInstance().finishActivity(this);
				break;
			case R.id.btn_activity_wxpay_details:
				// Closes this screen and the booking, payment and order screens so the new order
				// list is the only one left and back navigation skips the paid checkout pages; the
				// new list is then opened with orderStatus "1" to show paid orders.
				ActivityStack.getInstance().finishActivity(this);
				ActivityStack.getInstance().finishActivitiesOf(YYAffirmOrderActivity.class);
				ActivityStack.getInstance().finishActivitiesOf(YYPayOrderActivity.class);
				ActivityStack.getInstance().finishActivitiesOf(PayOrderActivity.class);
				ActivityStack.getInstance().finishActivitiesOf(MyOrderActivity.class);
				ActivityStack.getInstance().finishActivitiesOf(OrderDetailActivity.class);

				Intent intent=new Intent(this,MyOrderActivity.class);
				intent.putExtra("orderStatus","1");		//已经支付
				startActivity(intent);
				break;
		}

	}
}
