/*
 * Single-field text editor shared by several profile fields, picked by the "type" extra in the
 * launching Intent. initData() sets the title and input style for the name, ID-number or phone
 * case. Save returns the trimmed text with result code 11 and the same type, so one result handler
 * in the caller can route the value to the right field. Empty input shows a message dialog and the
 * screen stays open.
 */
package com.syvovan.ddjd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.utils.AppManager;
import com.syvovan.ddjd.widget.MessageDialog;

public class SelectNameActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_header2_left;
    private TextView tv_header2_right;
    private EditText et_activity_name;
    private TextView tv_header2_title;
    private ImageView iv_activity_name_clear;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectname);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        tv_header2_left.setOnClickListener(this);
        tv_header2_right.setOnClickListener(this);
        iv_activity_name_clear.setOnClickListener(this);
    }

    private void initData() {
        tv_header2_left.setText("取消");
        tv_header2_right.setText("保存");
        Intent intent = this.getIntent();
        if (intent != null) {
            // The type decides the title and input style, and it is sent back unchanged on save so
            // the caller knows which field was edited.
            type = intent.getStringExtra("type");
            switch (type) {
                case "name":
                   String name = intent.getStringExtra("name");
                    if (!TextUtils.isEmpty(name)) {
                        // The current name is shown only as a hint, so saving without typing
                        // counts as empty input.
                        et_activity_name.setHint(name);
                    }
                    tv_header2_title.setText("姓名");
                    break;
                case "cardNum":
                    tv_header2_title.setText("身份证号");
                    break;
                case "phoneNum":
                    tv_header2_title.setText("手机号码");
                    // Phone input type so the keyboard opens in phone-number layout.
                    et_activity_name.setInputType(InputType.TYPE_CLASS_PHONE);
                    break;
            }
        }
    }

    private void initView() {
        tv_header2_left = (TextView) findViewById(R.id.tv_header2_left);
        tv_header2_right = (TextView) findViewById(R.id.tv_header2_right);
        tv_header2_title = (TextView) findViewById(R.id.tv_header2_title);
        et_activity_name = (EditText) findViewById(R.id.et_activity_name);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard while the screen is being set up.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        iv_activity_name_clear = (ImageView) findViewById(R.id.iv_activity_name_clear);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.tv_header2_left:
                    AppManager.getAppManager().finishActivity(this);
                    break;
                case R.id.tv_header2_right:
                    // Trimmed, so input that is only spaces counts as empty and opens the dialog
                    // instead.
                    String nameAfter = et_activity_name.getText().toString().trim();
                    if (!TextUtils.isEmpty(nameAfter)) {
                        Intent intent = new Intent();
                        intent.putExtra("nameAfter", nameAfter);
                        intent.putExtra("type", type);
                        // Result code 11 carries the edited text under "nameAfter" and echoes the
                        // type back.
                        setResult(11, intent);
                        AppManager.getAppManager().finishActivity(this);
                    } else {
                        showMyDialog();
                    }
                    break;
                case R.id.iv_activity_name_clear:
                    // Clears the hint as well as the text, so the old value no longer shows.
                    et_activity_name.setText("");
                    et_activity_name.setHint("");
                    break;
            }
        }
    }

    private void showMyDialog() {
        MessageDialog messageDialog = new MessageDialog(this, "您还没有输入名字，请输入");
        messageDialog.show();
    }
}
