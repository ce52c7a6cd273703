/*
 * Home tab with three text entries that open SelectSchoolActivity, YYLCActivity and YYKSActivity.
 * onCreateView inflates the layout, then initView looks up the three views before initEvent
 * attaches this fragment as their listener. The order matters because initEvent reads the fields
 * that initView sets.
 */
package com.syvovan.ddjd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.activity.SelectSchoolActivity;
import com.syvovan.ddjd.activity.YYKSActivity;
import com.syvovan.ddjd.activity.YYLCActivity;

/**
 * 首页：找驾校、预约练车、预约考试三个入口
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view kept so that initView can look up its children after inflation.
     */
    private View view;
    private TextView tv_fragment_home_school;
    private TextView tv_fragment_home_yylc;
    private TextView tv_fragment_home_yyks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        initView();
        initEvent();
        return view;
    }

    private void initView() {
        tv_fragment_home_school = (TextView) view.findViewById(R.id.tv_fragment_home_school);
        tv_fragment_home_yylc = (TextView) view.findViewById(R.id.tv_fragment_home_yylc);
        tv_fragment_home_yyks = (TextView) view.findViewById(R.id.tv_fragment_home_yyks);
    }

    private void initEvent() {
        tv_fragment_home_school.setOnClickListener(this);
        tv_fragment_home_yylc.setOnClickListener(this);
        tv_fragment_home_yyks.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null view or an unknown id starts nothing.
        if (v != null) {
            // A switch on resource ids needs them to be compile-time constants, which holds in an
            // application module but not in a library module.
            switch (v.getId()) {
                // 找驾校
                case R.id.tv_fragment_home_school:
                    startActivity(new Intent(getActivity(), SelectSchoolActivity.class));
                    break;
                // 预约练车
                case R.id.tv_fragment_home_yylc:
                    startActivity(new Intent(getActivity(), YYLCActivity.class));
                    break;
                // 预约考试
                case R.id.tv_fragment_home_yyks:
                    startActivity(new Intent(getActivity(), YYKSActivity.class));
                    break;
            }
        }
    }
}
