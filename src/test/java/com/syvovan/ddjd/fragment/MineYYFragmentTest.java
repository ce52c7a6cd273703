/*
 * Tests the my-bookings list of the booking page against the test server, hosted in MainActivity's
 * booking tab or in YYLCActivity. Bookings are made through YYAffirmOrderActivityTest.book and,
 * when paid, confirmed by the server's payment notice. Rows are then found by serial number, while
 * onServer reads the same booking back from the server's appoint list to compare. The main and
 * list fields are shared: myBookings sets main, its wait sets list, and row reads list, so
 * myBookings must run before row.
 */
package com.syvovan.ddjd.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.MainActivity;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.activity.YYLCActivity;
import com.syvovan.ddjd.model.YYXCPost;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static com.syvovan.ddjd.activity.YYAffirmOrderActivityTest.book;
import static com.syvovan.ddjd.fragment.YYXCFragmentTest.clickText;
import static com.syvovan.ddjd.fragment.YYXCFragmentTest.confirm;
import static com.syvovan.ddjd.fragment.YYXCFragmentTest.pickToday;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My bookings: the "我的预约" sub-tab of the booking page (MineYYFragment with MineYYAdapter): check in, cancel, reschedule. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineYYFragmentTest extends AppTestBase {
    private FragmentActivity main;
    private ListView list;

    /** Books that day's slot, paid (through the payment's notice) or not. */
    private YYXCPost.GroupOrderNoListEntity booking(LocalDate day, int slot, boolean paid) {
        // book returns the affirm screen's intent, whose yyxcPost extra is the group booked; one
        // slot gives a list of one entry.
        YYXCPost post = (YYXCPost) book(day, slot).getSerializableExtra("yyxcPost");
        // Without the notice the booking stays awaiting payment, which the unpaid row of the first
        // test relies on.
        if (paid) server.paymentNotice(post.getGroup_id());
        return post.getGroup_order_no_list().get(0);
    }

    /** Opens "我的预约" in that host (MainActivity's booking tab, or YYLCActivity) and waits for the row of that booking. */
    private void myBookings(Class<? extends FragmentActivity> host, YYXCPost.GroupOrderNoListEntity booking) {
        main = start(host);
        // In MainActivity the booking page sits behind the order tab; YYLCActivity shows that page
        // directly.
        if (main instanceof MainActivity) click(main, R.id.rl_main_order);
        waitUntil(() -> main.findViewById(R.id.btn_fragment_order_wdyy) != null);
        click(main, R.id.btn_fragment_order_wdyy);
        // The assignment inside the condition keeps list on the current ListView, and the wait
        // ends only once the booking's row is laid out, as rows come in after loading.
        waitUntil(() -> (list = (ListView) main.findViewById(R.id.lv_fragment_mineyy)) != null && row(booking) != null);
    }

    /**
     * Only children currently laid out are searched, so a booking scrolled off or on an unloaded
     * page gives null, which the paging test uses.
     */
    private View row(YYXCPost.GroupOrderNoListEntity booking) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (booking.getSerialNo().equals(text(list.getChildAt(i), R.id.tv_mineyy_lv_item_num))) return list.getChildAt(i);
        return null;
    }

    /**
     * Only page 1 of the server's appoint list is searched, so a booking beyond it gives null.
     */
    private static JsonObject onServer(YYXCPost.GroupOrderNoListEntity booking) {
        for (JsonElement b : ask("appoint", "get_appoint_list", "page_num", "1").getAsJsonArray("student_appoint_list"))
            if (b.getAsJsonObject().get("id").getAsString().equals(booking.getId())) return b.getAsJsonObject();
        return null;
    }

    @Test
    public void bookingsAreCheckedInOnTheirDayAndCancelled() throws Throwable {
        signIn(LEARNER);
        LocalDate today = LocalDate.now();
        YYXCPost.GroupOrderNoListEntity todays = booking(today, 1, true), tomorrows = booking(today.plusDays(1), 1, true),
                unpaid = booking(today, 2, false);
        myBookings(MainActivity.class, todays);
        assertEquals("待上课", text(row(todays), R.id.tv_mineyy_lv_item_state));
        assertEquals(today + " " + todays.getTime_scope(), text(row(todays), R.id.tv_mineyy_lv_item_time));
        assertEquals("待支付", text(row(unpaid), R.id.tv_mineyy_lv_item_state));
        assertEquals(View.GONE, row(unpaid).findViewById(R.id.btn_mineyy_lv_item_sign).getVisibility());

        row(tomorrows).findViewById(R.id.btn_mineyy_lv_item_sign).performClick();
        waitUntil(() -> "只能在预约当天签到".equals(toast()));

        row(todays).findViewById(R.id.btn_mineyy_lv_item_sign).performClick();
        waitUntil(() -> "已签到".equals(text(row(todays), R.id.btn_mineyy_lv_item_sign)));
        assertFalse(row(todays).findViewById(R.id.btn_mineyy_lv_item_sign).isEnabled());
        assertEquals("签到", text(row(tomorrows), R.id.btn_mineyy_lv_item_sign));
        assertEquals("已签到", onServer(todays).get("time_status").getAsString());
        assertEquals("待上课", onServer(tomorrows).get("time_status").getAsString());

        row(unpaid).findViewById(R.id.btn_mineyy_lv_item_cancel).performClick();
        waitUntil(() -> "已取消".equals(text(row(unpaid), R.id.btn_mineyy_lv_item_cancel)));
        assertEquals("已取消", onServer(unpaid).get("time_status").getAsString());
    }

    @Test
    public void theListRenewsAnExpiredSessionAndLoadsAFailedPageAgain() throws Throwable {
        signIn(LEARNER);
        // The first page holds bookings.get(15), the last day's last slot, but not
        // bookings.get(0), so the list puts later bookings first.
        List<YYXCPost.GroupOrderNoListEntity> bookings = new ArrayList<>(); // 16: one more than a page
        for (int d : new int[]{1, 2, 4, 5})
            bookings.addAll(((YYXCPost) book(LocalDate.now().plusDays(d), 1, 2, 3, 4).getSerializableExtra("yyxcPost")).getGroup_order_no_list());
        main = start(YYLCActivity.class);
        waitUntil(() -> text(main, R.id.tv_fragment_yyxc_coach).length() > 0);
        // Expiring the token before opening my bookings makes the first list request meet an
        // expired session, which must be renewed for the list to load.
        server.expireToken((String) info().get("cid"));
        click(main, R.id.btn_fragment_order_wdyy);
        waitUntil(() -> (list = (ListView) main.findViewById(R.id.lv_fragment_mineyy)) != null && row(bookings.get(15)) != null);
        assertNull(row(bookings.get(0)));

        int closed;
        // Port 0 binds a free port and closing it at once leaves a port with nothing listening, so
        // a request to it fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Pointing ddjd.server at the closed port makes the load-more request fail; it is set back
        // to the test server's port before the retry.
        System.setProperty("ddjd.server", "127.0.0.1:" + closed);
        assertTrue(clickText(list, "加载更多"));
        waitUntil(() -> "网络错误，请重试".equals(toast()));
        System.setProperty("ddjd.server", "127.0.0.1:" + server.port());
        assertTrue(clickText(list, "加载更多"));
        waitUntil(() -> row(bookings.get(0)) != null);
    }

    @Test
    public void aRescheduleKeepsTheBookingAndMovesItToTheChosenSlot() throws Throwable {
        reschedule(MainActivity.class);
    }

    @Test
    public void aRescheduleInsideBookPracticeWorksAsInTheBookingTab() throws Throwable {
        reschedule(YYLCActivity.class);
    }

    private void reschedule(Class<? extends FragmentActivity> host) throws Throwable {
        signIn(LEARNER);
        LocalDate today = LocalDate.now();
        YYXCPost.GroupOrderNoListEntity booking = booking(today.plusDays(1), 1, true);
        myBookings(host, booking);
        row(booking).findViewById(R.id.btn_mineyy_lv_item_change).performClick();
        // Tapping change saves the booking's id as appoint_id in the info, which puts the booking
        // page in its reschedule mode.
        assertEquals(booking.getId(), info().get("appoint_id"));

        View root = main.getWindow().getDecorView();
        waitUntil(() -> "改签".equals(text(root, R.id.btn_fragment_yyxc)) && text(root, R.id.tv_fragment_yyxc_coach).length() > 0);
        assertEquals("改签", text(root, R.id.tv_header_title));
        ListView slots = pickToday(main);
        // The scope is the row text before its first space; the server record must then carry
        // today's date, this scope and endorseStatus yes.
        String scope = text(slots.getChildAt(3), R.id.tv_yytime_lv_item).split(" ")[0];
        slots.performItemClick(slots.getChildAt(3), 3, 3);
        confirm(main);
        waitUntil(() -> "预约".equals(text(root, R.id.btn_fragment_yyxc))); // the page is booking again
        assertEquals("改签成功", toast());
        // A finished reschedule clears appoint_id, so the page books again.
        assertNull(info().get("appoint_id"));

        JsonObject moved = onServer(booking);
        assertEquals(today + " " + scope + " yes", moved.get("date").getAsString() + " " + moved.get("time_scope").getAsString()
                + " " + moved.get("endorseStatus").getAsString());
    }
}
