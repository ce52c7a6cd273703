/*
 * Shows one driving school's detail screen. onCreate reads the partner flag and school id from the
 * launching intent, binds the views, then sends a single xUtils GET; Gson maps the JSON reply into
 * a SchoolDetail. A successful reply fills the basic fields through setBasicData. setOtherData
 * then either hides the partner-only sections or fills the package, coach and review lists, each
 * capped at three rows. Because those ListViews sit inside a ScrollView, each list and its
 * enclosing section get explicit pixel heights, summed from the measured rows. Click handlers lead
 * to the map, dialer, chat, certificate popup, bus, coach and review screens, and to sharing.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.adapter.CoachAdapter;
import com.syvovan.ddjd.adapter.EstimateAdapter;
import com.syvovan.ddjd.adapter.ImgPagerAdapter;
import com.syvovan.ddjd.adapter.TaoCanAdapter;
import com.syvovan.ddjd.commen.Contstants;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.Bus;
import com.syvovan.ddjd.model.Coach;
import com.syvovan.ddjd.model.Estimate;
import com.syvovan.ddjd.model.SchoolDetail;
import com.syvovan.ddjd.model.TaoCan;
import com.syvovan.ddjd.utils.AppManager;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.FileUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;
import com.syvovan.ddjd.widget.LoadDialog;
import com.syvovan.ddjd.widget.MessageDialog;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.ImageManager;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 学校(驾校)详情
 */
