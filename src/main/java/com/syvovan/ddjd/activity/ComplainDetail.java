/*
 * Shows one complaint passed in the "complainDetail" extra and lets the user mark it solved.
 * onCreate builds the avatar image options and finds the views. Only when the extra is present
 * does fillData fill in the user, the status button, the content and a single reply row built from
 * the complaint's reply fields. Clicking the status button sends a modify_complain request with
 * the stored cid and token, handled by SolvedCallback, and markSolved puts the button into its
 * solved state. The header back button finishes the screen through ActivityStack.
 */
package com.syvovan.ddjd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.MineComplain;
import com.syvovan.ddjd.util.ActivityStack;
import com.syvovan.ddjd.util.BitmapUtil;
import com.syvovan.ddjd.util.ConfigReader;
import com.syvovan.ddjd.view.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 更多的投诉信息，此界面是对某项投诉的完整意见陈述
 *
 * 接收一个MineComplain.ComplainMessEntity类型的序列化对象
 */
public class ComplainDetail extends Activity implements View.OnClickListener
{

    private ImageView              backButton;             // 返回键
    private TextView               titleView;              // 标题
    private CircleImageView        avatarView;             // 头像
    private TextView               userNameView;           // 用户昵称
    private TextView               contentDateView;        // 投诉内容日期
    private TextView               contentView;            // 投诉内容
    private Button                 solvedButton;           // 是否已解决
    private LinearLayout           replyList;              // 回复列表
    /**
     * Built in onCreate before fillData runs and shared by every reply avatar bound in
     * showReplies: 40dp square, 5dp corners converted to pixels by DensityUtil, with the default
     * portrait shown while loading.
     */
    private ImageOptions           avatarOptions;          // 辅助图片异步，动态加载
    private MineComplain.ComplainMessEntity complain;             // 投诉实体类

    /**
     * cid and token are read again from the "info" config entry by loadUserInfo before each
     * submit.
     */
    private String                 cid;
    private String                 token;

    /** 初始化视图 */
    private void initViews()
    {
        backButton = (ImageView) findViewById(R.id.iv_header_left);// 头部返回按钮
        titleView = (TextView) findViewById(R.id.tv_header_title);// 头部标题
        avatarView = (CircleImageView) findViewById(R.id.iv_complaindetail_usericon); // 用户投诉头像
        userNameView = (TextView) findViewById(R.id.tv_complaindetail_user);// 用户昵称
        contentView = (TextView) findViewById(R.id.tv_complaindetail_content);// 投诉内容
        contentDateView = (TextView) findViewById(R.id.tv_complaindetail_content_compliandate);// 投诉内容日期
        solvedButton = (Button) findViewById(R.id.tv_complaindetail_issolved);// 点击按钮改变其状态
        replyList = (LinearLayout) findViewById(R.id.ll_complaindetail_replaylist);// 回复列表
    }

