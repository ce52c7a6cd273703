package com.syvovan.ddjd.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 文字消息对话框：按钮1（取消/返回）关闭，按钮2（确定/确认）执行监听后关闭。
 */
public class MessageDialog extends CommonDialog {

    /** 只有一个"确定"按钮的提示 */
    public MessageDialog(Context context, String message) {
        this(context, null, "确定", "", message, true);
    }

    public MessageDialog(Context context, String title, String btn1Text, String btn2Text, String message) {
        this(context, title, btn1Text, btn2Text, message, true);
    }

    public MessageDialog(Context context, String title, String btn1Text, String btn2Text, String message, boolean cancelable) {
        super(context, title, btn1Text, btn2Text, cancelable, messageView(context, message));
    }

    private static View messageView(Context context, String message) {
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextSize(16);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        return textView;
    }

    public void setTitleShow(boolean show) {
        titleView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setBtn2ClickListener(View.OnClickListener listener) {
        btn2Listener = listener;
    }
}
