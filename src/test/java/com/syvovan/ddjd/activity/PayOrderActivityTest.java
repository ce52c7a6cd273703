/*
 * Covers PayOrderActivity for an order created through the helpers of AffirmOrderActivityTest. On
 * the online tab, paying needs a chosen method and the ticked agreement box; PayTask's result then
 * decides whether a failure toast shows or ApplySuccessActivity opens and the screen finishes. The
 * second test opens the offline tab and checks its text about where to pay.
 */
package com.syvovan.ddjd.activity;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.fragment.OffLineFragment;

import org.junit.Test;

import static com.syvovan.ddjd.activity.AffirmOrderActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Paying an enrolment order: Alipay answers unpaid unless the test says paid; the server holds it unpaid until the notice. */
public class PayOrderActivityTest extends AppTestBase {
    @Test
    public void alipayFailsUntilPaidAndTheOrderIsPaidOnlyByTheNotice() throws Throwable {
        signIn(LEARNER);
        JsonObject order = order("p0101", "3600");
        String id = order.get("id").getAsString();
        PayOrderActivity pay = start(PayOrderActivity.class, payIntent("onLine", order));
        assertEquals("¥3600元", text(pay, R.id.tv_activity_pay_order_price));
        // Paying with no method chosen is refused before anything else is checked.
        click(pay, R.id.btn_fragment_online_pay);
        assertEquals("请选择支付方式", toast());
        click(pay, R.id.ll_fragment_online_ali);
        // The agreement box starts ticked, so this click clears it and the next pay hits the
        // agreement check; the click after that ticks it again.
        click(pay, R.id.cb_fragment_online_pay_tips);
        click(pay, R.id.btn_fragment_online_pay);
        assertEquals("请同意嘟嘟驾道支付协议", toast());
        click(pay, R.id.cb_fragment_online_pay_tips);
        click(pay, R.id.btn_fragment_online_pay);
        waitUntil(() -> "支付失败".equals(toast()));
        // A failed payment leaves the screen open for another try.
        assertFalse(pay.isFinishing());

        // The result code is set for the next PayTask call only; with it the activity finishes and
        // opens ApplySuccessActivity.
        PayTask.setNextResultForTest("9000");
        click(pay, R.id.btn_fragment_online_pay);
        assertEquals(ApplySuccessActivity.class.getName(), waitForStartedClass());
        assertTrue(pay.isFinishing());
        // Reading the status both before and after the notice pins down which event changes it.
        assertEquals("未支付", send("userOrder", "get_userOrder_info", "groupId", id).get("orderStatus").getAsString());
        server.paymentNotice(id);
        assertEquals("已支付", send("userOrder", "get_userOrder_info", "groupId", id).get("orderStatus").getAsString());
    }

    @Test
    public void theOfflineTabShowsWhereToPay() throws Throwable {
        signIn(LEARNER);
        PayOrderActivity pay = start(PayOrderActivity.class, payIntent("offLine", order("p0101", "3600")));
        // The offline tab puts an OffLineFragment into the pay container, and its second child's
        // text names where to pay.
        Fragment offline = pay.getSupportFragmentManager().findFragmentById(R.id.ll_activity_pay_order);
        assertTrue(offline instanceof OffLineFragment);
        assertTrue(((TextView) ((ViewGroup) offline.getView()).getChildAt(1)).getText().toString().contains("驾校报名处"));
    }
}
