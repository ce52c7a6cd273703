// Stand-in for the Alipay SDK's PayTask (billing): answers UNPAID (resultStatus 6001, user cancelled) unless a
// test's own call to setNextResultForTest set the status of the next pay().
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicReference;

public class PayTask {
    private static final AtomicReference<String> NEXT_STATUS = new AtomicReference<>();

    public PayTask(Activity activity) {
    }

    /** Test hook: the resultStatus (e.g. "9000") of the next pay() only. */
    public static void setNextResultForTest(String resultStatus) {
        NEXT_STATUS.set(resultStatus);
    }

    /**
     * Ignores orderInfo and showPayLoading and shows nothing, whereas Alipay's pay opens its
     * checkout and waits for the user.
     */
    public String pay(String orderInfo, boolean showPayLoading) {
        String status = NEXT_STATUS.getAndSet(null);
        if (status == null) status = "6001";
        String memo = "9000".equals(status) ? "处理成功" : "8000".equals(status) ? "正在处理中"
                : "6001".equals(status) ? "用户中途取消" : "订单支付失败";
        String result = "9000".equals(status) ? "success=\"true\"" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }

    public String getVersion() {
        return "stand-in";
    }
}
