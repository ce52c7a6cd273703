/*
 * Tests booking driving-lesson slots. book() makes the booking on the server and builds the intent
 * for YYAffirmOrderActivity. The confirm screen shows the price and takes a coupon from
 * UseDiscountActivity's result. It then starts YYPayOrderActivity or, for a free slot, goes
 * straight to ApplySuccessActivity. state() reads the booking's status from the server: it moves
 * to "待上课" only after the payment notice, and leaving with the back arrow cancels the booking.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.model.YYXCPost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static com.syvovan.ddjd.fragment.YYXCFragmentTest.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirming a booking (YYAffirmOrderActivity, coupons from UseDiscountActivity) and paying it (YYPayOrderActivity). */
public class YYAffirmOrderActivityTest extends AppTestBase {

    /** Books that day's slots (index 0 is the free one) as YYXCFragment does; answers its intent to this screen. */
    public static Intent book(LocalDate day, int... slots) {
        // Slot ids and display names are joined with commas in the order given, the separator
        // added only once a string is non-empty. Slots 1 and 2 give "a,b", where a and b are those
        // entries' id fields.
        String ids = "", names = "";
        JsonArray list = ask("appoint", "get_time_list", "date", day.toString()).getAsJsonArray("teacher_time_list");
        for (int i : slots) {
            JsonObject s = list.get(i).getAsJsonObject();
            ids += (ids.isEmpty() ? "" : ",") + s.get("id").getAsString();
            names += (names.isEmpty() ? "" : ",") + s.get("display").getAsString();
        }
        // The exec_appoint answer is converted with Gson into the YYXCPost the screen reads from
        // "yyxcPost"; fields absent from the answer keep their defaults.
        JsonObject post = ask("appoint", "exec_appoint", "date", day.toString(), "time_id_list", ids, "time_name_list", names);
        return new Intent(RuntimeEnvironment.getApplication(), YYAffirmOrderActivity.class)
                .putExtra("yyxcPost", new Gson().fromJson(post, YYXCPost.class)).putExtra("orderType", "预约学车");
    }

    /** The state the server gives the user's latest booking. */
    public static String state() {
        // Takes the first entry of the list as the latest booking. If the user has none, get(0) on
        // the empty array throws.
        return ask("appoint", "get_appoint_list", "page_num", "1").getAsJsonArray("student_appoint_list").get(0).getAsJsonObject().get("time_status").getAsString();
    }

