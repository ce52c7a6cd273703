/*
 * Drives enrolment end to end. The package detail's apply button leads to AffirmOrderActivity,
 * which refuses to submit until the application is filled in through nested result screens. With
 * online payment chosen, it opens PayOrderActivity. The test then fetches the created order from
 * the server and compares its stored fields with what was entered. The static helpers serve other
 * tests: prebuilt intents, direct order creation through send, field joining, and viaResult for
 * one start-for-result round trip.
 */
package com.syvovan.ddjd.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.config.MyHttpParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Enrol from a package's sign-up button; also the helpers of the order, payment and coupon tests. */
public class AffirmOrderActivityTest extends AppTestBase {
    @Test
    public void theFilledApplicationCreatesTheOrderAndOpensItsPayment() throws Throwable {
        signIn(LEARNER);
        TaocanDetailActivity taocan = start(TaocanDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), TaocanDetailActivity.class)
                .putExtra("name", "普通班").putExtra("schoolId", "s01").putExtra("solutionId", "p0101"));
        waitUntil(() -> taocan.findViewById(R.id.btn_activity_taocan_detail_apply).getVisibility() == View.VISIBLE);
        click(taocan, R.id.btn_activity_taocan_detail_apply);
        AffirmOrderActivity affirm = start(AffirmOrderActivity.class, waitForStarted());
        assertEquals("¥3600", text(affirm, R.id.tv_activity_affirm_order_newPrice));
        click(affirm, R.id.btn_activity_affirm_order);
        assertEquals("请填写报名信息", toast());

        // The outer viaResult stays open while the inner ones fill in name, gender and ID number;
        // the application is then submitted back to the order screen.
        viaResult(affirm, R.id.rl_activity_affirm_order_registerinfo, ApplyInfoActivity.class, info -> {
            viaResult(info, R.id.rl_activity_apply_info_name, SelectNameActivity.class, name -> type(name, "刘洋"));
            viaResult(info, R.id.rl_activity_apply_info_gender, SelectGenderActivity.class, g -> click(g, R.id.rl_activity_gender_women));
            click(info, R.id.btn_activity_apply_info);
            // Name and gender alone are refused because the ID number is still missing.
            assertEquals("请完善个人信息", toast());
            viaResult(info, R.id.rl_activity_apply_info_cardNum, SelectNameActivity.class, card -> type(card, "140105199001011234"));
            // The phone field is filled from the signed-in mobile, not typed in.
            assertEquals("刘洋女" + LEARNER, text(info, R.id.tv_activity_apply_info_name) + text(info, R.id.tv_activity_apply_info_gender)
                    + text(info, R.id.tv_activity_apply_info_phoneNum));
            click(info, R.id.btn_activity_apply_info);
        });
        assertEquals("已填写", text(affirm, R.id.tv_activity_affirm_order_info));
        click(affirm, R.id.ll_activity_affirm_order_onLine);
        click(affirm, R.id.btn_activity_affirm_order);
        Intent pay = waitForStarted();
        // Joining class, payType and paidMoney with slashes lets one assertion check all three,
        // for example ending in PayOrderActivity/onLine/3600.
        assertEquals(PayOrderActivity.class.getName() + "/onLine/3600", pay.getComponent().getClassName() + "/" + pay.getStringExtra("payType") + "/" + pay.getStringExtra("paidMoney"));
        // The pay intent's id serves as groupId for the lookup; the first entry of userOrderInfo
        // is the order just created.
        JsonObject held = send("userOrder", "get_userOrderPayInfo", "groupId", pay.getStringExtra("id")).getAsJsonArray("userOrderInfo").get(0).getAsJsonObject();
        assertEquals(pay.getStringExtra("serialNo") + "/刘洋/女/140105199001011234/" + LEARNER + "/未支付/3600", fields(held, "serialNo,name,sex,num,mobile,orderStatus,paidMoney"));
    }

    /** The sign-up button's intent for the seeded package s01/p0101. */
    static Intent fromPackage() {
        return new Intent(RuntimeEnvironment.getApplication(), AffirmOrderActivity.class).putExtra("schoolName", "太原阳光驾校").putExtra("name", "普通班")
                .putExtra("oldPrice", "4000").putExtra("newPrice", "3600").putExtra("schoolId", "s01").putExtra("solutionId", "p0101");
    }

    /** An unpaid order of package solutionId of s01, sent as AffirmOrderActivity sends it. */
    public static JsonObject order(String solutionId, String price) throws Throwable {
        // All four money fields get the same price.
        return send("userOrder", "get_userOrder", "schoolId", "s01", "solutionId", solutionId, "name", "张伟", "sex", "男", "num", "140105199001011234",
                "orderType", "0", "ddmoney", price, "schoolMoney", price, "copeMoney", price, "paidMoney", price, "payMethod", "1");
    }

    /** The intent with which AffirmOrderActivity opens the payment of a 3600 order. */
    public static Intent payIntent(String payType, JsonObject order) {
        return new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class).putExtra("payType", payType).putExtra("paidMoney", "3600")
                .putExtra("serialNo", order.get("serialNo").getAsString()).putExtra("name", "普通班").putExtra("id", order.get("id").getAsString());
    }

    /** Sends one request with the stored session and answers the server's reply. */
    public static JsonObject send(String object, String action, String... kv) throws Throwable {
        MyHttpParams params = new MyHttpParams("http://203.0.113.10:8096/app_dudujiadao/client.do", object, action);
        params.addBodyParameter("cid", (String) info().get("cid"));
        params.addBodyParameter("token", (String) info().get("token"));
        // Pairs names and values the same way as AppTestBase.ask, but uses the app_dudujiadao path
        // and passes the Throwable on to the caller.
        for (int i = 0; i < kv.length; i += 2) params.addBodyParameter(kv[i], kv[i + 1]);
        return JsonParser.parseString(x.http().getSync(params, String.class)).getAsJsonObject();
    }

    static String fields(JsonObject o, String keys) {
        StringBuilder b = new StringBuilder();
        // Joins the named values with slashes: keys "a,b" on {a:1,b:2} give "1/2". A missing key
        // makes o.get return null, and getAsString then throws.
        for (String k : keys.split(",")) b.append(b.length() > 0 ? "/" : "").append(o.get(k).getAsString());
        return b.toString();
    }

    /** Clicks row, opens the screen it starts for a result, lets act work there and hands the result back. */
    static <T extends Activity> void viaResult(Activity parent, int row, Class<T> type, Consumer<T> act) {
        click(parent, row);
        Intent request = waitForStarted();
        assertEquals(type.getName(), request.getComponent().getClassName());
        // The test builds the child itself, so its result is handed back by hand below, with the
        // original request.
        T child = start(type, request);
        act.accept(child);
        // act must leave the child finishing, which is how the child returns its result.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static void type(SelectNameActivity screen, String value) {
        ((EditText) screen.findViewById(R.id.et_activity_name)).setText(value);
        // The header's right-hand action confirms the typed value.
        click(screen, R.id.tv_header2_right);
    }
}
