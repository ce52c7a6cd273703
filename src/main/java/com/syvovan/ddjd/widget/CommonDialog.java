package com.syvovan.ddjd.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovan.ddjd.R;

/**
 * 标题 + 自定义内容 + 两个按钮的对话框。按钮1只关闭对话框；按钮2的文字为空时不显示。
 */
public class CommonDialog extends Dialog {

    TextView titleView;
    View.OnClickListener btn2Listener;

    public CommonDialog(Context context, String title, String btn1Text, String btn2Text, boolean cancelable, View content) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, 0);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        root.addView(titleView);
        root.addView(content);

        LinearLayout buttons = new LinearLayout(context);
        TextView btn1View = button(context, btn1Text, pad);
        btn1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView btn2View = button(context, btn2Text, pad);
        btn2View.setTextColor(context.getResources().getColor(R.color.themeColor));
        btn2View.setVisibility(TextUtils.isEmpty(btn2Text) ? View.GONE : View.VISIBLE);
        btn2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn2Listener != null) {
                    btn2Listener.onClick(v);
                }
                dismiss();
            }
        });
        buttons.addView(btn1View, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(btn2View, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private static TextView button(Context context, String text, int pad) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }
}
