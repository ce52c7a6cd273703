/*
 * Walks one course order through WeChat pay on PayOrderActivity, replaying each WeChat answer by
 * starting WXPayEntryActivity with the intent the pay screen started. Three presses cover no
 * result set, the failure code -1 and the success code 0. The success screen is started twice,
 * before and after the server's payment notice, to show that its message follows the server's
 * order state rather than the answer.
 */
package com.syvovan.ddjd.wxapi;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.activity.PayOrderActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;

import static com.syvovan.ddjd.activity.AffirmOrderActivityTest.*;
import static org.junit.Assert.assertEquals;

/** WeChat pay: a cancelled or failed answer closes the result screen; a paid one refreshes the user info and shows what the server says of the order. */
public class WXPayEntryActivityTest extends AppTestBase {
    @Test
    public void theResultScreenShowsTheServersStateOfTheOrder() throws Throwable {
        signIn(LEARNER);
        // The stale name lets the later wait prove the user info was saved again after payment.
        prefs().writeData("info", java.util.Collections.singletonMap("name", "旧名字"));
        JsonObject order = order("p0101", "3600");
        PayOrderActivity pay = start(PayOrderActivity.class, payIntent("onLine", order));
        click(pay, R.id.ll_fragment_online_weixin);
        click(pay, R.id.btn_fragment_online_pay);
        WXPayEntryActivity cancelled = start(WXPayEntryActivity.class, waitForStarted());
        waitUntil(cancelled::isFinishing);
        WXAPIFactory.setNextPayResultForTest(-1);
        click(pay, R.id.btn_fragment_online_pay);
        WXPayEntryActivity failed = start(WXPayEntryActivity.class, waitForStarted());
        assertEquals("支付失败 true", toast() + " " + failed.isFinishing());

        WXAPIFactory.setNextPayResultForTest(0);
        click(pay, R.id.btn_fragment_online_pay);
        Intent answer = waitForStarted();
        WXPayEntryActivity result = start(WXPayEntryActivity.class, answer);
        waitUntil(() -> "订单未支付".equals(toast()));
        waitUntil(() -> "张伟".equals(info().get("name"))); // AppHelper.updateUserInfo saved the server's data
        assertEquals("支付成功 亲，您已报名成功", text(result, R.id.tv_header_title) + " " + text(result, R.id.tv1__activity_wxpay_success));
        server.paymentNotice(order.get("id").getAsString());
        // A fresh result screen started with the same answer asks the server again, now after the
        // notice.
        result = start(WXPayEntryActivity.class, answer);
        waitUntil(() -> "订单支付成功".equals(toast()));
        click(result, R.id.btn_activity_wxpay_details);
        assertEquals("1", waitForStarted().getStringExtra("orderStatus"));
    }
}
