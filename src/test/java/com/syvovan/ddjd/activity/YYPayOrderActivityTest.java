/*
 * Drives paying an unpaid booking from my orders by WeChat, against the test server. A booking
 * made through YYAffirmOrderActivityTest.book shows a pay button on its unpaid row, which starts
 * YYPayOrderActivity. Each WeChat answer is replayed by starting WXPayEntryActivity with the
 * intent the pay screen launched. The order only turns to awaiting class once the server has had
 * the payment notice, so a successful WeChat answer alone leaves it awaiting payment.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.view.View;

import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.model.YYXCPost;
import com.syvovan.ddjd.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static com.syvovan.ddjd.activity.YYAffirmOrderActivityTest.book;
import static com.syvovan.ddjd.activity.YYAffirmOrderActivityTest.state;
import static com.syvovan.ddjd.fragment.YYXCFragmentTest.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Paying an unpaid booking from my orders ("立即支付" of OrderAdapter) in YYPayOrderActivity, here by WeChat. */
public class YYPayOrderActivityTest extends AppTestBase {

    /** My orders on the unpaid tab, once the paid tab (empty) is in. */
    private static View unpaidOrders(MyOrderActivity orders) {
        // Waiting for the first tab's toast before switching keeps that tab's load from landing
        // after the click on the unpaid tab.
        waitUntil(() -> ShadowToast.shownToastCount() >= 1);
        click(orders, R.id.ll_activity_order_wait);
        View list = orders.findViewById(R.id.lv_activity_order);
        waitUntil(() -> text(list, R.id.btn_activity_order_right).equals("立即支付"));
        return list;
    }

    @Test
    public void anUnpaidBookingIsPaidFromMyOrdersByWeChat() throws Throwable {
        signIn(LEARNER);
        YYXCPost post = (YYXCPost) book(LocalDate.now(), 1).getSerializableExtra("yyxcPost");
        clickText(unpaidOrders(start(MyOrderActivity.class)), "立即支付");
        Intent intent = waitForStarted();
        assertEquals(YYPayOrderActivity.class.getName(), intent.getComponent().getClassName());
        YYPayOrderActivity pay = start(YYPayOrderActivity.class, intent);
        assertEquals("¥" + post.getTotal_cope_money(), text(pay.getWindow().getDecorView(), R.id.tv_activity_pay_order_money));

        click(pay, R.id.ll_fragment_online_weixin);
        click(pay, R.id.btn_fragment_online_pay);
        // No result is set before this first press, and the result screen started with that answer
        // finishes by itself.
        WXPayEntryActivity cancelled = start(WXPayEntryActivity.class, waitForStarted());
        waitUntil(cancelled::isFinishing);

        // 0 is WeChat's success code for the next answer, yet the state check right after shows
        // the server still holds the booking unpaid.
        WXAPIFactory.setNextPayResultForTest(0);
        click(pay, R.id.btn_fragment_online_pay);
        Intent answer = waitForStarted();
        assertEquals("待支付", state());
        // The notice goes in before the result screen starts, so that screen's order query already
        // sees the payment.
        server.paymentNotice(post.getGroup_id());
        WXPayEntryActivity paid = start(WXPayEntryActivity.class, answer);
        assertEquals("亲，您已预约成功", text(paid.getWindow().getDecorView(), R.id.tv1__activity_wxpay_success));
        waitUntil(() -> "订单支付成功".equals(toast()));
        assertEquals("待上课", state());
    }

    @Test
    public void aBookingCancelledMeanwhileIsNotPaid() throws Throwable {
        signIn(LEARNER);
        YYXCPost post = (YYXCPost) book(LocalDate.now(), 1).getSerializableExtra("yyxcPost");
        MyOrderActivity orders = start(MyOrderActivity.class);
        View list = unpaidOrders(orders);
        // The cancel goes straight to the server after the list has loaded, so the row still
        // offers payment; the tap must then end in the cancelled toast with no screen started.
        ask("appoint", "exec_cancel", "group_id", post.getGroup_id());
        clickText(list, "立即支付");
        waitUntil(() -> "订单已取消".equals(toast()));
        assertNull(shadowOf(orders).getNextStartedActivity());
    }
}
