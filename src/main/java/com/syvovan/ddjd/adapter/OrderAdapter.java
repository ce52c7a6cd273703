/*
 * Shows a list of orders and turns taps on each row's two buttons into server requests and screen
 * launches. getView fills a recycled row and stores the order type, row position, status and an
 * action code as view tags on the buttons. onClick is the single listener for every row, and it
 * reads those tags back to choose a request. getDetailFromService and getDataFromService both add
 * groupId, cid and token through setParamsData, then send a GET with xUtils and parse the JSON
 * with Gson. Both branch on res_code: 1 opens the next activity, 2 calls CommonUtils.reLoading and
 * sends the same request again, and any other value shows res_msg in a toast.
 */
package com.syvovan.ddjd.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.activity.AffirmOrderActivity;
import com.syvovan.ddjd.activity.EstimateActivity;
import com.syvovan.ddjd.activity.OrderDetailActivity;
import com.syvovan.ddjd.activity.YYPayOrderActivity;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.MyOrder;
import com.syvovan.ddjd.model.OrderDetail;
import com.syvovan.ddjd.model.OrderPayInfo;
import com.syvovan.ddjd.model.UserOrderMsg;
import com.syvovan.ddjd.model.YYXCPost;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;

import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

public class OrderAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Stored by reference, not copied. Rows index it directly, and setParamsData reads groupId
     * from it using the position kept in a button tag. If the list changes between drawing and a
     * click, that position can point at another order.
     */
    private List<MyOrder.UserOrderListEntity> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * One Gson instance is shared by every response callback this adapter creates.
     */
    private final Gson gson = new Gson();
    /**
     * Holds the request built by the most recent click. Each request method gets its MyHttpParams
     * as an argument, so this field only mirrors the latest one.
     */
    private MyHttpParams params;


    public OrderAdapter(List<MyOrder.UserOrderListEntity> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids shift when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        OrderViewHolder viewHolder = null;
        // Views are inflated and looked up only for a new row. A recycled row carries its
        // OrderViewHolder in its tag, which is set just below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_order_lv_item, null);
            viewHolder = new OrderViewHolder();
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_activity_order_num);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_activity_order_time);
            viewHolder.tv_school = (TextView) convertView.findViewById(R.id.tv_activity_order_school);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_activity_order_money);
            viewHolder.btn_type = (Button) convertView.findViewById(R.id.btn_activity_order_type);
            viewHolder.btn_left = (Button) convertView.findViewById(R.id.btn_activity_order_left);
            viewHolder.btn_right = (Button) convertView.findViewById(R.id.btn_activity_order_right);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrderViewHolder) convertView.getTag();
        }
        // Every field of a reused holder is rewritten here, because a recycled row still shows the
        // previous order.
        MyOrder.UserOrderListEntity bean = mList.get(position);
        // The order type drives the label text, the colours and which request a pay tap sends.
        // equals is called on it, so a null type throws.
        String type = bean.getOrderType();
        //订单号
        viewHolder.tv_num.setText(bean.getSerialNo());
        viewHolder.tv_num.setFocusable(true);
        // A TextView must be selected for a marquee ellipsize to scroll; this only has an effect
        // if the layout asks for one.
        viewHolder.tv_num.setSelected(true);

        //时间
        viewHolder.tv_time.setText(bean.getOrderTimes());
        //学校
        viewHolder.tv_school.setText(bean.getSchoolName() + type + "成功");
        //钱数
        viewHolder.tv_money.setText(bean.getPaidMoney() + "元");
        //订单类型
        if (type.equals("预约")) {
            viewHolder.btn_type.setBackgroundResource(R.drawable.order_btn_yuyue);
            viewHolder.btn_type.setTextColor(mContext.getResources().getColor(R.color.lightBlue));
        } else {
            viewHolder.btn_type.setBackgroundResource(R.drawable.order_btn_other);
            viewHolder.btn_type.setTextColor(mContext.getResources().getColor(R.color.themeColor));
        }
        viewHolder.btn_type.setText(type + "学车");
        //订单状态
        String status = bean.getOrderStatus();
        // Paid orders hide the right button but still tag it with action 1, which onClick turns
        // into EstimateActivity. Unpaid orders show it with action 2 and also store the position.
        // Any other status only hides it, so its tags stay as the last row that used this view
        // left them.
        if (status.equals("已支付")) {
            viewHolder.btn_right.setVisibility(View.GONE);
            viewHolder.btn_right.setText("立即评价");
            viewHolder.btn_right.setBackgroundResource(R.drawable.order_btn_other);
            viewHolder.btn_right.setTag(R.id.order_type, type);
            viewHolder.btn_right.setTag(R.id.pay_or_estimate, 1);
        } else if (status.equals("未支付")) {
            viewHolder.btn_right.setVisibility(View.VISIBLE);
            viewHolder.btn_right.setText("立即支付");
            viewHolder.btn_right.setTag(R.id.order_type, type);
            viewHolder.btn_right.setTag(R.id.pay_or_estimate, 2);
            // onClick uses this position to find the order's groupId when it builds the payment
            // request.
            viewHolder.btn_right.setTag(R.id.order_position, position);
        } else {
            viewHolder.btn_right.setVisibility(View.GONE);
        }
        //查看订单详情按钮
        viewHolder.btn_left.setOnClickListener(this);
        // The left button always gets the type, position and status of its own row, so a detail
        // request always targets the order it shows.
        viewHolder.btn_left.setTag(R.id.order_type, type);
        viewHolder.btn_left.setTag(R.id.order_position, position);
        viewHolder.btn_left.setTag(R.id.order_status, status);
        //立即评价按钮和立即支付按钮
        viewHolder.btn_right.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            params = null;
            String type = (String) view.getTag(R.id.order_type);
            // Unboxes the Integer tag. A button that never received this tag yields null, and the
            // cast then throws.
            int position = (int) view.getTag(R.id.order_position);
            switch (view.getId()) {
                case R.id.btn_activity_order_right:
                    params = null;
                    // The action code set in getView: 1 means evaluate, 2 means pay.
                    int tag = (int) view.getTag(R.id.pay_or_estimate);
                    if (tag == 1) {
                        Intent intent = new Intent(mContext, EstimateActivity.class);
                        intent.putExtra("estimateType", type);
                        mContext.startActivity(intent);
                    } else if (tag == 2) {
                        // "预约" orders fetch appointment detail, handled as type 1 (YYXCPost, opens
                        // YYPayOrderActivity). All other orders fetch payment info, handled as
                        // type 2 (OrderPayInfo, opens AffirmOrderActivity).
                        if (type.equals("预约")) {
                            params = new MyHttpParams("http://203.0.113.10:8096/app_service/client.do", "appoint", "get_appoint_order_detail");
                            getDataFromService(params, position, 1);
                        } else {
                            params = new MyHttpParams("http://203.0.113.10:8096/app_service/client.do", "userOrder", "get_userOrderPayInfo");
                            getDataFromService(params, position, 2);
                        }
                    }
                    break;
                case R.id.btn_activity_order_left:
                    params = null;
                    params = new MyHttpParams("http://203.0.113.10:8096/app_service/client.do", "userOrder", "get_userOrder_info");
                    // Opens OrderDetailActivity after the server answers; nothing is shown until
                    // then.
                    getDetailFromService(params, position);
                    break;
            }

        }

    }

    private void getDetailFromService(final MyHttpParams params, final int position) {
        // The groupId, cid and token body parameters are added to the request before it is sent.
        setParamsData(params, position);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAG", "OrderAdapter  onSuccess: result = " + result);
                OrderDetail orderDetail = gson.fromJson(result, OrderDetail.class);
                // Gson returns null for an empty body, and that case ends here with a toast.
                if (orderDetail == null) {
                    Toast.makeText(x.app(), "未请求到数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                int res_code = orderDetail.getRes_code();
                String res_msg = orderDetail.getRes_msg();
                if (res_code == 1) {
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole parsed OrderDetail travels to OrderDetailActivity as a
                    // Serializable under "detail".
                    bundle.putSerializable("detail", orderDetail);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else if (res_code == 2) {
                    CommonUtils.reLoading(mContext);
                    getDetailFromService(params, position);
                } else {
                    Toast.makeText(x.app(), res_msg, Toast.LENGTH_SHORT).show();
                }
            }

            // Network errors and cancellations are dropped without a message to the user.
            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * type selects the response model and the next screen: 1 parses YYXCPost for
     * YYPayOrderActivity, and any other value parses OrderPayInfo for AffirmOrderActivity.
     */
    private void getDataFromService(final MyHttpParams params, final int position, final int type) {
        setParamsData(params, position);
        x.http().get(params, new Callback.CommonCallback<String>() {
            // These fields belong to the anonymous callback, so each request keeps its own copy of
            // the code and message.
            private int res_code;
            private String res_msg;

            @Override
            public void onSuccess(String result) {
                Log.e("TAG", "OrderAdapter  onSuccess: result = " + result);
                if (type == 1) {
                    YYXCPost yyxcPost = gson.fromJson(result, YYXCPost.class);
                    if (yyxcPost == null) {
                        Toast.makeText(x.app(), "未请求到数据", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    res_code = yyxcPost.getRes_code();
                    res_msg = yyxcPost.getRes_msg();
                    if (res_code == 1) {
                        Intent intent = new Intent(mContext, YYPayOrderActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("yyxcPost", yyxcPost);
                        intent.putExtras(bundle);
                        intent.putExtra("orderType", "预约学车");
                        // The total is turned into a String by concatenation, so the extra
                        // "paidMoney" is a String, not a number.
                        intent.putExtra("paidMoney", yyxcPost.getTotal_cope_money() + "");
                        mContext.startActivity(intent);
                    } else if (res_code == 2) {
                        // Retries with the same type, so a repeated answer follows the same
                        // branch.
                        CommonUtils.reLoading(mContext);
                        getDataFromService(params, position, type);
                    } else {
                        Toast.makeText(x.app(), res_msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.e("TAG", "OrderAdapter  onSuccess: result = " + result);
                    OrderPayInfo orderPayInfo = gson.fromJson(result, OrderPayInfo.class);
                    if (orderPayInfo == null) {
                        Toast.makeText(x.app(), "未请求到数据", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    res_code = orderPayInfo.getRes_code();
                    res_msg = orderPayInfo.getRes_msg();
                    if (res_code == 1) {
                        Intent intent = new Intent(mContext, AffirmOrderActivity.class);
                        // Only the first entry of getUserOrderInfo is used. A null or empty list
                        // throws here.
                        OrderPayInfo.UserOrderInfoEntity entity = orderPayInfo.getUserOrderInfo().get(0);
                        intent.putExtra("schoolName", entity.getSchoolName());
                        intent.putExtra("name", entity.getSolutionName());
                        intent.putExtra("schoolId", entity.getSchoolId());
                        intent.putExtra("solutionId", entity.getSolutionId());
                        // These keys match the ones TaoCanAdapter sends to AffirmOrderActivity, so
                        // that screen gets the same fields from either path.
                        intent.putExtra("newPrice", entity.getCopeMoney());
                        intent.putExtra("oldPrice", entity.getSchoolMoney());
                        // The buyer's name, gender, phone and card number go as a single
                        // Serializable, UserOrderMsg, under "userOrderMsg", beside the plain
                        // extras.
                        UserOrderMsg userOrderMsg = new UserOrderMsg();
                        userOrderMsg.setUserName(entity.getName());
                        userOrderMsg.setGender(entity.getSex());
                        userOrderMsg.setPhoneNum(entity.getMobile());
                        userOrderMsg.setCardNum(entity.getNum());

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("userOrderMsg", userOrderMsg);
                        intent.putExtras(bundle);

                        mContext.startActivity(intent);
                    } else if (res_code == 2) {
                        CommonUtils.reLoading(mContext);
                        getDataFromService(params, position, type);
                    } else {
                        Toast.makeText(x.app(), res_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Failures are only logged; the user sees no toast.
                Log.e("TAG", "OrderAdapter  onError: ");
            }

            @Override
            public void onCancelled(CancelledException e) {
                Log.e("TAG", "OrderAdapter  onCancelled: ");
            }

            @Override
            public void onFinished() {
                Log.e("TAG", "OrderAdapter  onFinished: ");
            }
        });
    }

    //设置params参数
    private void setParamsData(final MyHttpParams params, final int position) {
        // position must still be valid in mList; it comes from a tag set when the row was drawn.
        String groupId = mList.get(position).getGroupId();
        SharedPreferencesUtil util = new SharedPreferencesUtil(mContext);
        // cid and token come from the "info" preference store. They are cast to String, so they
        // must have been saved as strings.
        Map<String, ?> userData = util.readData("info");
        String cid = (String) userData.get("cid");
        String token = (String) userData.get("token");

        params.addBodyParameter("groupId", groupId);
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("token", token);
    }

    /**
     * Caches the row's views so a recycled row skips findViewById.
     */
    class OrderViewHolder {
        TextView tv_num;
        TextView tv_time;
        TextView tv_school;
        TextView tv_money;
        Button btn_type;
        Button btn_left;
        Button btn_right;
    }
}
