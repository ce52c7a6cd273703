/*
 * Edits the applicant's name, gender and ID card number and returns them, with the phone number,
 * to the caller. Initial values come from the "info" preferences (phone, name, sex) and from the
 * launching intent (card number only). Name and card number are edited through SelectNameActivity
 * under request code 1, told apart by a "type" extra, and gender through SelectGenderActivity
 * under code 3; onActivityResult writes the answers into the fields and views. Submitting returns
 * all four values with RESULT_OK only when none is empty, and otherwise shows a toast.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.model.UserOrderMsg;
import com.syvovan.ddjd.utils.AppManager;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;

import java.util.Map;

import org.xutils.x;

/**
 * 报名信息页
 * <p>
 * Registration info screen. The name, gender and ID card number can be edited here, while the
 * phone comes from stored "info". All four are returned with RESULT_OK.
 */
public class ApplyInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_header_title;
    private RelativeLayout rl_header_left;

    private RelativeLayout rl_name;
    private TextView tv_name;

    private RelativeLayout rl_gender;
    private ImageView iv_gender;
    private TextView tv_gender;

    private RelativeLayout rl_cardNum;
    private TextView tv_cardNum;

    private TextView tv_phoneNum;

    private Button btn_commit;

    private SharedPreferencesUtil util;
    private String userName;
    private String gender;
    private String cardNum;
    private String phoneNum;

    private UserOrderMsg userOrderMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_info);
        Intent intent = getIntent();
        if (intent != null) {
            // Only cardNum is read from the launching intent; name and gender come from the stored
            // preferences in initData.
            cardNum = intent.getStringExtra("cardNum");
        }
        // initData writes into the views, so it must run after initView.
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        util = new SharedPreferencesUtil(ApplyInfoActivity.this);
        Map<String, ?> map = util.readData("info");
        // phone is read with toString, while name and sex are cast to String.
        phoneNum = map.get("phone").toString();
        userName = (String) map.get("name");
        gender = (String) map.get("sex");
        tv_phoneNum.setText(phoneNum);
        CommonUtils.setTextForTV(tv_name,userName);
        // Any stored sex other than "男", including none, shows "女" with the matching icon.
        if ("男".equals(gender)) {
            tv_gender.setText("男");
            iv_gender.setImageResource(R.mipmap.iconfont_nanren);
        } else {
            tv_gender.setText("女");
            iv_gender.setImageResource(R.mipmap.iconfont_nvren);
        }
        tv_cardNum.setText(cardNum);
        if (!TextUtils.isEmpty(userName)) {
            tv_name.setText(userName);
        }

    }

    private void initEvent() {
        rl_header_left.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        rl_gender.setOnClickListener(this);
        rl_cardNum.setOnClickListener(this);

        btn_commit.setOnClickListener(this);

    }

    private void initView() {
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_header_title.setText("报名信息");
        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);

        rl_name = (RelativeLayout) findViewById(R.id.rl_activity_apply_info_name);
        tv_name = (TextView) findViewById(R.id.tv_activity_apply_info_name);

        rl_gender = (RelativeLayout) findViewById(R.id.rl_activity_apply_info_gender);
        iv_gender = (ImageView) findViewById(R.id.iv_activity_apply_info_gender);
        tv_gender = (TextView) findViewById(R.id.tv_activity_apply_info_gender);

        rl_cardNum = (RelativeLayout) findViewById(R.id.rl_activity_apply_info_cardNum);
        tv_cardNum = (TextView) findViewById(R.id.tv_activity_apply_info_cardNum);

        tv_phoneNum = (TextView) findViewById(R.id.tv_activity_apply_info_phoneNum);

        btn_commit = (Button) findViewById(R.id.btn_activity_apply_info);

    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.rl_header_left:
                    AppManager.getAppManager().finishActivity(ApplyInfoActivity.this);
                    break;
                case R.id.rl_activity_apply_info_name:
//                    修改姓名
                    Intent intent = new Intent(ApplyInfoActivity.this, SelectNameActivity.class);
                    // The "type" extra comes back from SelectNameActivity and decides which field
                    // onActivityResult updates; the card-number row uses the same screen and
                    // request code with a different type.
                    intent.putExtra("type", "name");
                    startActivityForResult(intent, 1);
                    break;
                case R.id.rl_activity_apply_info_gender:
//                    修改性别
                    Intent genderIntent = new Intent(ApplyInfoActivity.this, SelectGenderActivity.class);
                    // Gender uses its own request code 3, which onActivityResult pairs with result
                    // code 33.
                    startActivityForResult(genderIntent, 3);
                    break;
                case R.id.rl_activity_apply_info_cardNum:
//                    修改身份证号
                    Intent cardNumIntent = new Intent(ApplyInfoActivity.this, SelectNameActivity.class);
                    cardNumIntent.putExtra("type", "cardNum");
                    startActivityForResult(cardNumIntent, 1);
                    break;

                case R.id.btn_activity_apply_info:
                    // Gender is checked through tv_gender's text, which initData always sets to
                    // "男" or "女", so in practice the name, card number and phone decide whether
                    // submission passes.
                    if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(tv_gender.getText()) && !TextUtils.isEmpty(cardNum) && !TextUtils.isEmpty(phoneNum)) {
                        Intent backIntent = new Intent();
                        backIntent.putExtra("userName", userName);
                        // Gender is returned from the label rather than the field, so the default
                        // "女" is sent even when no sex was stored.
                        backIntent.putExtra("gender", tv_gender.getText().toString());
                        backIntent.putExtra("cardNum", cardNum);
                        backIntent.putExtra("phoneNum", phoneNum);
                        setResult(RESULT_OK, backIntent);
                        AppManager.getAppManager().finishActivity(this);
                    } else {
                        Toast.makeText(x.app(), "请完善个人信息", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
//        修改人名
        if (requestCode == 1 && resultCode == 11) {
            // Result code 11 carries "type" and "nameAfter"; the value goes to the field named by
            // type, a "phoneNum" type is handled too, and an empty type or value changes nothing.
            String type = data.getStringExtra("type");
            String name = data.getStringExtra("nameAfter");
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(name)) {
                switch (type) {
                    case "name":
                        userName = name;
                        tv_name.setText(userName);
                        break;
                    case "cardNum":
                        cardNum = name;
                        tv_cardNum.setText(cardNum);
                        break;
                    case "phoneNum":
                        phoneNum = name;
                        tv_phoneNum.setText(phoneNum);
                        break;
                }
            }

        }
//        选择性别
        if (requestCode == 3 && resultCode == 33) {
            // Result 33 updates the gender field; values other than "男" and "女" leave the label
            // and icon as they were.
            gender = data.getStringExtra("gender");
            if (!TextUtils.isEmpty(gender) && "男".equals(gender)) {
                tv_gender.setText("男");
                iv_gender.setImageResource(R.mipmap.iconfont_nanren);
            } else if (!TextUtils.isEmpty(gender) && "女".equals(gender)) {
                tv_gender.setText("女");
                iv_gender.setImageResource(R.mipmap.iconfont_nvren);
            }
        }


    }


}
