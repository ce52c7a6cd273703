/*
 * Shows and edits the signed-in user's profile: name, gender, birthday and a portrait. On creation
 * it fills the views from the "info" map in SharedPreferencesUtil and from user_cropped.jpg in the
 * app's external files directory. Each row opens a child screen, a date picker or a portrait
 * popup, and their results come back through onActivityResult, keyed by request code. Portraits go
 * from the camera or gallery through UCrop, which writes user_cropped.jpg, and the crop result is
 * then shown. Edits live only in the TextViews until onDestroy, which posts them to the server
 * and, for some reply codes, updates RongIM and the cached map.
 */
package com.syvovan.ddjd.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.utils.AppManager;
import com.syvovan.ddjd.utils.BitmapUtils;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;
import com.syvovan.ddjd.view.CircleImageView;
import com.kevin.crop.UCrop;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 个人信息
 */

public class PersonalDetailActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_head_left;
    private TextView tv_title;
    private ImageView iv_left;


    private RelativeLayout rl_activity_personal_portrait;//头像
    private RelativeLayout rl_activity_personal_name;//姓名
    private RelativeLayout rl_activity_personal_gender;//性别
    private RelativeLayout rl_activity_personal_birthday;//出生日期
    private CircleImageView civ_activity_personal_portrait;
    private TextView tv_activity_personal_name;
    private TextView tv_activity_personal_gender;
    private ImageView iv_activity_personal_gender;

    private TextView tv_activity_personal_birthday;
    private TextView tv_activity_personal_iCode;
    private TextView tv_activity_personal_xjNum;
    private TextView tv_activity_personal_wallet;
    private TextView tv_activity_personal_jf;
    private Button btn_activity_personal_out;
    private String gender;
    /**
     * Portrait popup. It is set only after the portrait row is tapped; the other rows check
     * isShowPop and dismiss it before doing anything else.
     */
    private PopupWindow window;
    /**
     * Set only when the camera is launched, then read back on its result and deleted after a crop.
     * It stays null for gallery picks, which deleteTempPhotoFile checks for.
     */
    private String mTempPhotoPath;
    /**
     * Tracks whether window is showing, so that back and row taps close the popup first instead of
     * acting.
     */
    private boolean isShowPop = false;
    private SharedPreferencesUtil spUtil;
    private MyHttpParams params;
    private String cid;
    private String token;
    private String photo;
    /**
     * Passed to MyHttpParams together with the endpoint in sendPersonMsgToService, as the object
     * and action of the update request.
     */
    private String client_object = "client_user";
    private String client_action = "update_userInfo";
    /**
     * Written by the upload callback. res_code is reset to 0 before parsing, so a reply that fails
     * JSON parsing is handled like code 0.
     */
    private int res_code;
    private String res_msg;
    private String imagePath;
    private TextView tv_activity_personal_nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personaldetail);
        spUtil = new SharedPreferencesUtil(this);
        // initView must run first, because initEvent and initResources both use the views it looks
        // up.
        initView();


        initEvent();
        initResources();
    }

    /**
     * 获取并设置相关资源
     */
    private void initResources() {
        //读取原先上存的图片的路径
        getExternalFileImage("user_cropped.jpg");
        getAndSetResource();
    }

    /**
     * 获取资源并进行设置
     */
    private void getAndSetResource() {
        // Reads the cached "info" map. A stored missing value may come back as the text "null",
        // which is treated like empty so that the view is blank rather than showing that word.
        Map<String, String> map = (Map) spUtil.readData("info");
        String userName = map.get("name");
        Log.e("TAG", "PersonalDetailActivity  getAndSetResource: userName = " + userName);
        if (TextUtils.isEmpty(userName) || userName.equals("null")) {
            tv_activity_personal_name.setText("");
        } else {
            tv_activity_personal_name.setText(userName);
        }
        String sex = map.get("sex");
        // Gender is shown through judgeGender, which also picks the icon.
        judgeGender(sex);
        String birthday = map.get("birthday");
        if (TextUtils.isEmpty(birthday) || birthday.equals("null")) {
            tv_activity_personal_birthday.setText("");
        } else {
            tv_activity_personal_birthday.setText(birthday);
        }
        Log.e("TAG", "PersonalDetailActivity  getAndSetResource: map = " + map.toString());
    }

    /**
     * 判断性别并设置到指定控件
     *
     * @param sex
     */
    private void judgeGender(String sex) {
        // Only the two exact values set the text and icon. Anything else, including null, leaves
        // both views as they were, so an earlier value survives.
        if (!TextUtils.isEmpty(sex) && "男".equals(sex)) {
            tv_activity_personal_gender.setText("男");
            iv_activity_personal_gender.setImageResource(R.mipmap.iconfont_nanren);
        } else if (!TextUtils.isEmpty(sex) && "女".equals(sex)){
            tv_activity_personal_gender.setText("女");
            iv_activity_personal_gender.setImageResource(R.mipmap.iconfont_nvren);
        }
    }

    /**
     * 重新加载个人信息
     */
    private void getPersonalMsgFromNet() {
        // Only rereads the local cache and the portrait file; no network call is made here.
        initResources();
    }


    /**
     * Every clickable view routes to onClick on this activity, which switches on the view id.
     */
    private void initEvent() {
        iv_left.setOnClickListener(this);
        rl_head_left.setOnClickListener(this);
        rl_activity_personal_portrait.setOnClickListener(this);
        rl_activity_personal_name.setOnClickListener(this);
        rl_activity_personal_gender.setOnClickListener(this);
        rl_activity_personal_birthday.setOnClickListener(this);
        btn_activity_personal_out.setOnClickListener(this);
    }


    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_header_title);
        tv_title.setText("我的账户");
        iv_left = (ImageView) findViewById(R.id.iv_header_left);
        rl_head_left = (RelativeLayout) findViewById(R.id.rl_header_left);
        rl_activity_personal_portrait = (RelativeLayout) findViewById(R.id.rl_activity_personal_portrait);
        rl_activity_personal_name = (RelativeLayout) findViewById(R.id.rl_activity_personal_name);
        rl_activity_personal_gender = (RelativeLayout) findViewById(R.id.rl_activity_personal_gender);
        rl_activity_personal_birthday = (RelativeLayout) findViewById(R.id.rl_activity_personal_birthday);
        civ_activity_personal_portrait = (CircleImageView) findViewById(R.id.civ_activity_personal_portrait);
        tv_activity_personal_name = (TextView) findViewById(R.id.tv_activity_personal_name);
        tv_activity_personal_gender = (TextView) findViewById(R.id.tv_activity_personal_gender);
        iv_activity_personal_gender = (ImageView) findViewById(R.id.iv_activity_personal_gender);
        tv_activity_personal_birthday = (TextView) findViewById(R.id.tv_activity_personal_birthday);
        tv_activity_personal_iCode = (TextView) findViewById(R.id.tv_activity_personal_iCode);
        tv_activity_personal_xjNum = (TextView) findViewById(R.id.tv_activity_personal_xjNum);
        tv_activity_personal_wallet = (TextView) findViewById(R.id.tv_activity_personal_wallet);
        tv_activity_personal_jf = (TextView) findViewById(R.id.tv_activity_personal_jf);
        btn_activity_personal_out = (Button) findViewById(R.id.btn_activity_personal_out);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // The popup items ll_take, ll_pick and ll_cancel also land here, because the popup
            // wires them to this listener when it is built.
            switch (v.getId()) {
                case R.id.iv_header_left:
                case R.id.rl_header_left:
                    // 弹窗显示时先关闭弹窗，否则关闭当前页面
                    if (isShowPop) {
                        window.dismiss();
                        isShowPop = false;
                        return;
                    }
                    Log.i("TAG", "onClick: .....");
                    AppManager.getAppManager().finishActivity(this);
                    break;
                case R.id.rl_activity_personal_name:
                    if (isShowPop) {
                        window.dismiss();
                        isShowPop = false;
                        return;
                    }
                    // The displayed name is passed so the child screen can prefill it. The result
                    // arrives with request code 1, and onActivityResult accepts it only with
                    // result code 11.
                    String name = tv_activity_personal_name.getText().toString();
                    Intent intent = new Intent(this, SelectNameActivity.class);
                    intent.putExtra("name",name);
                    intent.putExtra("type","name");
                    startActivityForResult(intent, 1);
                    break;
                case R.id.rl_activity_personal_gender:
                    if (isShowPop) {
                        window.dismiss();
                        isShowPop = false;
                        return;
                    }
                    // Request code 3. onActivityResult expects result code 33 with a "gender"
                    // extra.
                    Intent genderIntent = new Intent(this, SelectGenderActivity.class);
                    startActivityForResult(genderIntent, 3);
                    break;
                case R.id.rl_activity_personal_birthday:
                    if (isShowPop) {
                        window.dismiss();
                        isShowPop = false;
                        return;
                    }
                    showDatePickerDialog();
                    break;
                case R.id.btn_activity_personal_out:
                    //清除应用数据并退出
                    AppManager appManager = AppManager.getAppManager();
                    appManager.cleanAppData(PersonalDetailActivity.this);
                    appManager.AppExit(PersonalDetailActivity.this);
                    break;
                case R.id.rl_activity_personal_portrait:
                    // A new PopupWindow is built on every tap, replacing the reference held in
                    // window.
                    isShowPop = true;
                    View popupView = getLayoutInflater().inflate(R.layout.popup_window_portrait, null);
                    LinearLayout ll_take = (LinearLayout) popupView.findViewById(R.id.ll_take);
                    ll_take.setOnClickListener(this);
                    LinearLayout ll_pick = (LinearLayout) popupView.findViewById(R.id.ll_pick);
                    ll_pick.setOnClickListener(this);
                    LinearLayout ll_cancel = (LinearLayout) popupView.findViewById(R.id.ll_cancel);
                    ll_cancel.setOnClickListener(this);
                    // The width is the screen width less 48 pixels; for example, a 1080-pixel-wide
                    // screen gives a 1032-pixel popup, anchored at the bottom.
                    window = new PopupWindow(popupView, CommonUtils.getScreenWidth(this) - 48, ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setOutsideTouchable(true);
                    // A background drawable is set so that touches outside the popup can dismiss
                    // it.
                    window.setBackgroundDrawable(new BitmapDrawable());
                    window.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    // Dims the activity window to 20% opacity while the popup shows. The dismiss
                    // listener below restores 1.0 however the popup closes: back, a row tap, an
                    // item, or an outside touch.
                    lp.alpha = 0.2f;
                    getWindow().setAttributes(lp);
                    window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 1.0f;
                            getWindow().setAttributes(lp);
                        }
                    });
                    break;
                case R.id.ll_take:
                    Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes to a fixed file at the root of external storage. The path
                    // is kept so that the result for request code 5 can read it back.
                    mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";
                    takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempPhotoPath)));
                    startActivityForResult(takeIntent, 5);
                    window.dismiss();
                    isShowPop = false;
                    break;
                case R.id.ll_pick:
                    // The gallery result returns with request code 6, with the picked image's URI
                    // in getData.
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(pickIntent, 6);
                    window.dismiss();
                    isShowPop = false;
                    break;
                case R.id.ll_cancel:
                    window.dismiss();
                    isShowPop = false;
                    break;
            }
        }
    }

    /**
     * 显示DatePickerDialog
     */
    private void showDatePickerDialog() {
        // The dialog opens on 1 January 1990 (month index 0). The chosen date only changes the
        // text, which is uploaded in onDestroy.
        DatePickerDialog pickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        int myYear = view.getYear();
                        // DatePicker months are 0-based, so one is added. The text has no zero
                        // padding; for example, 5 March 1990 becomes "1990-3-5".
                        int myMonth = view.getMonth() + 1;
                        int myDay = view.getDayOfMonth();
                        tv_activity_personal_birthday.setText(myYear + "-" + myMonth + "-" + myDay);
                    }
                }, 1990, 0, 1);
        pickerDialog.show();
    }

    /**
     * 对返回结果进行处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is checked separately. The crop result is accepted only with result
        // code 999, not RESULT_OK.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == 999) {
            handleCropResult(data);
        }
        if (requestCode == 1 && resultCode == 11) {
            String name = data.getStringExtra("nameAfter");
            // An empty nameAfter keeps the current name.
            if (!TextUtils.isEmpty(name)) {
                tv_activity_personal_name.setText(name);
            }
        }
        if (requestCode == 3 && resultCode == 33) {
            // Kept in the gender field as well as shown. The upload reads the displayed text, not
            // this field.
            gender = data.getStringExtra("gender");
            judgeGender(gender);
        }
        // The gallery result is taken on any result code. A null data intent throws
        // NullPointerException here, which is caught and logged, so a cancelled pick does nothing
        // further.
        if (requestCode == 6) {
            try {
                startSelectPortraitActivity(data.getData());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 5 && resultCode == RESULT_OK) {
            Log.e("TAG", "PersonalDetailActivity  onActivityResult: 收到相机返回信息");
            // Reads the photo back from the path that was saved when the camera was launched.
            File temp = new File(mTempPhotoPath);
            startSelectPortraitActivity(Uri.fromFile(temp));
        }
    }

    /*
       * 处理裁剪结果
       * @param result
       */
    private void handleCropResult(Intent result) {
        // The camera temp file is removed first, whether or not a cropped image came back.
        deleteTempPhotoFile();
        Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            try {
                // Shows the cropped file without further scaling. Its size is capped by the 512 by
                // 512 limit set in startSelectPortraitActivity.
                civ_activity_personal_portrait.setImageBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除拍照生成的临时图片
     */
    private void deleteTempPhotoFile() {
        // 从相册选取时没有临时图片
        if (mTempPhotoPath == null) {
            return;
        }
        File tempFile = new File(mTempPhotoPath);
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }


    /**
     * 获取外部存储的files文件夹的指定图片的路径，并进行设置。
     */
    private void getExternalFileImage(String imageName) {
        // Reads user_cropped.jpg, the same file the cropper writes. If it exists, it is decoded
        // through BitmapUtils with 100, 100; otherwise the default usericon drawable is shown.
        String externalFilesDirPath = getExternalFilesDir(null).getPath();
        String imagePath = externalFilesDirPath + "/" + imageName;
        File file = new File(imagePath);
        if (file.exists()) {
            civ_activity_personal_portrait.setImageBitmap(BitmapUtils.decodeBitmapPath(imagePath, 100, 100));
        } else {
            civ_activity_personal_portrait.setImageResource(R.drawable.usericon);
        }
    }

    /**
     * 跳转Select Portrait
     *
     * @param uri
     */
    private void startSelectPortraitActivity(Uri uri) {
        // Crop output always goes to user_cropped.jpg in the external files directory, which
        // getExternalFileImage and updateRongUserInfo read back.
        Uri imgDes = Uri.fromFile(new File(getExternalFilesDir(null), "user_cropped.jpg"));
        int size = 512;
        // Square crop, with the result capped at 512 by 512 pixels and shown in
        // SelectPortraitActivity. The result returns to onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(uri, imgDes)
                .withAspectRatio(1, 1)
                .withMaxResultSize(size, size)
                .withTargetActivity(SelectPortraitActivity.class)
                .start(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Upload runs on every destroy, so edits made on this screen are sent when it closes;
        // there is no separate save action.
        sendPersonMsgToService();

    }

    /**
     * 传送个人信息到服务器
     */
    private void sendPersonMsgToService() {
        // cid, token and portrait come from the cached map. The same map object is reused in the
        // callback to write back the changed fields.
        Map<String, Object> map = (Map<String, Object>) new SharedPreferencesUtil(this).readData("info");
        cid = (String) map.get("cid");
        token = (String) map.get("token");
        photo = (String) map.get("portrait");
        params = new MyHttpParams("http://203.0.113.10:8096/app_example/client.do", client_object, client_action);
        params.addBodyParameter("cid", cid);
        params.addBodyParameter("token", token);
        // Values are the trimmed displayed texts, so a blank view sends an empty string.
        String name = tv_activity_personal_name.getText().toString().trim();
        params.addBodyParameter("name", name);
        String sex = tv_activity_personal_gender.getText().toString().trim();
        params.addBodyParameter("sex", sex);
        String birthday = tv_activity_personal_birthday.getText().toString().trim();
        params.addBodyParameter("birthday", birthday);
        Log.e("TAG", "PersonalDetailActivity  sendPersonMsgToService: name = " + name + "sex = " + sex + "birthday= " + birthday);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAG", "PersonalDetailActivity:sendPersonMsgToService:onSuccess: result = " + result);
                res_code = 0;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A JSON parse failure leaves res_code at 0 and res_msg at whatever it held
                    // before.
                    res_code = (int) jsonObject.get("res_code");
                    res_msg = jsonObject.getString("res_msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Code 0 only logs the message; the cache and RongIM are left untouched.
                if (res_code == 0) {
                    Log.i("TAG", "PersonalDetailActivity sendPersonMsgToService: onSuccess: res_msg = " + res_msg);
                } else if (res_code == 2) {
                    //code 2 时重新登录，成功后重新上传
                    boolean isSuccess = CommonUtils.reLoading(PersonalDetailActivity.this);
                    if (isSuccess){
                        sendPersonMsgToService();
                    }
                }else{
                    //同步更新融云用户信息和本地缓存
                    updateRongUserInfo(cid, name, photo);
                    // map is the object read at the start, so keys such as cid and token are
                    // written back unchanged alongside the new values.
                    map.put("name", name);
                    map.put("sex", sex);
                    map.put("birthday", birthday);
                    spUtil.writeData("info", map);
                    Log.i("TAG", "PersonalDetailActivity sendPersonMsgToService: onSuccess: 修改成功");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failure only logs, so the cached map keeps its old name, sex and birthday.
                Log.e("TAG", "PersonalDetailActivity  上传用户信息 onError: ");

            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.e("TAG", "PersonalDetailActivity  上传用户信息 onCancelled: ");

            }

            @Override
            public void onFinished() {
                Log.e("TAG", "PersonalDetailActivity  上传用户信息 onFinished: ");

            }
        });
    }

    /**
     * 传送修改用户的信息给融云服务器
     *
     * @param cid
     */
    private void updateRongUserInfo(String cid, String name, String photo) {
        // The user id is cid, and the portrait URI points at the local cropped file.
        // setMessageAttachedUserInfo(true) makes RongIM attach this user info to outgoing
        // messages.
        if (RongIM.getInstance() != null) {
            File file = new File(getExternalFilesDir(null), "user_cropped.jpg");
            Uri uri = Uri.fromFile(file);
            RongIM.getInstance().setCurrentUserInfo(new UserInfo(cid, name, uri));
            RongIM.getInstance().setMessageAttachedUserInfo(true);
        }
    }
}
