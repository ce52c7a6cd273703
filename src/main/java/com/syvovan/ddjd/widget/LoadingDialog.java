package com.syvovan.ddjd.widget;

import android.content.Context;

/**
 * 另一版本对加载对话框的叫法，就是 LoadDialog
 */
public class LoadingDialog extends LoadDialog {

    public LoadingDialog(Context context, boolean cancelable, String message) {
        super(context, cancelable, message);
    }
}
