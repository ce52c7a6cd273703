/*
 * The first test reaches UseDiscountActivity from the order screen through viaResult and checks
 * the order's discount and new price afterwards. The second starts the coupon screen directly with
 * the extras an order passes, then reads the result intent it finishes with. The coupon list is an
 * XListView with a header row, so list position n is coupon index n−1.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.model.Discount2;
import com.syvovan.ddjd.widget.XListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.syvovan.ddjd.activity.AffirmOrderActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coupons for an enrolment order: the fitting ones, a claim by code, the chosen one's amounts on the order screen. */
public class UseDiscountActivityTest extends AppTestBase {
    @Test
    public void aClaimedCouponLowersTheOrderAndAnUnknownCodeIsRefused() throws Throwable {
        signIn(LEARNER);
        AffirmOrderActivity affirm = start(AffirmOrderActivity.class, fromPackage());
        click(affirm, R.id.ll_activity_affirm_order_onLine);
        viaResult(affirm, R.id.rl_activity_affirm_order_discount, UseDiscountActivity.class, use -> {
            XListView list = (XListView) use.findViewById(R.id.lv_activity_use_discount);
            // Exactly one coupon fits this order before anything is claimed.
            waitUntil(() -> list.getAdapter() != null && coupons(list).getCount() == 1);
            // An unknown code is refused and leaves the list unchanged. Code 100006 then adds cp6,
            // which is listed ahead of cp1.
            claim(use, "999999");
            waitUntil(() -> "该优惠券不存在".equals(toast()));
            claim(use, "100006");
            waitUntil(() -> "添加成功".equals(toast()));
            assertEquals("cp6/cp1", ((Discount2.CouponListEntity) coupons(list).getItem(0)).getId() + "/" + ((Discount2.CouponListEntity) coupons(list).getItem(1)).getId());
            // Position 1 is the first coupon after the header, cp6 here. Its 300 off is what the
            // order screen shows below as -¥300 and ¥3300.
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
            click(use, R.id.iv_header_right);
            waitUntil(use::isFinishing);
        });
        assertEquals("已选择优惠券 -¥300 ¥3300", text(affirm, R.id.tv_activity_affirm_order_discount) + " " + text(affirm, R.id.tv_activity_affirm_order_disPrice)
                + " " + text(affirm, R.id.tv_activity_affirm_order_newPrice));
        // Asking the server directly with the order's filter confirms the claim was stored: two
        // coupons now fit.
        assertEquals(2, send("coupon", "get_coupon_list", "applyType", "0", "applyMode", "1", "schoolId", "s01", "solutionId", "p0101")
                .getAsJsonArray("coupon_list").size());
    }

    @Test
    public void aRefusedCodeCanBeTriedAgainAndTheCheckedCouponStaysChosenWhenAnotherIsClaimed() throws Throwable {
        signIn(LEARNER);
        UseDiscountActivity use = start(UseDiscountActivity.class, new Intent(RuntimeEnvironment.getApplication(), UseDiscountActivity.class)
                .putExtra("applyType", "0").putExtra("applyMode", "1").putExtra("copeMoney", "3600").putExtra("schoolId", "s01").putExtra("solutionId", "p0101"));
        XListView list = (XListView) use.findViewById(R.id.lv_activity_use_discount);
        waitUntil(() -> list.getAdapter() != null && coupons(list).getCount() == 1);
        // Claiming a refused code twice gives two toasts, so the add control still works after a
        // refusal.
        claim(use, "999999");
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        claim(use, "999999");
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("该优惠券不存在", toast());
        // Before the claim, position 1 is cp1. The claim puts cp6 at index 0, and the check on
        // index 1 shows the tick followed cp1 rather than staying at its old place.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        claim(use, "100006");
        waitUntil(() -> "添加成功".equals(toast()));
        assertTrue(((CheckBox) coupons(list).getView(1, null, list).findViewById(R.id.cb_activity_discount)).isChecked());
        click(use, R.id.iv_header_right);
        waitUntil(use::isFinishing);
        // The result carries cp1's id and its amount of 200, not cp6, although cp6 was added after
        // the choice.
        assertEquals("cp1/200", shadowOf(use).getResultIntent().getStringExtra("couponId") + "/" + shadowOf(use).getResultIntent().getStringExtra("couponMoney"));
    }

    /**
     * Sets the code and taps add without waiting; each caller waits for the toast it expects.
     */
    private static void claim(UseDiscountActivity use, String code) {
        ((EditText) use.findViewById(R.id.et_activity_use_discount)).setText(code);
        click(use, R.id.btn_activity_use_discount_add);
    }

    private static ListAdapter coupons(XListView list) {
        // Unwraps the header so indexes count coupons only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