    /** 展示回复列表 */
    private void showReplies(List<ReplyItem> replyDatas, LinearLayout replyList)
    {
        // One row view is inflated before the loop, and fillData passes a single item, so at most
        // one row is added. After the loop the caller's list is emptied, so the same items cannot
        // be shown twice.
        View itemView = View.inflate(this, R.layout.ll_mycomplain_replay,null);
        for (ReplyItem replyItem : replyDatas)
        {
            // A null or empty reply date means there is no reply yet, and that item hides the
            // whole list instead of adding a row. The last item processed decides the final
            // visibility.
            if (!TextUtils.isEmpty(replyItem.replyDate))
            {
                replyList.setVisibility(View.VISIBLE);
                // 回复者头像
                CircleImageView iconView = (CircleImageView) itemView.findViewById(R.id.iv_mycomplain_replayicon);
                x.image().bind(iconView,replyItem.photoUrl,avatarOptions);
                TextView schoolView = (TextView) itemView.findViewById(R.id.tv_mycomplain_school);                   // 学校名称
                TextView replyDateView = (TextView) itemView.findViewById(R.id.tv_mycomplain_content_replydate);     // 回复时间
                TextView replyContentView = (TextView) itemView.findViewById(R.id.tv_mycomplain_replycontent);       // 回复内容

                schoolView.setText(replyItem.schoolName);
                // Keeps the first ten characters, for example the yyyy-MM-dd part of a value
                // shaped like yyyy-MM-dd HH:mm:ss; a shorter string throws
                // StringIndexOutOfBoundsException.
                replyDateView.setText(replyItem.replyDate.substring(0,10));
                // The prefix length sets the styled range. For the user name 匿名 the prefix "回复
                // 匿名：" is 6 characters, so characters 0 to 6 turn grey at 15dp while the reply
                // text after them keeps the view's default style.
                String templateString = "回复" + " " + replyItem.userName + "：" ;
                SpannableStringBuilder builder = new SpannableStringBuilder(templateString + replyItem.reply);    // 同一个TextView，组合文字的样式必须合并才可以在显示时区别对待
                ForegroundColorSpan foregroundColorSpan =  new ForegroundColorSpan(getResources().getColor(R.color.colorGrey));
                /********************** 设置字体颜色，区分不同的字段 *******************/
                builder.setSpan(foregroundColorSpan,0,templateString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // The true flag makes 15 a dip size rather than pixels.
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(15, true);
                builder.setSpan(absoluteSizeSpan,0,templateString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                replyContentView.setText(builder);
                replyList.addView(itemView);
            }else
            {
                replyList.setVisibility(View.GONE);
            }
        }

        /*******************  添加完毕后清空列表   **********************/
        replyDatas.clear();
    }

    /** 填充各种数据 */
    private void fillData()
    {
        backButton.setOnClickListener(this);
        titleView.setText("投诉详情");
        String status = complain.getStatus();
        Log.e("TAG", "ComplainDetail  initData: status = " + status);
        // anonymous and status are later compared with equals on the returned values, so the
        // complaint must carry non-null values for both.
        String anonymous = complain.getAnonymous();
        // The avatar comes from a cropped photo in the app's external files directory when that
        // file exists, decoded by BitmapUtil with 50 and 50; otherwise the default portrait is
        // shown.
        String photoPath = getExternalFilesDir(null).getPath() + "/user_cropped.jpg";
        File imgFile = new File(photoPath);
        if (imgFile.exists()) // 若该文件存在
        {
            avatarView.setImageBitmap(BitmapUtil.decodeFile(photoPath, 50, 50));
        } else
        {
            avatarView.setImageResource(R.mipmap.mycomplain_portrait_default);
        }
        // 隐藏用户信息
        if (anonymous.equals("yes"))
        {
            userNameView.setText("匿名");
        } else
        {
            userNameView.setText(complain.getUserName());
        }
        // 判断投诉是否已经解决
        if (status.equals("已解决"))
        {
            // Only the exact status text 已解决 disables the button; any other status leaves it
            // clickable so the user can submit.
            solvedButton.setEnabled(false);
            solvedButton.setText("已解决");
        } else
        {
            solvedButton.setEnabled(true);
            solvedButton.setText("未解决");
        }
        // Colour and background are set after either branch, so both states look alike apart from
        // the text and the enabled flag.
        solvedButton.setTextColor(getResources().getColor(R.color.colorGrey));
        solvedButton.setBackgroundResource(R.mipmap.mycomplain_btn);

        // 展示详细投诉消息
        contentDateView.setText(complain.getComplainDate().substring(0, 10));
        // The complaint date above gets the same ten-character cut as reply dates.
        contentView.setText(complain.getContent());

        ReplyItem replyItem = new ReplyItem();
        replyItem.reply = complain.getReply();
        replyItem.replyDate = complain.getReplyDate();
        replyItem.schoolName = complain.getSchoolName();
        replyItem.schoolPhoto = complain.getSchoolPhoto();
        // The reply row repeats the anonymous rule, so an anonymous complaint never shows the real
        // name there either.
        replyItem.userName = anonymous.equals("yes") ? "匿名" : complain.getUserName();
        // A slash is inserted between the server base and the school photo path.
        replyItem.photoUrl = "http://203.0.113.10:80/" + complain.getSchoolPhoto();
        List<ReplyItem> items = new ArrayList<>();
        items.clear();
        items.add(replyItem);
        // Clears rows left from an earlier fill so they are not added twice.
        replyList.removeAllViews();
        showReplies(items,replyList);
        solvedButton.setOnClickListener(this);
    }

    private void loadUserInfo()
    {
        ConfigReader configReader = new ConfigReader(this);

        // Both values come from the same "info" entry, and a missing key leaves the field null.
        Map<String, ?> userInfo = configReader.read("info");
        cid = (String) userInfo.get("cid");
        token = (String) userInfo.get("token");
    }

    /** 将投诉标记为已解决并提交至服务器 */
    final void submitSolved()
    {
        loadUserInfo();
        // MyHttpParams takes the endpoint, then the module and action names. The request is sent
        // with x.http().get, and SolvedCallback, which receives this activity, handles the reply.
        MyHttpParams params = new MyHttpParams("http://203.0.113.10:80/app_example/client.do","complain","modify_complain");
        params.addBodyParameter("cid",cid);
        params.addBodyParameter("token",token);
        params.addBodyParameter("status","已解决");
        // The server identifies the complaint by its id and receives the new status text 已解决.
        params.addBodyParameter("id",complain.getComplainId());

        x.http().get(params,new SolvedCallback(this));
    }

    /** 标记为已解决 */
    final void markSolved()
    {
        // Gives the button the same state fillData gives a complaint loaded as solved, so it
        // cannot be pressed again.
        solvedButton.setEnabled(false);
        solvedButton.setText("已解决");
    }

    @Override
    public void onClick(View v)
    {
        // Both clickable views route here because fillData registered this activity as their
        // listener.
        switch (v.getId())
        {
            case R.id.tv_complaindetail_issolved:
                submitSolved();
                break;
            case R.id.iv_header_left:
                ActivityStack.getInstance().finishActivity(this);
                break;
            default:
        }
    }

    /**
     * Holds one reply's display values, copied by fillData from the complaint so that showReplies
     * works only with plain strings.
     */
    class ReplyItem
    {
        String reply;
        String replyDate;
        String schoolName;
        String schoolPhoto;
        String userName;
        String photoUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_detail);
// 配置图片异步加载
        avatarOptions = new ImageOptions.Builder()
                // 如果ImageView的大小不是定义为wrap_content, 不要crop.
                .setSize(DensityUtil.dip2px(40), DensityUtil.dip2px(40))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(false)
                .setPlaceholderScaleType(ImageView.ScaleType.MATRIX)
                .setLoadingDrawableId(R.mipmap.mycomplain_portrait_default)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setUseMemCache(true)
                .build();
        initViews();
        // getExtras returns null when the intent carries no extras, so the lookup below needs the
        // extra bundle to exist. Only a non-null complaint triggers fillData; otherwise the views
        // stay empty.
        Bundle bundle = getIntent().getExtras();

        complain = (MineComplain.ComplainMessEntity) bundle.get("complainDetail");
        if (complain != null)
        {
            fillData();
        }

    }
}
