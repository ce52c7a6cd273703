/*
 * Shows the earn-tuition screen. Tapping its image opens the ShareSDK one-key share dialog, and
 * the header back area closes the screen. showShare fills in the title, invitation text and share
 * links, and attaches logo.png from the app's external files folder only if that file exists.
 * Share results are only logged, so the user sees no message for success, failure or cancel.
 */
package com.syvovan.ddjd.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.commen.Contstants;
import com.syvovan.ddjd.utils.AppManager;
import com.syvovan.ddjd.utils.FileUtils;

import java.io.File;
import java.util.HashMap;

public class GetFeeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_header_title;
    private ImageView iv_fee;
    private RelativeLayout rl_header_left;
    /**
     * Recomputed on every showShare call; it holds the path even when the file is missing.
     */
    private String shareImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_fee);
        initView();
        initEvent();
    }

    private void initEvent() {
//        返回键监听
        rl_header_left.setOnClickListener(this);
        iv_fee.setOnClickListener(this);
    }

    private void initView() {
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_header_title.setText("赚取学费");

        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);
        iv_fee = (ImageView) findViewById(R.id.iv_activity_get_fee);
    }

    @Override
    public void onClick(View v) {
        if (v != null){
            switch (v.getId()){
//          点击返回键返回
                case  R.id.rl_header_left:
                    AppManager.getAppManager().finishActivity(this);
                    break;
                // Each tap on the image builds and opens a new share dialog.
                case R.id.iv_activity_get_fee:
                    showShare();
                    break;
            }
        }
    }

    private void showShare() {
        // ShareSDK is initialized on every tap, right before the share dialog is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("嘟嘟驾道");
        // titleUrl是标题的网络链接
        oks.setTitleUrl(Contstants.DDJD_SHARE_URL);
        // text是分享文本
        oks.setText("嘟嘟驾道,邀请码 4ST5,一起帮我省钱学车吧");
        // imagePath是图片的本地路径，文件存在时才设置
        File file = new File(getExternalFilesDir(null), "logo.png");
        shareImagePath = file.getPath();
        Log.e("TAG", "GetFeeActivity  showShare: shareImagePath = "+shareImagePath);
        // This logs the file check from FileUtils only; whether the image is attached is decided
        // by file.exists() below.
        Log.e("TAG", "GetFeeActivity  showShare: "+FileUtils.getInstance(this).isFileExits(shareImagePath));
        // Without the file, the share goes out with its text and links but no image.
        if (file.exists()){
            oks.setImagePath(shareImagePath);
        }

        // url链接
        oks.setUrl(Contstants.DDJD_SHARE_URL);
        // comment是我对这条分享的评论
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://sharesdk.cn");
        // All three outcomes are only written to the log, and nothing changes on screen.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.e("TAG", "GetFeeActivity  onComplete: 分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.e("TAG", "GetFeeActivity  onError: 分享失败" );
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
