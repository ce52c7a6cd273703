/*
 * Opens DiscountActivity with a session the server has just expired, so the screen must sign in
 * again and repeat the request before it shows two coupons. The changed stored token proves this
 * happened. The test then renders the first coupon's row, taps its detail link, and reads the
 * three texts of the CommonDialog.
 */
package com.syvovan.ddjd.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.widget.CommonDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** My coupons, also after the session expired (res_code 2: sign in again, ask once more), and a coupon's details. */
public class DiscountActivityTest extends AppTestBase {
    @Test
    public void myCouponsShowTheirDetails() throws Throwable {
        Object token = signIn(LEARNER).get("token");
        server.expireToken("1001");
        ListView list = (ListView) start(DiscountActivity.class).findViewById(R.id.lv_activity_discount);
        waitUntil(() -> list.getAdapter() != null && coupons(list).getCount() == 2);
        assertNotEquals(token, info().get("token"));
        // getView without a convertView builds the row outside the list, so its click handler
        // works without layout.
        View first = coupons(list).getView(0, null, null);
        coupons(list).getView(1, null, null);
        first.findViewById(R.id.tv_activity_discount_detail).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
        assertEquals("2017-01-01-2099-12-31/报名学车时直接抵扣200元/报名学车可用", shown(dialog, R.id.tv_popup_window_time) + "/"
                + shown(dialog, R.id.tv_popup_window_rule) + "/" + shown(dialog, R.id.tv_popup_window_scope));
    }

    private static ListAdapter coupons(ListView list) {
        // The list wraps its adapter to add header and footer rows, so the coupons are counted in
        // the wrapped adapter.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String shown(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
