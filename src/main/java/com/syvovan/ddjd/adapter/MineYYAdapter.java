/*
 * Binds a list of appointment entries to rows, each showing serial number, price, date and time
 * range, a status text, and up to three action buttons (sign, cancel, change). Whenever a row is
 * bound, the entry's check-in, endorse and cancel status strings decide which buttons are visible
 * and whether they are enabled. Sign and cancel clicks send an HTTP request with the stored cid,
 * token and appointment id. On success the entry's status is set to "yes", the list is refreshed
 * and a popup confirms the action. Change clicks store the appointment id in shared preferences
 * and tell the order fragment to switch views.
 */
package com.syvovan.ddjd.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.fragment.OrderFragment;
import com.syvovan.ddjd.model.MineYY;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

public class MineYYAdapter extends MyBaseAdapter<MineYY.StudentAppointListEntity> implements View.OnClickListener {
    private LayoutInflater mInflater;
    /**
     * The same list reference passed to the base constructor; changeFragment, sendMsgToService and
     * changeStatus index into it by row position.
     */
    private List<MineYY.StudentAppointListEntity> list;
    /**
     * Holds the row most recently bound by getMyView; setButtonStatus reads this field rather than
     * taking a holder argument, so it must run right after getMyView assigns the field for the
     * same row.
     */
    MineYYViewHolder viewHolder = null;
    private Context context;
    private Activity activity;
    public MineYYAdapter(Context context, List<MineYY.StudentAppointListEntity> data, Activity activity)
    {
        super(context,data);
        this.list = data;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent, List<MineYY.StudentAppointListEntity> datas, LayoutInflater inflater) {
        // Kept for showPopupWindow, which runs outside any bind, so no popup can be shown until at
        // least one row has been bound.
        mInflater = inflater;
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.mineyy_lv_item,null);
            viewHolder = new MineYYViewHolder();
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_mineyy_lv_item_num);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_mineyy_lv_item_price);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_mineyy_lv_item_time);
            viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_mineyy_lv_item_state);
            viewHolder.btn_sign = (Button) convertView.findViewById(R.id.btn_mineyy_lv_item_sign);
            viewHolder.btn_cancel = (Button) convertView.findViewById(R.id.btn_mineyy_lv_item_cancel);
            viewHolder.btn_change = (Button) convertView.findViewById(R.id.btn_mineyy_lv_item_change);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (MineYYViewHolder) convertView.getTag();
        }

        if(datas != null && datas.size()>0){
            MineYY.StudentAppointListEntity entity = datas.get(position);
            String state = entity.getTime_status();
            viewHolder.tv_num.setText(entity.getSerialNo());
            viewHolder.tv_price.setText("¥"+entity.getMoney());
            viewHolder.tv_time.setText(entity.getDate()+" "+entity.getTime_scope());
            viewHolder.tv_state.setText(state);
            //btn根据后台改变状态
            String checkInStatus = entity.getCheckInStatus();
            String endorseStatus = entity.getEndorseStatus();
            String cancelStatus = entity.getCancelStatus();
            // Button visibility and enabled state are reset on every bind, because a recycled
            // convertView may still carry the previous row's button state.
            setButtonStatus(checkInStatus,endorseStatus,cancelStatus,position);
            // Each button's tag holds its row position, separate from the holder stored as
            // convertView's tag, so onClick can look up the entity.
            setOnclickListener(viewHolder.btn_sign,position);
            setOnclickListener(viewHolder.btn_cancel,position);
            setOnclickListener(viewHolder.btn_change,position);
        }

        return convertView;
    }

    //设置点击监听，并用Tag记录位置
    private void setOnclickListener(View view,int position){
        view.setOnClickListener(this);
        view.setTag(position);
    }

    /*
    三个状态都为none时隐藏全部按钮；
    取消状态为yes/no时只显示取消按钮，否则显示签到和改签按钮
     */
    private void setButtonStatus(String checkInStatus, String endorseStatus, String cancelStatus, int position) {
        // Guards against the shared holder field not yet being assigned.
        if(viewHolder == null){
            Log.e("TAG", "MineYYAdapter  setButtonStatus: viewHolder未初始化" );
            return;
        }
        // Example: checkIn "no", endorse "yes", cancel "none" reaches the last branch, giving an
        // enabled sign button and a disabled change button labelled 已改签. The status strings must
        // be non-null, because equals is called on them.
        if(checkInStatus.equals("none") && endorseStatus.equals("none") && cancelStatus.equals("none")){
            viewHolder.btn_sign.setVisibility(View.GONE);
            viewHolder.btn_cancel.setVisibility(View.GONE);
            viewHolder.btn_change.setVisibility(View.GONE);
        }else{
            if(cancelStatus.equals("yes") || cancelStatus.equals("no")){
                viewHolder.btn_sign.setVisibility(View.GONE);
                viewHolder.btn_change.setVisibility(View.GONE);
                viewHolder.btn_cancel.setVisibility(View.VISIBLE);

                setButtonState(cancelStatus,viewHolder.btn_cancel,"取消");
            }else{
                viewHolder.btn_sign.setVisibility(View.VISIBLE);
                viewHolder.btn_change.setVisibility(View.VISIBLE);
                viewHolder.btn_cancel.setVisibility(View.GONE);

                setButtonState(checkInStatus,viewHolder.btn_sign,"签到");
                setButtonState(endorseStatus,viewHolder.btn_change,"改签");
                Log.e("YY", "MineYYAdapter  setButtonStatus: endorseStatus = "+endorseStatus );
            }
        }
    }

    /**
     * "yes" disables the button and prefixes 已 to its label; "no" and "none" restore the enabled
     * default; any other value leaves the button as it was.
     */
    private void setButtonState(String status,Button btn,String text){
        switch (status){
            case "yes":
                changeStatus(btn,false,text);
                break;
            case "no":
                changeStatus(btn,true,text);
                break;
            case "none":
                //与新建的条目一样显示布局的初始样子，复用的条目不留上一条的状态
                changeStatus(btn,true,text);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if(view == null) return;
        // The Integer position tag set in setOnclickListener is unboxed here.
        int position = (int) view.getTag();
        switch (view.getId()){
            case R.id.btn_mineyy_lv_item_sign:
                sendMsgToService("exec_check_in",(Button) view,position,"签到");
                break;
            case R.id.btn_mineyy_lv_item_cancel:
                sendMsgToService("exec_cancel",(Button) view,position,"取消");
                break;
            case R.id.btn_mineyy_lv_item_change:
                Log.e("YY", "MineYYAdapter  onClick: " );
                changeFragment(position);
                break;
        }
    }

    private void changeFragment(int position) {
        Log.e("YY", "MineYYAdapter  changeFragment: " );
        // Finds the fragment registered under the tag "orderFragment"; the activity must be a
        // FragmentActivity, or the cast fails.
        OrderFragment orderFragment = (OrderFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("orderFragment");

        SharedPreferencesUtil util = new SharedPreferencesUtil(context);
        Map<String,Object> map = new HashMap<>();
        map.put("appoint_id",list.get(position).getId());

        // The appointment id is written to the "info" store before the fragment switch.
        // sendMsgToService reads cid and token from this same store.
        util.writeData("info", map);

        orderFragment.setFragmentYYXC();
    }

    //传递id到后台
    private void sendMsgToService(final String client_action,final Button btn,final int position,final String action) {
        MyHttpParams params = new MyHttpParams("http://203.0.113.4:8096/app_dudujiadao/client.do","appoint",client_action);
        SharedPreferencesUtil sUtil = new SharedPreferencesUtil(context);
        // cid and token come from the "info" preferences and are sent alongside the appointment id
        // with every request.
        Map<String, ?> data = sUtil.readData("info");
        String cid = (String) data.get("cid");
        String token = (String) data.get("token");

        params.addBodyParameter("cid", cid);
        params.addBodyParameter("token", token);
        params.addBodyParameter("appoint_id", list.get(position).getId());

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A res_code of 1 applies the status change; 2 goes through
                    // CommonUtils.reLoading; any other code shows the server's res_msg in a toast.
                    int res_code = (int) json.get("res_code");
                    String res_msg = (String) json.get("res_msg");
                    Log.e("TAG", "MineYYAdapter  onSuccess: result = "+result );
                    if(res_code == 1){
                        changeStatus(btn,action,position);
                    }else if(res_code == 2){
                        if(CommonUtils.reLoading(context)){
                            // When reLoading returns true, the identical request is sent again
                            // with the same action, button and position.
                            sendMsgToService(client_action,btn,position,action);
                        }
                    }else{
                        Toast.makeText(context, res_msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(context, "网络错误，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Maps the action label to a status field: 签到 sets check-in, 取消 sets cancel, and any other
     * label sets endorse, each to "yes".
     */
    private void changeStatus(Button btn, String action,int position) {

        //修改对应条目的状态
        if(action.equals("签到")){
            list.get(position).setCheckInStatus("yes");
        }else if(action.equals("取消")){
            list.get(position).setCancelStatus("yes");
        }else{
            list.get(position).setEndorseStatus("yes");
        }
        Log.e("TAG", "MineYYAdapter  changeStatus1: " );
        btn.setTextColor(context.getResources().getColor(R.color.textColorBlack));
        btn.setText("已"+action);
        btn.setBackgroundResource(R.drawable.order_btn_detail);
        btn.setEnabled(false);

        Log.e("TAG", "MineYYAdapter  changeStatus: "+btn.getText()+btn.isClickable()+btn.isEnabled());
        // Rebinding reads the updated entity, so setButtonState keeps the button disabled, and
        // this also covers recycled views.
        notifyDataSetChanged();
        showPopupWindow(action);
    }

    /**
     * status is the enabled flag: false gives black text, a detail background and the 已 prefix,
     * while true gives white text, the register background and the plain label.
     */
    private void changeStatus(Button btn,boolean status,String text){
        btn.setEnabled(status);
        if(!status){
            btn.setTextColor(context.getResources().getColor(R.color.textColorBlack));
            btn.setText("已"+text);
            btn.setBackgroundResource(R.drawable.order_btn_detail);
        }else{
            btn.setTextColor(context.getResources().getColor(R.color.colorWhite));
            btn.setText(text);
            btn.setBackgroundResource(R.drawable.register_btn);
        }
    }

    //提示
    private void showPopupWindow(String str) {
        View contentView = mInflater.inflate(R.layout.popup_window_sign, null);
        TextView tv = (TextView) contentView.findViewById(R.id.tv_popup_window_show);
        tv.setText(str+"成功");
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点击外部关闭弹窗
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside touchability so that a touch outside
        // the popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 居中显示
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Caches one row's views, so findViewById runs only when a new row is inflated.
     */
    public class MineYYViewHolder{
        TextView tv_num;
        TextView tv_price;
        TextView tv_time;
        TextView tv_state;
        Button btn_sign;
        Button btn_cancel;
        Button btn_change;
    }

}
