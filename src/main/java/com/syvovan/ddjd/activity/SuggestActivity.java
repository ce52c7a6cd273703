/*
 * Complaint-and-suggestion screen with two tab buttons that share one fragment container. On
 * create it shows TsJyFragment, and each tab tap restyles both buttons and replaces the
 * container's content with a new instance of the chosen fragment.
 */
package com.syvovan.ddjd.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.fragment.MineJyFragment;
import com.syvovan.ddjd.fragment.TsJyFragment;
import com.syvovan.ddjd.utils.AppManager;

public class SuggestActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout rl_header_left;
    private TextView tv_header_title;
    /**
     * onClick keeps exactly one of these two tab buttons styled as selected.
     */
    private Button btn_activity_suggest_jy, btn_activity_suggest_mine;
    private LinearLayout ll_activity_suggest;
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        initView();
        setData();
        initEvent();
    }

    /**
     * Shows the first tab's fragment at launch; button styles stay as the layout defines them
     * until a tab is tapped.
     */
    private void setData() {
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.ll_activity_suggest, new TsJyFragment());
        transaction.commit();
    }

    private void initEvent() {
        rl_header_left.setOnClickListener(this);
        btn_activity_suggest_jy.setOnClickListener(this);
        btn_activity_suggest_mine.setOnClickListener(this);
    }

    private void initView() {
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_header_title.setText("投诉与建议");
        rl_header_left = (RelativeLayout) findViewById(R.id.rl_header_left);
        btn_activity_suggest_jy = (Button) findViewById(R.id.btn_activity_suggest_jy);
        btn_activity_suggest_mine = (Button) findViewById(R.id.btn_activity_suggest_mine);
        ll_activity_suggest = (LinearLayout) findViewById(R.id.ll_activity_suggest);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                // The tapped tab gets white text on the theme colour, and the other goes back to
                // the suggest_btn background with theme-coloured text; the two branches mirror
                // each other, so a style change must be made in both.
                case R.id.btn_activity_suggest_jy:
                    btn_activity_suggest_jy.setTextColor(getResources().getColor(R.color.colorWhite));
                    btn_activity_suggest_jy.setBackgroundColor(getResources().getColor(R.color.themeColor));
                    btn_activity_suggest_mine.setBackgroundResource(R.drawable.suggest_btn);
                    btn_activity_suggest_mine.setTextColor(getResources().getColor(R.color.themeColor));
                    // replace removes whatever fragment the container holds, and nothing is added
                    // to the back stack, so each tap starts a fresh fragment and Back does not
                    // return to the previous tab.
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    transaction.replace(R.id.ll_activity_suggest, new TsJyFragment());
                    transaction.commit();
                    break;
                case R.id.btn_activity_suggest_mine:
                    btn_activity_suggest_mine.setTextColor(getResources().getColor(R.color.colorWhite));
                    btn_activity_suggest_mine.setBackgroundColor(getResources().getColor(R.color.themeColor));
                    btn_activity_suggest_jy.setBackgroundResource(R.drawable.suggest_btn);
                    btn_activity_suggest_jy.setTextColor(getResources().getColor(R.color.themeColor));
                    FragmentTransaction transaction1 = mFragmentManager.beginTransaction();
                    MineJyFragment mineJyFragment = new MineJyFragment();
                    transaction1.replace(R.id.ll_activity_suggest, mineJyFragment);
                    transaction1.commit();
                    break;
                // Back closes the screen through AppManager rather than through the fragment
                // stack.
                case R.id.rl_header_left:
                    AppManager.getAppManager().finishActivity(this);
                    break;
            }
        }
    }


}