public class SchoolDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private TextView tv_header_title;
    private RelativeLayout rl_header_left;
    private ImageView iv_header_right;
    private ImageView iv_show;
    private TextView tv_schoolName;
    private ImageView iv_tag;
    private RatingBar rb_score;
    private TextView tv_score;
    private TextView tv_applyNum;
    private TextView tv_passRate;
    private TextView tv_address;
    private ImageView iv_position;
    private ImageView iv_chat;
    private ImageView iv_phone;
    private ScrollView mScrollView;
    private ListView lv_taocan;
    private ListView lv_coach;
    private ListView lv_estimate;
    private RelativeLayout rl_taocan_more;
    private ImageView iv_taocan_more;
    private TextView tv_activity_school_detail_coach_more;
    private TextView tv_activity_school_detail_estimate_more;
    private LinearLayout ll_apply;
    private RelativeLayout rl_book;
    private RelativeLayout rl_bus;
    private PopupWindow book_window;
    private PopupWindow school_window;
    private LinearLayout ll_taocan;
    /**
     * Vertical offset of the package section, captured at the end of setBasicData; the apply
     * button smooth-scrolls the ScrollView to this value.
     */
    private int cY;
    private int cX;
    private RelativeLayout rl1;
    private ImageView iv1;
    private ImageView iv2;
    private LinearLayout ll_coach;
    private RelativeLayout rl_coach;
    private ImageView iv_coach_line;
    private TextView tv_message;
    private RelativeLayout rl_message_more;
    private ImageView iv_message_line2;
    private ImageView iv_message_more;
    private LinearLayout ll_estimate;
    private RelativeLayout rl_estimate;
    private ImageView iv_estimate_line;
    /**
     * Rebuilt on every expand or collapse of the package list rather than updated in place.
     */
    private TaoCanAdapter mTaocanAdapter;
    /**
     * Full package list from the reply, kept whole so the more toggle can switch between all items
     * and the first three.
     */
    private List<TaoCan> list_taocan;
    private CoachAdapter mCoachAdapter;
    private String client_object = "school";
    private String client_action = "get_school";
    private MyHttpParams params;
    private String cid;
    private String token;
    private ImageManager imageManager;
    private Callback.Cancelable cancelable;
    private List<Coach> list_coach;
    private EstimateAdapter mEstimateAdapter;
    /**
     * Comes from the "isPartner" intent extra and defaults to false; it decides which listeners
     * initEvent wires and which sections setOtherData keeps.
     */
    private boolean isPartner;
    private Intent intent;
    private String schoolId;
    private SchoolDetail.SchoolbaseEntity schoolbaseEntity;
    /**
     * Full school description; splitMessage holds its first 160 characters and is assigned only
     * when the description is longer than that.
     */
    private String schoolMessage;
    private String splitMessage;
    /**
     * Stays null until a reply with res_code 1 arrives, so the phone button does nothing before
     * the load succeeds.
     */
    private String school_phoneNum;
    /**
     * lat and lng stay 0.0 until setBasicData runs, and the map button passes whatever they hold
     * at click time.
     */
    private double lat;
    private double lng;
    private String teacherId;
    private String schoolName;
    private List<Estimate> list_estimate;
    private LoadDialog loadDialog;
    private List<Bus> list_bus;
    /**
     * Relative image path appended to the server root in showBook; while it is empty the book row
     * ignores clicks.
     */
    private String certificate;
    private ImageOptions imageOptions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_detail);
        // The extras must be read before initData and initEvent, because the request body needs
        // schoolId and the listener wiring needs isPartner.
        intent = getIntent();
        if (intent != null) {
            isPartner = intent.getBooleanExtra("isPartner", false);
            schoolId = intent.getStringExtra("school_id");
        }
        // initView must run first, since the request callbacks and initEvent touch the bound
        // views.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        rl_header_left.setOnClickListener(this);
        rl_message_more.setOnClickListener(this);
        iv_show.setOnClickListener(this);
        // These views belong to the partner-only sections. For non-partner schools they never get
        // listeners, so they stay inert even before setOtherData hides them.
        if (isPartner) {
            rl_taocan_more.setOnClickListener(this);
            lv_coach.setOnItemClickListener(this);
            tv_activity_school_detail_coach_more.setOnClickListener(this);
            tv_activity_school_detail_estimate_more.setOnClickListener(this);
            ll_apply.setOnClickListener(this);
            lv_taocan.setOnItemClickListener(this);
            rl_bus.setOnClickListener(this);
        }
        // These controls are wired for every school. rl_book is later hidden for non-partners, so
        // in practice only partners can reach its handler.
        iv_header_right.setOnClickListener(this);
        iv_position.setOnClickListener(this);
        rl_book.setOnClickListener(this);
        iv_chat.setOnClickListener(this);
        iv_phone.setOnClickListener(this);

    }

    private void initData() {
        // The image manager must exist before the request, because setBasicData and the coach and
        // review adapters all load images through it.
        imageManager = x.image();
        sendRequestAndGetResult();
    }

    private void sendRequestAndGetResult() {
        // The cid and token are read from the "info" store on every call, so a retry after
        // CommonUtils.reLoading sends whatever credentials are stored by then.
        SharedPreferencesUtil spUtil = new SharedPreferencesUtil(this);
        Map<String, ?> readData = spUtil.readData("info");
        cid = (String) readData.get("cid");
        token = (String) readData.get("token");
        // The request names object "school" and action "get_school"; schoolId, cid and token
        // travel as parameters of this GET.
        params = new MyHttpParams("http://203.0.113.10:8096/app_dudujiadao/client.do", client_object, client_action);
        params.addBodyParameter("schoolId", schoolId);
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("token", token);
        LogUtil.e(params.getUri() + " schoolId=" + schoolId);
        cancelable = x.http().get(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
                // onWaiting builds the loading dialog and hides the ScrollView, so a half-filled
                // page is never visible while the request is pending.
                loadDialog = new LoadDialog(SchoolDetailActivity.this, true, "正在加载..");
                mScrollView.setVisibility(View.GONE);
            }

            @Override
            public void onStarted() {
                // The isShowing check stops a second show call if onStarted fires while the dialog
                // is already up.
                if ((loadDialog != null) && !loadDialog.isShowing()) {
                    loadDialog.show();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
                Gson gson = new Gson();
                SchoolDetail schoolDetail = gson.fromJson(result, SchoolDetail.class);
                int res_code = schoolDetail.getRes_code();
                String res_msg = schoolDetail.getRes_msg();
                // A res_code of 1 means success and 0 means a server message to display; any other
                // code goes to CommonUtils.reLoading, and a true result re-sends this same
                // request.
                if (res_code == 1) {
                    schoolbaseEntity = schoolDetail.getSchoolbase();
                    list_taocan = schoolDetail.getSolutionList();
                    list_coach = schoolDetail.getTeacherList();
                    list_estimate = schoolDetail.getEvaluateList();
                    list_bus = schoolDetail.getBusrouteList();
                    // This value is the only guard for the phone button: an empty number makes its
                    // click do nothing.
                    school_phoneNum = schoolbaseEntity.getSchool_tel();
                    // setBasicData must come before setOtherData because it assigns schoolName,
                    // which every TaoCanAdapter receives.
                    setBasicData();//学校的基本信息
                    setOtherData();
                } else if (res_code == 0) {
                    Toast.makeText(SchoolDetailActivity.this, res_msg, Toast.LENGTH_SHORT).show();
                } else {
                    boolean reLogin = CommonUtils.reLoading(SchoolDetailActivity.this);
                    if (reLogin) {
                        sendRequestAndGetResult();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only a toast is shown; onFinished still runs afterwards and reveals the
                // ScrollView, which will then hold only the layout defaults.
                Toast.makeText(SchoolDetailActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancellation alike, so the dialog is
                // always dismissed and the content shown again here.
                if ((loadDialog != null) && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                mScrollView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 设置非合作学校没有的内容
     */
    private void setOtherData() {
        // Non-partner schools lose booking, bus, packages, coaches, reviews and the apply bar, and
        // their lists never receive adapters.
        if (!isPartner) {
            rl_book.setVisibility(View.GONE);
            rl_bus.setVisibility(View.GONE);
            ll_taocan.setVisibility(View.GONE);
            ll_coach.setVisibility(View.GONE);
            ll_estimate.setVisibility(View.GONE);
            ll_apply.setVisibility(View.GONE);
        } else {
            // At this point no adapters are attached yet, so each list measures as 0 and each
            // section collapses to its header plus divider heights; a section whose list is null
            // or empty keeps that collapsed height.
            setComboHeight();
            setCoachHeight();
            setEstimateHeight();
            if ((list_taocan != null) && (list_taocan.size() > 0)) {
                // More than two packages means the first three are shown and the more row appears.
                // For example, 5 packages give 3 rows plus the more row, while 2 packages give
                // both rows and no more row. subList returns a view over list_taocan, not a
                // separate list.
                if (list_taocan.size() > 2) {
                    List<TaoCan> subList = list_taocan.subList(0, 3);
                    mTaocanAdapter = new TaoCanAdapter(this, subList, schoolName);
                    rl_taocan_more.setVisibility(View.VISIBLE);
                    iv_taocan_more.setImageResource(R.mipmap.iconfont_arrow_left_copy);
                    // The tag records the drawable id, because the ImageView cannot report which
                    // resource it shows; onClick reads this tag to know whether the list is
                    // collapsed.
                    iv_taocan_more.setTag(new Integer(R.mipmap.iconfont_arrow_left_copy));
                } else {
                    mTaocanAdapter = new TaoCanAdapter(this, list_taocan, schoolName);
                    rl_taocan_more.setVisibility(View.GONE);
                }
                lv_taocan.setAdapter(mTaocanAdapter);
                // Recomputed after the adapter is attached, so the section height now includes the
                // measured rows.
                setComboHeight();
            }
            if ((list_coach != null) && (list_coach.size() > 0)) {
                // Unlike packages, the coach and review lists never expand in place; their more
                // links open separate list screens filtered by schoolId.
                if (list_coach.size() > 2) {
                    List<Coach> subList = list_coach.subList(0, 3);
                    mCoachAdapter = new CoachAdapter(this, subList, imageManager);
                    tv_activity_school_detail_coach_more.setVisibility(View.VISIBLE);
                } else {
                    mCoachAdapter = new CoachAdapter(this, list_coach, imageManager);
                    tv_activity_school_detail_coach_more.setVisibility(View.GONE);
                }
                lv_coach.setAdapter(mCoachAdapter);
                setCoachHeight();
            }
            if ((list_estimate != null) && (list_estimate.size() > 0)) {
                if (list_estimate.size() > 2) {
                    List<Estimate> subList = list_estimate.subList(0, 3);
                    mEstimateAdapter = new EstimateAdapter(this, subList, imageManager);
                    tv_activity_school_detail_estimate_more.setVisibility(View.VISIBLE);
                } else {
                    mEstimateAdapter = new EstimateAdapter(this, list_estimate, imageManager);
                    tv_activity_school_detail_estimate_more.setVisibility(View.GONE);
                }
                lv_estimate.setAdapter(mEstimateAdapter);
                setEstimateHeight();
            }
        }
    }

    /**
     * 学校基本信息
     */
    private void setBasicData() {
        // The title and share icon are set only on a successful load, so a failed request leaves
        // the header without a share button.
        tv_header_title.setText("驾校详情");
        iv_header_right.setImageResource(R.mipmap.iconfont_fenxiang);
        iv_header_right.setVisibility(View.VISIBLE);
        if (isPartner) {
            iv_tag.setVisibility(View.VISIBLE);
        } else {
            iv_tag.setVisibility(View.GONE);
        }
        if (schoolbaseEntity != null) {
            certificate = schoolbaseEntity.getCertificate();
            String iv_url = schoolbaseEntity.getPhoto();
            lat = schoolbaseEntity.getLatitude();
            lng = schoolbaseEntity.getLongitude();

            // The loading placeholder doubles as the failure image, so a broken photo URL looks
            // the same as one still loading.
            imageOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.img_loading)
                    .setFailureDrawableId(R.mipmap.img_loading).build();
            // The reply carries a relative photo path, which is prefixed here with the same server
            // root the request used.
            imageManager.bind(iv_show, "http://203.0.113.10:8096" + iv_url, imageOptions);

            schoolName = schoolbaseEntity.getName();
            tv_schoolName.setText(schoolName);
            // The score is narrowed to float for the RatingBar and shown with a 分 suffix; for
            // example, 4.5 becomes "4.5分".
            float score = (float) schoolbaseEntity.getScore();
            rb_score.setRating(score);
            tv_score.setText(score + "分");
            // The enrollment count becomes text with a 人报名 suffix; for example, 120 becomes
            // "120人报名".
            String applyNum = String.valueOf(schoolbaseEntity.getEnrollments());
            tv_applyNum.setText(applyNum + "人报名");
            String passRate = schoolbaseEntity.getPassRate();
            tv_passRate.setText(passRate);
            String address = schoolbaseEntity.getAddress();
            tv_address.setText(address);
            schoolMessage = schoolbaseEntity.getContent();
            // Descriptions of 160 characters or fewer are shown whole and the more row stays
            // hidden. A 200-character description shows its first 160 characters and reveals the
            // more row, whose toggle then swaps in the full text.
            if (schoolMessage.length() <= 160) {
                iv_message_line2.setVisibility(View.GONE);
                rl_message_more.setVisibility(View.GONE);
                tv_message.setText(schoolMessage);
            } else {
                iv_message_line2.setVisibility(View.VISIBLE);
                rl_message_more.setVisibility(View.VISIBLE);
                splitMessage = schoolMessage.substring(0, 160);
                tv_message.setText(splitMessage);
            }
        }
        // getY returns the offset from the parent as of the last layout pass, read at this moment
        // inside the network callback.
        cY = (int) ll_taocan.getY();
        cX = (int) ll_taocan.getX();
    }

    private void initView() {
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);
        iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
        iv_show = (ImageView) findViewById(R.id.iv_activity_school_detail_show);
        tv_schoolName = (TextView) findViewById(R.id.tv_activity_school_detail_schoolName);
        iv_tag = (ImageView) findViewById(R.id.iv_activity_school_detail_tag);
        rb_score = (RatingBar) findViewById(R.id.rb_activity_school_detail);
        tv_score = (TextView) findViewById(R.id.tv_activity_school_detail_score);
        tv_applyNum = (TextView) findViewById(R.id.tv_activity_school_detail_applyNum);
        tv_passRate = (TextView) findViewById(R.id.tv_activity_school_detail_passRate);
        tv_address = (TextView) findViewById(R.id.tv_activity_school_detail_address);
        iv_position = (ImageView) findViewById(R.id.iv_activity_school_detail_position);
        iv_chat = (ImageView) findViewById(R.id.iv_activity_school_detail_chat);
        iv_phone = (ImageView) findViewById(R.id.iv_activity_school_detail_phone);
        mScrollView = (ScrollView) findViewById(R.id.sv_activity_school_detail);
        lv_taocan = (ListView) findViewById(R.id.lv_activity_school_detail_combo);
        lv_coach = (ListView) findViewById(R.id.lv_activity_school_detail_coach);
        lv_estimate = (ListView) findViewById(R.id.lv_activity_school_detail_estimate);
        rl_taocan_more = (RelativeLayout) findViewById(R.id.rl_activity_school_detail_more);
        iv_taocan_more = (ImageView) findViewById(R.id.iv_activity_school_detail_more);
        tv_activity_school_detail_coach_more = (TextView) findViewById(R.id.tv_activity_school_detail_coach_more);
        tv_activity_school_detail_estimate_more = (TextView) findViewById(R.id.tv_activity_school_detail_estimate_more);
        ll_apply = (LinearLayout) findViewById(R.id.ll_activity_school_detail_apply);
        rl_book = (RelativeLayout) findViewById(R.id.rl_activity_school_detail_book);
        rl_bus = (RelativeLayout) findViewById(R.id.rl_activity_school_detail_bus);
        ll_taocan = (LinearLayout) findViewById(R.id.ll_activity_school_detail_taocan);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        ll_coach = (LinearLayout) findViewById(R.id.ll_activity_school_detail_coach);
        rl_coach = (RelativeLayout) findViewById(R.id.rl_activity_school_detail_coach);
        iv_coach_line = (ImageView) findViewById(R.id.iv_activity_school_detail_coach_line);
        tv_message = (TextView) findViewById(R.id.tv_activity_school_detail_message);
        rl_message_more = (RelativeLayout) findViewById(R.id.rl_activity_school_detail_message_more);
        iv_message_line2 = (ImageView) findViewById(R.id.iv_activity_school_detail_message_line2);
        iv_message_more = (ImageView) findViewById(R.id.iv_activity_school_detail_message_more);
        // The message toggle unboxes this tag on every click, so it must be set before the first
        // click; seeding the collapsed arrow id makes the first click expand the text.
        iv_message_more.setTag(new Integer(R.mipmap.iconfont_arrow_left_copy));
        ll_estimate = (LinearLayout) findViewById(R.id.ll_activity_school_detail_estimate);
        rl_estimate = (RelativeLayout) findViewById(R.id.rl_activity_school_detail_estimate);
        iv_estimate_line = (ImageView) findViewById(R.id.iv_activity_school_detail_estimate_line);

    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.iv_activity_school_detail_position:
                    Intent mapIntent = new Intent(SchoolDetailActivity.this, MapShowActivity.class);
                    // The coordinates go to MapShowActivity as double extras named "lat" and
                    // "lng".
                    mapIntent.putExtra("lat", lat);
                    mapIntent.putExtra("lng", lng);
                    startActivity(mapIntent);
                    break;
                case R.id.iv_activity_school_detail_phone:
                    if (!TextUtils.isEmpty(school_phoneNum)) {
                        showPhoneDialog();
                    }
                    break;
                case R.id.iv_activity_school_detail_chat:
                    // The private chat targets schoolId as the conversation id and uses schoolName
                    // as its title.
                    if (RongIM.getInstance() != null) {
                        if (!TextUtils.isEmpty(schoolId)) {
                            RongIM.getInstance().startPrivateChat(this, schoolId, schoolName);
                        }
                    }
                    break;
                case R.id.rl_activity_school_detail_book:
                    if (!TextUtils.isEmpty(certificate)) {
                        showBook(certificate);
                    }
                    break;
                case R.id.rl_activity_school_detail_more:
                    Integer tag = (Integer) iv_taocan_more.getTag();
                    // The collapsed tag means expand: the adapter is rebuilt over the full list,
                    // the section is resized, and the arrow and tag flip to the copy0 state. Any
                    // other tag collapses back to the first three rows.
                    if (tag.intValue() == R.mipmap.iconfont_arrow_left_copy) {
                        mTaocanAdapter = new TaoCanAdapter(this, list_taocan, schoolName);
                        lv_taocan.setAdapter(mTaocanAdapter);
                        setComboHeight();
                        iv_taocan_more.setImageResource(R.mipmap.iconfont_arrow_left_copy0);
                        iv_taocan_more.setTag(new Integer(R.mipmap.iconfont_arrow_left_copy0));
                    } else {
                        // The more row is visible only when the list has more than two items, so
                        // taking the first three items is always within range.
                        List<TaoCan> subList = list_taocan.subList(0, 3);
                        mTaocanAdapter = new TaoCanAdapter(this, subList, schoolName);
                        lv_taocan.setAdapter(mTaocanAdapter);
                        setComboHeight();
                        iv_taocan_more.setImageResource(R.mipmap.iconfont_arrow_left_copy);
                        iv_taocan_more.setTag(new Integer(R.mipmap.iconfont_arrow_left_copy));

                    }
                    break;
                case R.id.rl_activity_school_detail_bus:
                    Intent intent = new Intent(this, BusInfoActivity.class);

                    // Gson fills List fields with ArrayList instances, which this cast needs; the
                    // Bus items must be Parcelable to travel in the extra.
                    intent.putParcelableArrayListExtra("bus", (ArrayList<? extends Parcelable>) list_bus);
                    startActivity(intent);
                    break;
                case R.id.tv_activity_school_detail_coach_more:
                    Intent coachIntent = new Intent(this, CoachListActivity.class);
                    coachIntent.putExtra("schoolId", schoolId);
                    startActivity(coachIntent);
                    break;
                case R.id.rl_activity_school_detail_message_more:
                    Integer tag1 = (Integer) iv_message_more.getTag();
                    // Same two-state tag scheme as the package toggle: the collapsed tag shows
                    // schoolMessage, and anything else goes back to splitMessage. The row is
                    // visible only when splitMessage was assigned.
                    if (tag1.intValue() == R.mipmap.iconfont_arrow_left_copy) {
                        tv_message.setText(schoolMessage);
                        iv_message_more.setImageResource(R.mipmap.iconfont_arrow_left_copy0);
                        iv_message_more.setTag(new Integer(R.mipmap.iconfont_arrow_left_copy0));
                    } else {
                        tv_message.setText(splitMessage);
                        iv_message_more.setImageResource(R.mipmap.iconfont_arrow_left_copy);
                        iv_message_more.setTag(new Integer(R.mipmap.iconfont_arrow_left_copy));
                    }
                    break;
                case R.id.tv_activity_school_detail_estimate_more:
                    Intent estimateIntent = new Intent(this, EstimateListActivity.class);
                    estimateIntent.putExtra("schoolId", schoolId);
                    startActivity(estimateIntent);
                    break;
                case R.id.ll_activity_school_detail_apply:
                    mScrollView.smoothScrollTo(0, cY);
                    break;
                case R.id.rl_header_left:
                    // The activity is closed through AppManager rather than by calling finish here
                    // directly.
                    AppManager.getAppManager().finishActivity(this);
                    break;
                case R.id.iv_header_right:
                    showShare();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 提示拨打电话
     */
    private void showPhoneDialog() {
        // The dialog shows the number in its body with the title hidden; only the confirm button,
        // the second one, has a listener.
        MessageDialog dialog = new MessageDialog(this, "提示", "返回", "确认", "拨打电话 " + school_phoneNum, false);
        dialog.setTitleShow(false);
        dialog.show();
        dialog.setBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ACTION_CALL places the call without opening the dialer first, which Android
                // allows only when the CALL_PHONE permission is granted.
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + school_phoneNum));
                startActivity(intent);
            }
        });
    }

    /**
     * 显示证书图片的弹窗
     *
     * @param url 图片地址
     */
    private void showBook(String url) {
        //获得布局
        View view = getLayoutInflater().inflate(R.layout.popup_window_book, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_popup_window_book);

        // The certificate is stretched with FIT_XY to fill the popup and fades in through the
        // anim_scale animation.
        ImageOptions imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.img_loading).setFailureDrawableId(R.mipmap.img_loading)
                .setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_scale)).build();

        imageManager.bind(imageView, "http://203.0.113.10:8096" + url, imageOptions);

        //获得屏幕宽度
        int screenWidth = CommonUtils.getScreenWidth(this);
        //窗口宽度
        int windowWidth = (int) (screenWidth * 0.9);

        //窗口高度
        int windowHeight = windowWidth * 5 / 7;

        book_window = new PopupWindow(view, windowWidth, windowHeight);
        // An outside-touchable PopupWindow closes on outside taps only when it has a background
        // drawable, so an empty BitmapDrawable is set for that reason.
        book_window.setOutsideTouchable(true);
        //设置透明背景
        book_window.setBackgroundDrawable(new BitmapDrawable());
        //显示
        book_window.showAtLocation(view, Gravity.CENTER, 0, 0);
        //设置背景暗下来
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Lowering the window alpha to 0.4 makes the whole activity translucent behind the popup;
        // the dismiss listener restores only alpha.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.4f;
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);

        book_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //窗口消失,改变背景
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 查看图片
     */
    private void showImage() {
        //得到布局
        View view = LayoutInflater.from(this).inflate(R.layout.popup_window_schoolimg, null);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_popupwindow_img);
        // The pager is filled with five copies of the same local drawable, not with images from
        // the reply.
        List<Integer> mList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            mList.add(new Integer(R.mipmap.car));
        }
        ImgPagerAdapter pagerAdapter = new ImgPagerAdapter(mList, this);
        viewPager.setAdapter(pagerAdapter);

        school_window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        school_window.setOutsideTouchable(true);
        school_window.setBackgroundDrawable(new BitmapDrawable());
        //显示
        school_window.showAtLocation(view, Gravity.TOP, 0, 150);
        //设置背景暗下来
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.4f;
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);

        school_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置背景恢复
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Restores full opacity once the image popup closes, matching the certificate
                // popup's dismiss handling.
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list rows keep the source order, so position indexes straight into the full list
        // whether the package list is collapsed or expanded.
        switch (parent.getId()) {
            case R.id.lv_activity_school_detail_combo:
                if ((list_taocan != null) && (list_taocan.size() > 0)) {
                    // Each package carries its own schoolId, which is forwarded together with
                    // solutionId and name to TaocanDetailActivity.
                    String schoolId = list_taocan.get(position).getSchoolId();
                    String solutionId = list_taocan.get(position).getSolutionId();
                    String name = list_taocan.get(position).getName();

                    Intent intent = new Intent(this, TaocanDetailActivity.class);
                    LogUtil.e(schoolId);
                    LogUtil.e(solutionId);
                    LogUtil.e(name);
                    intent.putExtra("schoolId", schoolId);
                    intent.putExtra("solutionId", solutionId);
                    intent.putExtra("name", name);
                    startActivity(intent);
                }
                break;
            case R.id.lv_activity_school_detail_coach:
                // Coach rows are the leading items of list_coach, so position maps directly to the
                // tapped coach's id.
                Intent coachIntent = new Intent(this, CoachDetailActivity.class);
                teacherId = list_coach.get(position).getId();
                coachIntent.putExtra("teacherId", teacherId);
                startActivity(coachIntent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the memory and disk image caches are cleared when the screen closes, and the field
        // is nulled so later code cannot use the cleared manager.
        if (imageManager != null) {
            imageManager.clearMemCache();
            imageManager.clearCacheFiles();
            imageManager = null;
        }
    }

    /**
     * 动态设置评论高度
     */
    private void setEstimateHeight() {
        // The section height is the header height plus the divider height plus the measured list
        // height. For example, 44 + 1 + 300 gives 345 pixels. This holds only when the header and
        // divider layout params carry fixed pixel heights.
        int lv_height = getListViewHeightBasedOnChildren(lv_estimate);
        ViewGroup.LayoutParams ll_estimateLayoutParams = ll_estimate.getLayoutParams();
        ViewGroup.LayoutParams rl_estimateLayoutParams = rl_estimate.getLayoutParams();
        ViewGroup.LayoutParams iv_estimate_lineLayoutParams = iv_estimate_line.getLayoutParams();
        ll_estimateLayoutParams.height = rl_estimateLayoutParams.height + iv_estimate_lineLayoutParams.height + lv_height;
        ll_estimate.setLayoutParams(ll_estimateLayoutParams);
    }

    /**
     * 动态设置教练高度
     */
    private void setCoachHeight() {
        // The same sum as the review section, applied to the coach header, divider and list.
        int rl_coach_height = rl_coach.getLayoutParams().height;
        int iv_coach_line_height = iv_coach_line.getLayoutParams().height;
        ViewGroup.LayoutParams ll_params = ll_coach.getLayoutParams();
        ll_params.height = rl_coach_height + iv_coach_line_height + getListViewHeightBasedOnChildren(lv_coach);
        ll_coach.setLayoutParams(ll_params);
    }

    /**
     * 动态设置套餐高度
     */
    private void setComboHeight() {
        // The package section also adds the more row's layout height, even when that row is
        // hidden.
        ViewGroup.LayoutParams rl_params = rl1.getLayoutParams();
        ViewGroup.LayoutParams iv1_params = iv1.getLayoutParams();
        ViewGroup.LayoutParams more_params = rl_taocan_more.getLayoutParams();
        ViewGroup.LayoutParams ll_params = ll_taocan.getLayoutParams();
        ll_params.height = rl_params.height + iv1_params.height + more_params.height + getListViewHeightBasedOnChildren(lv_taocan);
        ll_taocan.setLayoutParams(ll_params);
    }

    /**
     * 动态设置ListView高度
     */
    private int getListViewHeightBasedOnChildren(ListView listView) {
        // Callers attach adapters only to non-empty lists, so a present adapter always has at
        // least one row; with no adapter the result is 0.
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        if (listAdapter != null) {
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // Passing 0 for both measure specs means UNSPECIFIED mode, so each row reports its
                // natural height without a width limit.
                listItem.measure(0, 0);  //计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Besides returning the total, this also sets the ListView's own height. For example,
            // 3 rows of 120 with a 2-pixel divider give 360 + 2 × 2 = 364.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
            return params.height;
        } else {
            return 0;
        }
    }

    /**
     * 点击后退键时,先关闭显示中的弹窗
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The certificate popup is checked before the image popup, and each back press closes at
        // most one of them before the default back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((book_window != null) && book_window.isShowing()) {//若弹窗存在且显示时
                book_window.dismiss();//关闭弹窗
                return true;
            } else if ((school_window != null) && school_window.isShowing()) {
                school_window.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showShare() {
        // ShareSDK is initialised on every share instead of once per process.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle("嘟嘟驾道");
        // 标题的网络链接
        oks.setTitleUrl(Contstants.DDJD_SHARE_URL);
        // 分享文本
        oks.setText("嘟嘟驾道真好用，快来看看吧");

        // The image is looked up in the app-specific external files directory under a fixed name,
        // so a missing file means a share with text and links only.
        File file = new File(getExternalFilesDir(null), "user_cropped.jpg");
        String shareImagePath = file.getPath();

        Log.e("TAG", "GetFeeActivity  showShare: shareImagePath = " + shareImagePath);

        Log.e("TAG", "GetFeeActivity  showShare: " + FileUtils.getInstance(this).isFileExits(shareImagePath));

        // 本地图片存在时才分享图片
        if (file.exists()){
            oks.setImagePath(shareImagePath);
        }

        oks.setUrl(Contstants.DDJD_SHARE_URL);

        // 设置分享事件回调
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.e("TAG", "GetFeeActivity  onComplete: 分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.e("TAG", "GetFeeActivity  onError: 分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.e("TAG", "GetFeeActivity  onCancel: 取消分享 ");
            }
        });

        // 启动分享GUI
        oks.show(this);
    }
}
