/*
 * Shows the user's profile screen: the portrait, the stored phone number as the user name, and a
 * set of rows that each open another activity. onCreateView inflates the layout, looks up the
 * views in initView and only then wires the clicks in initEvent, because the listeners are set on
 * the fields that initView fills. Every onResume re-reads the cropped portrait from the app's
 * external files directory and the "info" preferences, so the header is rebuilt each time the
 * fragment comes back to the foreground. getDataFromService posts the stored cid and token for a
 * coupon list, parses the reply into Discount2 and keeps its result code and message in fields.
 */
package com.syvovan.ddjd.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.activity.DiscountActivity;
import com.syvovan.ddjd.activity.GetFeeActivity;
import com.syvovan.ddjd.activity.MyOrderActivity;
import com.syvovan.ddjd.activity.NotifyActivity;
import com.syvovan.ddjd.activity.PersonalDetailActivity;
import com.syvovan.ddjd.activity.SuggestActivity;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.Discount2;
import com.syvovan.ddjd.utils.BitmapUtils;
import com.syvovan.ddjd.utils.FileUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;
import com.syvovan.ddjd.view.CircleImageView;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * One listener serves every tappable view; onClick tells them apart by view id.
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    private View view;
    private CircleImageView iv_fragment_mine_portrait;
    private TextView tv_fragment_mine_userName;
    private ImageView iv_fragment_mine_redact;
    private TextView tv_fragment_mine_jifen;
    private TextView tv_fragment_mine_wallet;
    private RelativeLayout rl_fragment_mine_order;
    private RelativeLayout rl_fragment_mine_discount;
    private RelativeLayout rl_fragment_mine_suggest;
    private RelativeLayout rl_fragment_mine_notify;
    private RelativeLayout rl_fragment_mine_fee;

    /**
     * Object and action names handed to MyHttpParams to select the coupon list call.
     */
    private String client_object = "coupon";
    private String client_action = "get_coupon_list";
    private MyHttpParams params;
    private DbManager.DaoConfig daoConfig;
    private List<Discount2.CouponListEntity> mList;
    private Discount2 discount2;
    /**
     * Result code and message of the latest coupon reply, overwritten on each successful response.
     */
    private int res_code;
    private String res_msg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        // initView must run before initEvent; reversed, initEvent would call setOnClickListener on
        // fields that are still null.
        initView();
        initEvent();
        return view;
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, not only the first show, so the portrait and name
        // are reloaded from disk and preferences each time.
        super.onResume();
        Log.e("TAG", "MineFragment  onResume: ");
        //同步头像
        initResources();
    }

    /**
     * Loads the portrait first, then the value under "phone" in the "info" map; a missing key
     * gives null, and TextView.setText(null) shows empty text.
     */
    private void initResources() {
        getExternalFileImage("user_cropped.jpg");
        //获取用户数据
        SharedPreferencesUtil util = new SharedPreferencesUtil(getActivity());
        // The cast relies on readData returning the stored values as strings.
        Map<String, String> map = (Map<String, String>) util.readData("info");
        String userPhone = map.get("phone");
        //设置到控件上
        tv_fragment_mine_userName.setText(userPhone);
    }

    private void initEvent() {
        // The edit icon and the portrait share one case in onClick, so both open the personal
        // detail screen.
        iv_fragment_mine_redact.setOnClickListener(this);
        iv_fragment_mine_portrait.setOnClickListener(this);
        rl_fragment_mine_order.setOnClickListener(this);
        rl_fragment_mine_discount.setOnClickListener(this);
        rl_fragment_mine_suggest.setOnClickListener(this);
        rl_fragment_mine_notify.setOnClickListener(this);
        rl_fragment_mine_fee.setOnClickListener(this);
    }

    private void initView() {
        iv_fragment_mine_portrait = (CircleImageView) view.findViewById(R.id.iv_fragment_mine_portrait);
        tv_fragment_mine_userName = (TextView) view.findViewById(R.id.tv_fragment_mine_userName);
        iv_fragment_mine_redact = (ImageView) view.findViewById(R.id.iv_fragment_mine_redact);
        tv_fragment_mine_jifen = (TextView) view.findViewById(R.id.tv_fragment_mine_jifen);
        tv_fragment_mine_wallet = (TextView) view.findViewById(R.id.tv_fragment_mine_wallet);
        rl_fragment_mine_order = (RelativeLayout) view.findViewById(R.id.rl_fragment_mine_order);
        rl_fragment_mine_discount = (RelativeLayout) view.findViewById(R.id.rl_fragment_mine_discount);
        rl_fragment_mine_suggest = (RelativeLayout) view.findViewById(R.id.rl_fragment_mine_suggest);
        rl_fragment_mine_notify = (RelativeLayout) view.findViewById(R.id.rl_fragment_mine_notify);
        rl_fragment_mine_fee = (RelativeLayout) view.findViewById(R.id.rl_fragment_mine_fee);
    }

    @Override
    public void onClick(View v) {
        // Guards against a null view, which would otherwise throw on getId().
        if (v != null) {
            switch (v.getId()) {
                // 个性资料
                case R.id.iv_fragment_mine_portrait:
                // Falls through from the portrait case so both ids start the same activity.
                case R.id.iv_fragment_mine_redact:
                    Intent intent = new Intent(getActivity(), PersonalDetailActivity.class);
                    startActivity(intent);
                    break;
                // 我的预约
                case R.id.rl_fragment_mine_order:
                    Intent intent1 = new Intent(getActivity(), MyOrderActivity.class);
                    startActivity(intent1);
                    break;
                // 我的优惠券
                case R.id.rl_fragment_mine_discount:
                    startActivity(new Intent(getActivity(), DiscountActivity.class));
                    break;
                // 投诉意见
                case R.id.rl_fragment_mine_suggest:
                    startActivity(new Intent(getActivity(), SuggestActivity.class));
                    break;
                // 通知
                case R.id.rl_fragment_mine_notify:
                    startActivity(new Intent(getActivity(), NotifyActivity.class));
                    break;
                // Like the other cases, this starts its activity with a plain intent and no
                // extras.
                case R.id.rl_fragment_mine_fee:
                    startActivity(new Intent(getActivity(), GetFeeActivity.class));
                    break;
            }
        }
    }

    /**
     * Sends page 1 of the coupon list with fixed filters (applyMode 2, applyType 2, coupon 0); the
     * callback runs after this method returns, so res_code and res_msg are only set later.
     */
    private void getDataFromService() {
        SharedPreferencesUtil util = new SharedPreferencesUtil(
                getActivity());
        Map<String, String> map = (Map<String, String>) util.readData("info");
        String cid = map.get("cid");
        String token = map.get("token");

        params = new MyHttpParams("http://203.0.113.10:8096/app/client.do", client_object,
                client_action);
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("token", token);
        params.addBodyParameter("applyMode", "2");
        params.addBodyParameter("applyType", "2");
        params.addBodyParameter("coupon", "0");
        params.addBodyParameter("page_num", "1");
        // The post is asynchronous; xUtils calls onFinished after whichever of onSuccess, onError
        // or onCancelled ran.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                discount2 = gson.fromJson(result, Discount2.class);

                res_code = discount2.getRes_code();
                res_msg = discount2.getRes_msg();
                Log.e("TAG", "DiscountActivity  onSuccess: "
                        + discount2.getCoupon_list().get(0).toString());
                Log.e("TAG", "DiscountActivity  onSuccess: "
                        + discount2.getCoupon_list().isEmpty());
                Log.e("TAG", "DiscountActivity  onSuccess: ");

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("TAG", "DiscountActivity  onError: ");

            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.e("TAG", "DiscountActivity  onCancelled: ");

            }

            @Override
            public void onFinished() {
                Log.e("TAG", "DiscountActivity  onFinished: ");

            }
        });

    }

    /**
     * Builds the path as the external files directory plus "/" plus imageName; when FileUtils
     * reports an image there it is decoded with 150 by 150 as the size arguments, otherwise the
     * bundled usericon drawable is shown, so a missing crop still leaves a portrait.
     */
    private void getExternalFileImage(String imageName) {
        String path = getActivity().getExternalFilesDir(null).getPath()
                + "/"
                + imageName;
        if (FileUtils.isHaveImage(new File(path))) {
            Bitmap bitmap = BitmapUtils.decodeBitmapPath(path, 150, 150);
            iv_fragment_mine_portrait.setImageBitmap(bitmap);
        } else {
            iv_fragment_mine_portrait.setImageResource(R.drawable.usericon);
        }

    }

}
