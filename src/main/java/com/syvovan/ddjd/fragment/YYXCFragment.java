/*
 * Runs a driving-lesson booking screen: it loads the learner's bookable days from the server,
 * shows them on a month calendar, loads time slots for a tapped day, and submits either a new
 * booking or a reschedule of an existing one. Data flows from getDateFromService into
 * initFullDayList, then from a calendar tap through getFullTimeFromService into initTimeList. Row
 * taps record choices in YYTimeAdapter's static selection map, and isDateOrTimeUnpicked turns
 * those choices into comma-joined strings that sendAffirmMsg2Service sends. The handler then
 * either opens the order screen or rebuilds the fragment, and always resets the picks. A stored
 * appoint_id switches the screen into reschedule mode until the fragment pauses.
 */
package com.syvovan.ddjd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.activity.YYAffirmOrderActivity;
import com.syvovan.ddjd.adapter.YYTimeAdapter;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.YYXCDate;
import com.syvovan.ddjd.model.YYXCPost;
import com.syvovan.ddjd.model.YYXCTime;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;
import com.syvovan.ddjd.view.MonthDateView;
import com.syvovan.ddjd.widget.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Fragment that receives its own button and arrow clicks and the time-list row clicks, routing
 * them through onClick and onItemClick.
 */
public class YYXCFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request object name shared by all three server calls; client_action below is used only by
     * the date-list call, and the others pass their own action.
     */
    private String client_object = "appoint";
    private String client_action = "get_date_status_list";
    private MyHttpParams params;
    private Gson gson = new Gson();
    private ImageView iv_left_arrow;
    private ImageView iv_right_arrow;
    private TextView tv_month;
    private MonthDateView monthDateView;
    private View view;
    /**
     * Day-of-month numbers from the server's this-month list, given to the calendar when showing
     * the current month.
     */
    private List<Integer> hasThingList;
    /**
     * Day-of-month numbers from the next-month list, given to the calendar after the right arrow
     * is pressed.
     */
    private List<Integer> nextThingList;
    private Activity activity;
    private ListView mListView;
    private List<YYXCTime.TeacherTimeListEntity> teacherTimeLists;
    private YYTimeAdapter mAdapter;
    private Button mButton;
    private TextView mLesson;
    private TextView lessonProgress;
    private TextView teacher;
    private List<String> date_this_month_full_list;
    private List<String> date_nofull_list;
    private List<String> date_next_month_full_list;
    private String lesson;
    private String progress;
    private String teacherName;
    /**
     * Selected date as "year/month/day" built by the calendar click listener; sent with the
     * time-list and booking requests and reset to "" after every booking result.
     */
    private String date;
    /**
     * timeList, timeIdList and timeDisplayList are filled in the same order, so list position i
     * refers to the same slot in all three.
     */
    private List<String> timeList;
    private List<String> timeIdList;
    private List<String> timeDisplayList;
    /**
     * Comma-joined slot ids and display names built by isDateOrTimeUnpicked; the two strings stay
     * in the same order.
     */
    private String pickedTimeIdList = "";
    private String pickedTimeNameList = "";
    private int checkNum;
    /**
     * Handler message codes; besides these two, code 3 is sent on a rejected booking and only
     * triggers the shared reset.
     */
    private static final int START_ACTIVITY = 0x001;
    private YYXCPost yyxcPost;
    private Map<String, ?> map;
    private String cid;
    private String token;
    /**
     * A non-empty value puts the screen in reschedule mode: a different button label and header,
     * and the exec_endorse action.
     */
    private String appoint_id;
    private String userLesson;
    private static final int CHANGE_APPOINT = 0x002;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // appoint_id must be read before initView, because initView uses it to choose the button
        // label and header title.
        view = inflater.inflate(R.layout.fragment_yyxc, container, false);
        activity = getActivity();
        SharedPreferencesUtil util = new SharedPreferencesUtil(getContext());
        Map<String, ?> data = util.readData("info");
        appoint_id = (String) data.get("appoint_id");
        initView();
        getSpData();
        // onResume also calls getDateFromService, so the date list is requested on every return to
        // the screen.
        getDateFromService();
        initEvent();
        return view;
    }

    /**
     * Reloads cid, token and lesson from the "info" store on every request, so a token refreshed
     * by CommonUtils.reLoading is picked up on retry.
     */
    private void getSpData() {
        SharedPreferencesUtil util = new SharedPreferencesUtil(getActivity());
        map = util.readData("info");
        cid = (String) map.get("cid");
        token = (String) map.get("token");
        userLesson = (String) map.get("lesson");
    }

    @Override
    public void onResume() {
        super.onResume();
        getDateFromService();//获取全部可预约日期
        // Resets the calendar to today and hides the time list, so slots from a previous visit
        // stay hidden until a date is tapped again.
        monthDateView.setTodayToView();
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the calendar while stopped; initFullDayList shows it again once fresh date data
        // arrives.
        monthDateView.setVisibility(View.GONE);
    }

    //获取全部可预约日期
    private void getDateFromService() {
        getSpData();
        params = new MyHttpParams("http://203.0.113.10:8096/app/client.do"
                ,client_object,client_action);
        params.addBodyParameter("cid",cid);
        params.addBodyParameter("token",token);
        // A res_code of 1 means success and 2 asks CommonUtils.reLoading to recover, retrying the
        // same call when it returns true; any other code and network errors only log.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                YYXCDate yyXc = gson.fromJson(result, YYXCDate.class);
                int res_code = yyXc.getRes_code();
                String res_msg = yyXc.getRes_msg();
                if (res_code == 1) {
                    lesson = yyXc.getLesson();
                    progress = yyXc.getProgress();
                    Log.e("TAG", "YYXCFragment  onSuccess: " + progress.length());
                    teacherName = yyXc.getTeacherName();
                    date_this_month_full_list = yyXc.getDate_this_month_full_list();
                    Log.e("TAG", "YYXCFragment  onSuccess: date_this_month_list1size = " + date_this_month_full_list.size());
                    date_next_month_full_list = yyXc.getDate_next_month_full_list();
                    Log.e("TAG", "YYXCFragment  onSuccess: date_next_month_list1size = " + date_next_month_full_list.size());
                    date_nofull_list = yyXc.getDate_nofull_list();
                    Log.i("TAG", "onSuccess: lesson = " + lesson+",progress  ="+progress+"teacherName = "+teacherName);
                    initFullDayList();
                    initViewData(mLesson, lesson);
                    // Drops the last two characters of progress, so it needs at least two; a
                    // five-character value keeps its first three.
                    initViewData(lessonProgress, progress.substring(0, progress.length() - 2));
                    initViewData(teacher, teacherName);
                }else if(res_code==2){
                    boolean isActionSuccess = CommonUtils.reLoading(getActivity());
                    if (isActionSuccess) {
                        getDateFromService();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("TAG", "YYXCFragment  onError: ");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.e("TAG", "YYXCFragment  onCancelled: ");
            }

            @Override
            public void onFinished() {
                Log.e("TAG", "YYXCFragment  onFinished: ");
            }
        });
    }

    /**
     * Treats null, empty and the literal text "null" alike by clearing the view, so a missing
     * server field never shows a stale or "null" label.
     */
    private void initViewData(TextView v, String text) {
        if (!TextUtils.isEmpty(text) && !text.equals("null")) {
            v.setText(text);
        } else {
            v.setText("");
        }
    }


    private void initEvent() {
        iv_right_arrow.setOnClickListener(this);
        iv_left_arrow.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mButton.setOnClickListener(this);
    }

    /**
     * Rebuilds both day lists from scratch on each response, so days from an earlier load do not
     * carry over.
     */
    private void initFullDayList() {
        hasThingList = new ArrayList<>();
        nextThingList = new ArrayList<>();
        for (String str : date_this_month_full_list) {
            Log.e("TAG", "YYXCFragment  initFullDayList: str = " + str);
            // The day number is parsed from the last two characters of each date string; a string
            // ending in "07" gives 7.
            int day = Integer.parseInt(str.substring(str.length() - 2, str.length()));
            hasThingList.add(day);
        }
        for (String str : date_next_month_full_list) {
            int day = Integer.parseInt(str.substring(str.length() - 2, str.length()));
            nextThingList.add(day);
        }
        // Only this month's days are given to the calendar here; next month's are swapped in by
        // the right-arrow handler.
        monthDateView.setTextView(tv_month, null);
        monthDateView.setDaysHasThingList(hasThingList);
        monthDateView.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                // One is added to the selected month, so the calendar's month is taken as
                // zero-based; month 0, day 5 gives ".../1/5", without zero padding.
                date = monthDateView.getmSelYear() + "/" + (monthDateView.getmSelMonth() + 1) + "/" + monthDateView.getmSelDay();
                getFullTimeFromService(date);
            }
        });
        monthDateView.setVisibility(View.VISIBLE);
    }

    private void initView() {
        iv_left_arrow = (ImageView) view.findViewById(R.id.iv_fragment_yyxc_arrow_left);
        // The left arrow starts hidden because the screen opens on the current month and only
        // allows one step forward.
        iv_left_arrow.setVisibility(View.GONE);
        iv_right_arrow = (ImageView) view.findViewById(R.id.iv_fragment_yyxc_arrow_right);
        tv_month = (TextView) view.findViewById(R.id.tv_fragment_yyxc_month);
        monthDateView = (MonthDateView) view.findViewById(R.id.mdv_fragment_yyxc);
        mListView = (ListView) view.findViewById(R.id.lv_fragment_yyxc_time);
        mButton = (Button) view.findViewById(R.id.btn_fragment_yyxc);
        mLesson = (TextView) view.findViewById(R.id.tv_fragment_yyxc_stage);
        lessonProgress = (TextView) view.findViewById(R.id.tv_fragment_yyxc_plan);
        teacher = (TextView) view.findViewById(R.id.tv_fragment_yyxc_coach);
        if(appoint_id != null && !appoint_id.equals("")){
            mButton.setText("改签");
            Log.e("TAG", "YYXCFragment  initView: appoint_id = "+appoint_id);
            // Relies on the host activity's layout containing tv_header_title.
            TextView header_title = (TextView) getActivity().findViewById(R.id.tv_header_title);
            header_title.setText("改签");
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                // The arrows move exactly one month forward or back, swap in the matching day list
                // and show only the arrow that leads back.
                case R.id.iv_fragment_yyxc_arrow_right:
                    monthDateView.onRightClick();
                    monthDateView.setDaysHasThingList(nextThingList);
                    iv_right_arrow.setVisibility(View.GONE);
                    iv_left_arrow.setVisibility(View.VISIBLE);
                    break;
                case R.id.iv_fragment_yyxc_arrow_left:
                    monthDateView.onLeftClick();
                    monthDateView.setDaysHasThingList(hasThingList);
                    iv_left_arrow.setVisibility(View.GONE);
                    iv_right_arrow.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_fragment_yyxc:
                    //检查当前科目是否是科目二或科目三
                    if(!userLesson.equals("科目二")&&!userLesson.equals("科目三")){
                        Toast.makeText(getActivity(),"当前不可以预约学车",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    boolean unpicked = isDateOrTimeUnpicked();
                    if (!unpicked) {
                        MessageDialog messageDialog = new MessageDialog(getActivity(),null,"取消","确认","请在10分钟内支付，否则订单将被回收");
                        messageDialog.setTitleShow(false);
                        messageDialog.show();
                        // Confirming the dialog sends exec_endorse with the stored appoint_id in
                        // reschedule mode, or exec_appoint with no id.
                        messageDialog.setBtn2ClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(appoint_id != null && !appoint_id.equals("")){
                                    sendAffirmMsg2Service(appoint_id,"exec_endorse");
                                }else{
                                    sendAffirmMsg2Service(null,"exec_appoint");
                                }
                            }
                        });
                    }else{
                        Toast.makeText(getActivity(),"请选择预约时间",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    // 收集已选时段；返回 true 表示尚未选好日期或时间
    private boolean isDateOrTimeUnpicked() {
        boolean unpicked = false;
        Map<Integer, Boolean> isSelected = YYTimeAdapter.getIsSelected();
        // Reports "unpicked" without building strings when no row has been touched or no time list
        // has loaded yet.
        if (isSelected == null || isSelected.isEmpty() || timeIdList == null) {
            unpicked = true;
        } else {
            // Both strings are reset first, so picks from an earlier call never pile up.
            pickedTimeIdList = "";
            pickedTimeNameList = "";
            int i = 0;
            Iterator<Map.Entry<Integer, Boolean>> iterator = isSelected.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Boolean> next = iterator.next();
                Integer key = next.getKey();
                boolean pickedOrNot = next.getValue();
                if (pickedOrNot) {
                    // i only decides whether a comma goes first; checked positions 0 and 2 give
                    // "id0,id2" and the matching names, in the map's iteration order.
                    if(i==0){
                        pickedTimeIdList += timeIdList.get(key);
                        pickedTimeNameList += timeDisplayList.get(key);
                        i++;
                    }else{
                        pickedTimeIdList +=","+timeIdList.get(key);
                        pickedTimeNameList +=","+timeDisplayList.get(key);
                        i++;
                    }

                }
            }
            // Also unpicked when no row is checked, since both strings stay empty, or when the
            // date was cleared by an earlier booking result.
            if(pickedTimeIdList.equals("") || pickedTimeNameList.equals("") || date.equals("")){
                unpicked = true;
            }
            if(pickedTimeIdList==null || pickedTimeNameList==null||date==null){
                unpicked = true;
            }
        }
        return unpicked;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the row's checkbox, flips the label between grey and the theme color, and stores
        // the new checked state under the row position, which isDateOrTimeUnpicked later reads.
        CheckBox cb = (CheckBox) view.findViewById(R.id.cb_yytime_lv_item);
        cb.toggle();
        TextView textView = (TextView) view.findViewById(R.id.tv_yytime_lv_item);
        int textColors = textView.getCurrentTextColor();
        if (textColors == getResources().getColor(R.color.colorGrey)) {
            textView.setTextColor(getResources().getColor(R.color.themeColor));
        } else {
            textView.setTextColor(getResources().getColor(R.color.colorGrey));
        }
        YYTimeAdapter.getIsSelected().put(position, cb.isChecked());
    }

    //获取日期时间列表
    private void getFullTimeFromService(String date) {
        getSpData();
        params = new MyHttpParams("http://203.0.113.10:8096/app/client.do"
                ,client_object,"get_time_list");
        params.addBodyParameter("cid",cid);
        params.addBodyParameter("token",token);
        params.addBodyParameter("date",date);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                YYXCTime studyTime = gson.fromJson(result, YYXCTime.class);
                int res_code = studyTime.getRes_code();
                String res_msg = studyTime.getRes_msg();
                if (res_code == 1) {
                    teacherTimeLists = studyTime.getTeacher_time_list();
                    initTimeList();
                }else if(res_code==2){
                    boolean isActionSuccess = CommonUtils.reLoading(getActivity());
                    if (isActionSuccess) {
                        // Retries with the same date after a successful reload, using freshly read
                        // credentials.
                        getFullTimeFromService(date);
                    }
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

    /**
     * The appoint_id parameter takes precedence over the field: a new booking passes null, so only
     * the reschedule path adds appoint_id to the request and later posts CHANGE_APPOINT.
     */
    private void sendAffirmMsg2Service(String appoint_id,String client_action) {
        getSpData();
        params = new MyHttpParams("http://203.0.113.10:8096/app/client.do"
                ,client_object,client_action);
        params.addBodyParameter("cid",cid);
        params.addBodyParameter("token",token);
        params.addBodyParameter("date",date);
        if(appoint_id != null && !appoint_id.equals("")){
            params.addBodyParameter("appoint_id",appoint_id);
        }
        // The ids and names come from the latest isDateOrTimeUnpicked call, which onClick always
        // runs before showing the confirm dialog.
        params.addBodyParameter("time_id_list",pickedTimeIdList);
        params.addBodyParameter("time_name_list",pickedTimeNameList);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAG", "YYXCFragment  onSuccess: result = "+result);
                yyxcPost = gson.fromJson(result, YYXCPost.class);
                int res_code = yyxcPost.getRes_code();
                String res_msg = yyxcPost.getRes_msg();
                // The response is kept in yyxcPost, so the handler can pass it to the order
                // screen.
                if (res_code == 1) {
                    Toast.makeText(getActivity(),res_msg,Toast.LENGTH_SHORT).show();
                    if(appoint_id != null && !appoint_id.equals("")){
                        handler.sendEmptyMessage(CHANGE_APPOINT);
                    }else{
                        handler.sendEmptyMessage(START_ACTIVITY);
                    }
                }else if(res_code==2){
                    if (CommonUtils.reLoading(getActivity())) {
                        sendAffirmMsg2Service(appoint_id, client_action);
                    }
                }else {
                    // A rejected request posts code 3, which only runs the handler's shared reset,
                    // so the user has to pick a date and slots again.
                    handler.sendEmptyMessage(3);
                    Toast.makeText(activity, res_msg, Toast.LENGTH_SHORT).show();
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

    /**
     * The three lists are rebuilt together so their positions stay aligned with the adapter rows
     * that onItemClick records.
     */
    private void initTimeList() {
        timeIdList = new ArrayList<>();
        timeDisplayList = new ArrayList<>();
        timeList = new ArrayList<>();
        for (YYXCTime.TeacherTimeListEntity entity : teacherTimeLists) {
            timeList.add(entity.getAlias());
            timeDisplayList.add(entity.getDisplay());
            timeIdList.add(entity.getId());
        }
        mAdapter = new YYTimeAdapter(getActivity(), timeList);
        mListView.setVisibility(View.VISIBLE);
        mListView.setAdapter(mAdapter);
        // Height is set after the adapter is attached, since it is computed from the adapter's
        // rows.
        CommonUtils.setListViewHeightBasedOnChildren(mListView);
    }


    /**
     * Created on the fragment's thread with no looper argument, so messages are handled on that
     * thread's looper.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case START_ACTIVITY:
                    Intent intent = new Intent(getActivity(),YYAffirmOrderActivity.class);
                    Bundle bundle = new Bundle();
                    // The booking response travels to YYAffirmOrderActivity as a Serializable
                    // extra with the order type label.
                    bundle.putSerializable("yyxcPost",yyxcPost);
                    intent.putExtras(bundle);
                    intent.putExtra("orderType","预约学车");
                    startActivity(intent);
                    timeList.clear();
                    date = "";
                    pickedTimeIdList = "";
                    pickedTimeNameList = "";
                    mAdapter.notifyDataSetChanged();
                    handler.removeMessages(START_ACTIVITY);
                    break;
                case CHANGE_APPOINT:
                    Toast.makeText(activity,"改签成功",Toast.LENGTH_SHORT).show();
                    // The stored appoint_id is cleared before the detach and attach, so the
                    // rebuilt view reads no id and shows the normal booking label.
                    clearAppointId();
                    handler.removeMessages(CHANGE_APPOINT);
                    getFragmentManager().beginTransaction().detach(YYXCFragment.this).attach(YYXCFragment.this).commit();
                    break;
                case 3:
                    break;
            }
            // Every message ends here, so after any booking result the slot list, date and picks
            // start empty; timeList and mAdapter exist because a booking is only sent after
            // initTimeList has run.
            timeList.clear();
            date = "";
            pickedTimeIdList = "";
            pickedTimeNameList = "";
            mAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Clears the stored appoint_id on every pause, so reschedule mode lasts for one visit; the
     * field keeps its value until the view is recreated.
     */
    @Override
    public void onPause() {
        super.onPause();
        clearAppointId();
    }

    /**
     * Builds a map whose only key is appoint_id and hands it to SharedPreferencesUtil.cleanData
     * for the "info" store.
     */
    private void clearAppointId() {
        Map<String, Object> map = new HashMap<>();
        map.put("appoint_id",appoint_id);
        SharedPreferencesUtil util = new SharedPreferencesUtil(getActivity());
        util.cleanData("info",map);
    }
}
