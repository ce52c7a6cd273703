/*
 * Runs a screen for sending a complaint or a suggestion to a server. The user picks a mode with
 * two image toggles, picks a target in a spinner, can tick anonymity, types text and submits. The
 * listeners only update the request fields (type, com_type, anonymous) and the UI.
 * sendAdviceToService reads those fields into one HTTP request, and after a success reSetData
 * restores the starting state. Login data (cid, token, name) is read from shared preferences when
 * the view is created and read again before every send.
 */
package com.syvovan.ddjd.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.utils.BitmapUtils;
import com.syvovan.ddjd.utils.CommonUtils;
import com.syvovan.ddjd.utils.FileUtils;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;
import com.syvovan.ddjd.utils.StringUtils;
import com.syvovan.ddjd.view.CircleImageView;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as the click listener for the toggles, the input area and the submit button, and as the
 * text watcher for the input box, so onClick dispatches on view id.
 */
public class TsJyFragment extends Fragment implements View.OnClickListener, TextWatcher {


    private View view;
    private TextView userName;
    private CircleImageView userIcon;
    private ImageView iv_fragment_tsjy_ts;
    private ImageView iv_fragment_tsjy_jy;
    private TextView tv_fragment_tsjy_dx;
    private Spinner sp_fragment_tsjy;
    private ArrayAdapter<String> mAdapter;
    private String[] schoolArray;
    private LinearLayout ll_input;
    private EditText et_input;
    private TextView tv_input;
    /**
     * Length the remaining-character counter counts down from; the counter only appears in the
     * last 20 characters.
     */
    private int maxInput = 50;
    private CharSequence inputText;
    private Button btn_commit;
    private CheckBox cb_isAnonymous;
    private String token;
    /**
     * Passed together with client_action to MyHttpParams along with the endpoint.
     */
    private String client_object = "complain";
    private String client_action = "add_complain";
    /**
     * Either "complain" or "advice", switched by the two image toggles; starts as "complain" to
     * match the disabled complaint toggle.
     */
    private String com_type = "complain";
    /**
     * Set only by the spinner listener to "plat", "school" or "teacher"; reSetData puts it back to
     * "plat".
     */
    private String type;
    private String content;
    /**
     * "yes" or "no" string sent as-is; when it is "no", the cid is added to the request.
     */
    private String anonymous = "no";
    private RequestParams params;
    /**
     * Parsed from each response; it is zeroed before parsing so a malformed reply counts as a
     * failure.
     */
    private int res_code;
    private String res_msg;
    private Map<String, ?> map;
    private String cid;
    private String name;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be inflated first, because every later step looks up or uses them.
        view = inflater.inflate(R.layout.fragment_tsjy, container, false);