    /** Opens the coupon screen as the confirm screen does, lets choose() act on it and hands its result back. */
    private static void coupon(YYAffirmOrderActivity affirm, java.util.function.Consumer<UseDiscountActivity> choose) {
        // The tap only records a started intent. The coupon screen is then started from that same
        // intent so it receives the order's extras.
        click(affirm, R.id.yhq);
        Intent request = waitForStarted();
        UseDiscountActivity coupons = start(UseDiscountActivity.class, request);
        ListView list = (ListView) coupons.findViewById(R.id.lv_activity_use_discount);
        // More than one child means the header plus at least one coupon row has been laid out, so
        // getChildAt(1) below is a coupon.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 1);
        choose.accept(coupons);
        waitUntil(coupons::isFinishing);
        // Hands the coupon screen's result code and intent, with the original request, back to the
        // confirm screen as its activity result.
        shadowOf(affirm).receiveResult(request, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
    }

    @Test
    public void aCouponLowersTheBookingWhichIsThenPaidByAlipay() throws Throwable {
        signIn(LEARNER);
        Intent intent = book(LocalDate.now(), 1, 2);
        YYXCPost post = (YYXCPost) intent.getSerializableExtra("yyxcPost");
        // The int cast drops any fraction before subtracting, so a total of 120.5 would give
        // "¥100".
        String paid = "¥" + ((int) post.getTotal_cope_money() - 20); // the seed's coupon 满100减20
        YYAffirmOrderActivity affirm = start(YYAffirmOrderActivity.class, intent);
        View root = affirm.getWindow().getDecorView();
        assertEquals("太原阳光驾校", text(root, R.id.tv_activity_yyaffirmorder_school));
        assertEquals("¥" + post.getTotal_cope_money(), text(root, R.id.tv_activity_yyaffirmorder_needpay));
        coupon(affirm, coupons -> {
            ListView list = (ListView) coupons.findViewById(R.id.lv_activity_use_discount);
            // Position 1 is the first coupon below the header.
            list.performItemClick(list.getChildAt(1), 1, 0);
            click(coupons, R.id.iv_header_right);
        });
        assertEquals("已使用优惠券 ¥20 " + paid, text(root, R.id.tv_activity_affirmorder_usediscount) + " "
                + text(root, R.id.tv_activity_yyaffirmorder_discount) + " " + text(root, R.id.tv_activity_yyaffirmorder_pay));

        click(affirm, R.id.btn_activity_affirm_order);
        Intent payIntent = waitForStarted();
        assertEquals(YYPayOrderActivity.class.getName(), payIntent.getComponent().getClassName());
        YYPayOrderActivity pay = start(YYPayOrderActivity.class, payIntent);
        assertEquals(paid, text(pay.getWindow().getDecorView(), R.id.tv_activity_pay_order_money));
        click(pay, R.id.btn_fragment_online_pay);
        // With no payment method chosen, paying is refused at once with a toast, so no wait is
        // needed.
        assertEquals("请选择支付方式", toast());
        click(pay, R.id.ll_fragment_online_ali);
        click(pay, R.id.btn_fragment_online_pay);
        // Choosing Alipay with no preset PayTask result ends on the failure path.
        waitUntil(() -> "支付失败".equals(toast()));

        // The preset result makes the next PayTask call take the success path: it starts
        // ApplySuccessActivity and finishes the pay screen.
        PayTask.setNextResultForTest("9000");
        click(pay, R.id.btn_fragment_online_pay);
        assertEquals(ApplySuccessActivity.class.getName(), waitForStartedClass());
        assertTrue(pay.isFinishing());
        assertEquals("待支付", state()); // paid only through the payment's notice
        // The notice for the booking's group id is what moves it from awaiting payment to awaiting
        // the lesson.
        server.paymentNotice(post.getGroup_id());
        assertEquals("待上课", state());
    }

    @Test
    public void aFreeBookingNeedsNoPayment() throws Throwable {
        signIn(LEARNER);
        // Slot 0 costs nothing, so confirming skips the pay screen and the booking is confirmed at
        // once.
        YYAffirmOrderActivity affirm = start(YYAffirmOrderActivity.class, book(LocalDate.now(), 0));
        click(affirm, R.id.btn_activity_affirm_order);
        assertEquals(ApplySuccessActivity.class.getName(), waitForStartedClass());
        assertEquals("待上课", state());
    }

    @Test
    public void noCouponKeepsTheFullPriceAndTheBackArrowReleasesTheSlots() throws Throwable {
        signIn(LEARNER);
        Intent intent = book(LocalDate.now(), 1);
        YYAffirmOrderActivity affirm = start(YYAffirmOrderActivity.class, intent);
        coupon(affirm, coupons -> {
            click(coupons, R.id.iv_header_right);
            // Leaving the coupon screen without a choice raises a dialog. Confirming it returns no
            // coupon, so the full price stays.
            assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        });
        assertEquals("未使用优惠券", text(affirm.getWindow().getDecorView(), R.id.tv_activity_affirmorder_usediscount));
        assertEquals("¥" + ((YYXCPost) intent.getSerializableExtra("yyxcPost")).getTotal_cope_money(),
                text(affirm.getWindow().getDecorView(), R.id.tv_activity_yyaffirmorder_pay));

        // The header's back arrow finishes the screen and releases the slots. The server's status
        // is polled because that release may finish after the screen closes.
        click(affirm, R.id.rl_header_left);
        assertTrue(affirm.isFinishing());
        waitUntil(() -> "已取消".equals(state()));
    }
}
