/*
 * Opens a package in TaocanDetailActivity from the second row of partner school s01's combo list.
 * It checks the package name, price and the two tables filled from the server. Signing up must
 * start AffirmOrderActivity with the school, package ids and both prices as extras. An unknown
 * solution id gives a toast and leaves the sign-up button hidden.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.view.CustomTableView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

public class TaocanDetailActivityTest extends AppTestBase {
    @Test
    public void thePackageFillsItsTablesAndSignUpOpensTheOrder() throws Throwable {
        signIn(LEARNER);
        ((ListView) SchoolDetailActivityTest.open("s01", true).findViewById(R.id.lv_activity_school_detail_combo)).performItemClick(null, 1, 0);
        TaocanDetailActivity pack = start(TaocanDetailActivity.class, waitForStarted());
        // The apply button is shown only after a successful load (it stays GONE for an unknown
        // package below). Waiting on it therefore means the name, price and tables have been
        // filled.
        waitUntil(() -> pack.findViewById(R.id.btn_activity_taocan_detail_apply).getVisibility() == View.VISIBLE);
        assertEquals("VIP班", text(pack, R.id.tv_activity_taocan_detail_name));
        assertEquals("¥4050", text(pack, R.id.tv_activity_taocan_detail_priceNow));
        // getRightArr gives the values in the right-hand column of each table, in row order.
        assertArrayEquals(new String[]{"14学时", "16学时"}, ((CustomTableView) pack.findViewById(R.id.ctv_activity_taocan_detail_sj)).getRightArr());
        assertArrayEquals(new String[]{"C2", "是", "2", "桑塔纳自动挡", "计时", "60天"},
                ((CustomTableView) pack.findViewById(R.id.ctv_activity_taocan_detail_service)).getRightArr());

        click(pack, R.id.btn_activity_taocan_detail_apply);
        Intent order = waitForStarted();
        assertEquals(AffirmOrderActivity.class.getName(), order.getComponent().getClassName());
        // Each pair is an extra name and its expected value. oldPrice 4450 and newPrice 4050 match
        // the ¥4050 shown on the screen.
        String[][] extras = {{"schoolName", "太原阳光驾校"}, {"name", "VIP班"}, {"oldPrice", "4450"}, {"newPrice", "4050"},
                {"schoolId", "s01"}, {"solutionId", "p0102"}};
        for (String[] e : extras) assertEquals(e[1], order.getStringExtra(e[0]));
    }

    @Test
    public void anUnknownPackageIsRefused() throws Throwable {
        signIn(LEARNER);
        TaocanDetailActivity pack = start(TaocanDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), TaocanDetailActivity.class)
                .putExtra("name", "普通班").putExtra("schoolId", "s01").putExtra("solutionId", "p9999"));
        waitUntil(() -> "套餐不存在".equals(toast()));
        assertEquals(View.GONE, pack.findViewById(R.id.btn_activity_taocan_detail_apply).getVisibility());
    }
}