        // getLocalData runs before initData so that name is loaded when the user name label is
        // filled.
        initView();
        getLocalData();
        initData();
        initEvent();
        return view;
    }


    private void getLocalData() {
        // Reads the "info" entry and casts its values to String; a value stored under another type
        // would throw here.
        SharedPreferencesUtil util = new SharedPreferencesUtil(getActivity());
        map = util.readData("info");
        cid = (String) map.get("cid");
        token = (String) map.get("token");
        name = (String) map.get("name");

    }

    private void initEvent() {

        iv_fragment_tsjy_ts.setOnClickListener(this);

        iv_fragment_tsjy_jy.setOnClickListener(this);

        ll_input.setOnClickListener(this);

        et_input.addTextChangedListener(this);

        btn_commit.setOnClickListener(this);

        sp_fragment_tsjy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the spinner row to the target sent as type: row 1 gives "school", row 2
                // gives "teacher", and row 0 or any other row gives "plat".
                if (position != 1) {
                    if (position == 2) {
                        type = "teacher";
                    } else {
                        type = "plat";
                    }
                } else {
                    type = "school";
                }
                Log.e("TAG", "TsJyFragment  onItemSelected: tpye = " + type);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        cb_isAnonymous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Kept as the strings "yes"/"no" because the server receives them directly as the
                // anonymous parameter.
                if (isChecked) {
                    anonymous = "yes";
                } else {
                    anonymous = "no";
                }
            }
        });
    }


    private void initData() {
        schoolArray = getActivity().getResources().getStringArray(R.array.school_array);
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, schoolArray);
        sp_fragment_tsjy.setAdapter(mAdapter);
        Log.e("TAG", "TsJyFragment  initData: name = " + name);
        userName.setText(StringUtils.isEmpty(name) ? "" : name);
        getExternalFileImage("user_cropped.jpg");
    }

    private void getExternalFileImage(String imageName) {

        // The cropped portrait is looked for in the app's external files folder; if it is absent,
        // the bundled default icon is shown.
        String imagePath = getActivity().getExternalFilesDir(null).getPath() + "/" + imageName;
        if (FileUtils.isHaveImage(new File(imagePath))) {
            // Decodes to 50 by 50 so the small circular avatar does not hold a full-size bitmap.
            userIcon.setImageBitmap(BitmapUtils.decodeBitmapPath(imagePath, 50, 50));
        } else {
            userIcon.setImageResource(R.drawable.usericon);
        }
    }

    private void initView() {
        userName = (TextView) view.findViewById(R.id.tv_fragment_tsjy_username);
        userIcon = (CircleImageView) view.findViewById(R.id.civ_fragment_tsjy_portrait);
        iv_fragment_tsjy_ts = (ImageView) view.findViewById(R.id.iv_fragment_tsjy_ts);
        // The disabled toggle marks the active mode, so the complaint mode starts selected and
        // only the suggestion toggle can be tapped.
        iv_fragment_tsjy_ts.setEnabled(false);
        iv_fragment_tsjy_jy = (ImageView) view.findViewById(R.id.iv_fragment_tsjy_jy);
        tv_fragment_tsjy_dx = (TextView) view.findViewById(R.id.tv_fragment_tsjy_dx);
        sp_fragment_tsjy = (Spinner) view.findViewById(R.id.sp_fragment_tsjy);

        btn_commit = (Button) view.findViewById(R.id.btn_fragment_tsjy);

        cb_isAnonymous = (CheckBox) view.findViewById(R.id.cb_isanonymous);

        ll_input = (LinearLayout) view.findViewById(R.id.ll_fragment_tsjy);
        et_input = (EditText) view.findViewById(R.id.et_fragment_tsjy);
        tv_input = (TextView) view.findViewById(R.id.tv_fragment_tsjy_remain);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.iv_fragment_tsjy_ts:
                    // Switching modes swaps which toggle is disabled, so tapping an already active
                    // mode cannot fire again.
                    iv_fragment_tsjy_jy.setEnabled(true);
                    iv_fragment_tsjy_ts.setEnabled(false);
                    tv_fragment_tsjy_dx.setText("投诉对象");
                    com_type = "complain";
                    Log.e("TAG", "TsJyFragment  onClick: 投诉");
                    break;

                case R.id.iv_fragment_tsjy_jy:
                    iv_fragment_tsjy_ts.setEnabled(true);
                    iv_fragment_tsjy_jy.setEnabled(false);
                    tv_fragment_tsjy_dx.setText("建议对象");
                    com_type = "advice";
                    Log.e("TAG", "TsJyFragment  onClick: 建议");
                    break;

                case R.id.ll_fragment_tsjy:

                    // Tapping anywhere in the surrounding input area moves focus to the text box.
                    et_input.setFocusable(true);
                    et_input.setFocusableInTouchMode(true);
                    et_input.requestFocus();
                    break;

                case R.id.btn_fragment_tsjy:
                    sendAdviceToService();
                    break;

                default:
                    break;
            }
        }

    }

    private void sendAdviceToService() {
        // Preferences are re-read on every send, so a token refreshed by a re-login is used on the
        // retry.
        getLocalData();
        token = (String) map.get("token");

        content = et_input.getText().toString();
        Log.e("TAG", "TsJyFragment  sendAdviceToService: type = " + type + "com_type = " + com_type + "content = " + content + "anonymous = " + anonymous);
        params = new MyHttpParams("http://203.0.113.10:8096/app_dudujiadao/client.do", client_object, client_action);


        params.addBodyParameter("type", type);
        params.addBodyParameter("com_type", com_type);
        params.addBodyParameter("content", content);
        params.addBodyParameter("anonymous", anonymous);
        params.addBodyParameter("token", token);

        // An anonymous post leaves out cid, so only the token travels with it.
        if (anonymous.equals("no")) {
            params.addBodyParameter("cid", cid);
        }
        Log.e("TAG", "TsJyFragment  sendAdviceToService: type = " + type + "com_type = " + com_type + "content = " + content + "anonymous = " + anonymous);
        // The request is asynchronous; the result only arrives in these callbacks, and the fields
        // read above are already fixed in params.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("TAG", "增加建议到服务器返回的结果是：" + result);
                res_code = 0;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    res_code = (int) jsonObject.get("res_code");
                    res_msg = jsonObject.getString("res_msg");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A res_code of 1 means success: the form is reset and the server's res_msg is
                // shown. A code of 2 goes through re-login. Any other code, including the 0 left
                // by a parse error, shows the failure toast.
                if (res_code == 1) {
                    //重置
                    reSetData();
                    Toast.makeText(getActivity(), res_msg, Toast.LENGTH_SHORT).show();
                } else if (res_code == 2) {
                    // token expired: log in again, then retry
                    boolean isReLoading = CommonUtils.reLoading(getActivity());
                    if (isReLoading) {
                        // Calls the whole send again, which re-reads preferences and the current
                        // input text.
                        sendAdviceToService();
                    }


                } else {
                    Toast.makeText(getActivity(), "投诉失败，请重新投诉", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // Network errors are only logged; the user sees no message, and the form keeps its
                // input for another try.
                Log.e("TAG", "TsJyFragment  onError: ");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.e("TAG", "TsJyFragment  onCancelled: ");
            }

            @Override
            public void onFinished() {
                Log.e("TAG", "TsJyFragment  onFinished: ");
            }
        });

    }

    private void reSetData() {
        // Returns every widget and request field to the same state a fresh screen starts with:
        // complaint mode, first spinner row, not anonymous, empty text.
        sp_fragment_tsjy.setSelection(0);
        iv_fragment_tsjy_jy.setEnabled(true);
        iv_fragment_tsjy_ts.setEnabled(false);
        tv_fragment_tsjy_dx.setText("投诉对象");
        cb_isAnonymous.setChecked(false);
        // Clearing the text also triggers afterTextChanged, which hides the counter and disables
        // the submit button.
        et_input.setText("");

        content = "";
        anonymous = "no";
        com_type = "complain";
        type = "plat";

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps the latest text so afterTextChanged can measure it.
        inputText = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Over 30 characters, the counter shows what is left of the 50; for example, 35 characters
        // shows "(15)" and 50 shows "(0)". Nothing here stops longer input, so the count can go
        // negative.
        if (inputText.length() > (maxInput - 20)) {
            tv_input.setVisibility(View.VISIBLE);
            tv_input.setText("(" + (maxInput - inputText.length()) + ")");
        } else {
            tv_input.setVisibility(View.GONE);
        }
        // Submit is enabled only while the box holds at least one character.
        if (TextUtils.isEmpty(inputText)) {
            btn_commit.setEnabled(false);
        } else {
            btn_commit.setEnabled(true);
        }
    }

}
