/*
 * Builds the appointment-center screen from the user's study stage stored under "lesson" in the
 * "info" preferences. Outside 科目二 and 科目三 it shows a placeholder with one action row, and the
 * row's tag chooses what the row does. In those two stages it shows two tab buttons that swap
 * YYXCFragment and MineYYFragment into ll_fragment_order through the child fragment manager. The
 * buttons and fragmentManager are set only on that second path, so the tab clicks and
 * setFragmentYYXC depend on it.
 */
package com.syvovan.ddjd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovan.ddjd.MainActivity;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.activity.SelectSchoolActivity;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;

/**
 * 标识 FragmentBottomOrder
 * 用于预约中心标题的,预约陪训和我的预约标题求情对应的视图
 */
public class OrderFragment extends Fragment implements View.OnClickListener {
    private View view;
    private Button btn_yyxc;
    private Button btn_wdyy;
    private LinearLayout mLinearLayout;
    private FragmentManager fragmentManager;
    private LinearLayout ll_choice;
    /**
     * Read from the arguments; the value "YYLCActivity" means the host is not MainActivity, so the
     * title is left alone.
     */
    private String activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String lesson = (String) new SharedPreferencesUtil(getActivity()).readData("info").get("lesson");

        // Any stage other than the two driving-practice stages, including no value at all, gets
        // the placeholder layout.
        if (!"科目二".equals(lesson) && !"科目三".equals(lesson)) {
            view = inflater.inflate(R.layout.layout_yyxc_other, container, false);

            TextView tv_explain = (TextView) view.findViewById(R.id.tv_layout_yyxc_other_wait);
            ll_choice = (LinearLayout) view.findViewById(R.id.ll_layout_yyxc_other);
            ImageView iv_type = (ImageView) view.findViewById(R.id.iv_layout_yyxc_other_type);
            TextView tv_type = (TextView) view.findViewById(R.id.tv_layout_yyxc_other_type);

            // Both a missing value and the literal string "null" count as not yet enrolled.
            if ("null".equals(lesson) || lesson == null) {
                tv_explain.setText("对不起，您当前尚未报名\n请选择驾校");
                iv_type.setImageResource(R.mipmap.iconfont_yyxc_zhijiaxiao);
                tv_type.setText("选择驾校");
                // The tag records which action the row performs, and onClick reads it back.
                ll_choice.setTag("选择驾校");
                ll_choice.setOnClickListener(this);
            } else {
                tv_explain.setText("对不起，您当前非科二、科三学习阶段\n您可以选择试题练习");
                iv_type.setImageResource(R.mipmap.iconfont_yyxc_xiti);
                tv_type.setText("试题练习");
                ll_choice.setTag("试题练习");
                ll_choice.setOnClickListener(this);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_order, container, false);
            // Views are found first, then the default tab is committed, then the listeners are
            // attached.
            initView();
            initData();
            initEvent();
        }

        return view;
    }

    private void initData() {
        activity = (String) getArguments().get("activity");
        // The child fragment manager keeps the tab fragments owned by this fragment, inside
        // ll_fragment_order.
        fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The appointment tab is shown by default, as a new YYXCFragment instance.
        transaction.replace(R.id.ll_fragment_order, new YYXCFragment());
        transaction.commit();
    }

    private void initEvent() {
        btn_yyxc.setOnClickListener(this);
        btn_wdyy.setOnClickListener(this);
    }

    private void initView() {
        btn_yyxc = (Button) view.findViewById(R.id.btn_fragment_order_yyxc);
        btn_wdyy = (Button) view.findViewById(R.id.btn_fragment_order_wdyy);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.ll_fragment_order);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.btn_fragment_order_yyxc:
                    btn_yyxc.setTextColor(getResources().getColor(R.color.colorWhite));
                    btn_yyxc.setBackgroundColor(getResources().getColor(R.color.themeColor));
                    btn_wdyy.setBackgroundResource(R.drawable.suggest_btn);
                    btn_wdyy.setTextColor(getResources().getColor(R.color.themeColor));
                    // The host is cast to MainActivity unless activity equals "YYLCActivity"; a
                    // missing or empty value also takes the cast.
                    if (TextUtils.isEmpty(activity) || !activity.equals("YYLCActivity")) {

                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.changeTitle();
                    }
                    // replace drops the current tab fragment, and every switch creates a new
                    // instance, so tab state is not kept between switches.
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.ll_fragment_order, new YYXCFragment());
                    transaction.commit();
                    break;
                case R.id.btn_fragment_order_wdyy:
                    btn_wdyy.setTextColor(getResources().getColor(R.color.colorWhite));
                    btn_wdyy.setBackgroundColor(getResources().getColor(R.color.themeColor));
                    btn_yyxc.setBackgroundResource(R.drawable.suggest_btn);
                    btn_yyxc.setTextColor(getResources().getColor(R.color.themeColor));

                    FragmentTransaction transaction2 = fragmentManager.beginTransaction();
                    transaction2.replace(R.id.ll_fragment_order, new MineYYFragment());
                    transaction2.commit();
                    break;
                case R.id.ll_layout_yyxc_other:
                    // The tag set in onCreateView selects the branch.
                    String tag = (String) ll_choice.getTag();
                    if ("选择驾校".equals(tag)) {
                        startActivity(new Intent(getActivity(), SelectSchoolActivity.class));
                    } else if ("试题练习".equals(tag)) {
                        startActivity(new Intent(getActivity(), SelectSchoolActivity.class));
                    }
                    break;
            }
        }
    }

    /**
     * Puts the appointment tab back in the selected style and content. Callers must use it only
     * after onCreateView took the stage branch, because btn_yyxc, btn_wdyy and fragmentManager are
     * set only there.
     */
    public void setFragmentYYXC() {
        Log.e("YY", "OrderFragment  setFragmentYYXC: ");
        btn_yyxc.setTextColor(getResources().getColor(R.color.colorWhite));
        btn_yyxc.setBackgroundColor(getResources().getColor(R.color.themeColor));
        btn_wdyy.setBackgroundResource(R.drawable.suggest_btn);
        btn_wdyy.setTextColor(getResources().getColor(R.color.themeColor));

        YYXCFragment yyxcFragment = new YYXCFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.ll_fragment_order, yyxcFragment);
        transaction.commit();
    }
}
