/*
 * Tests booking lessons on the booking page, in MainActivity's booking tab or in YYLCActivity,
 * against the test server. The calendar is a MonthDateView drawn with native graphics, so at maps
 * a day to a point in its 7 by 6 grid. Taps there are real touch events, and the drawn bitmap is
 * read back to find the red dots of full days. pickToday, confirm and clickText are public so
 * other booking tests reuse them.
 */
package com.syvovan.ddjd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.MainActivity;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.activity.SelectSchoolActivity;
import com.syvovan.ddjd.activity.YYAffirmOrderActivity;
import com.syvovan.ddjd.activity.YYLCActivity;
import com.syvovan.ddjd.model.YYXCPost;
import com.syvovan.ddjd.server.DdjdServer;
import com.syvovan.ddjd.view.MonthDateView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Booking a lesson: the booking tab of MainActivity (OrderFragment with YYXCFragment) and YYLCActivity. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YYXCFragmentTest extends AppTestBase {

    /** The centre (dy 0) or the dot (dy 0.3) of that day in the month shown (6 rows, Sunday first). */
    private static float[] at(MonthDateView calendar, int day, float dy) {
        // getValue runs Monday 1 to Sunday 7, so modulo 7 gives Sunday 0. For a month starting on
        // a Wednesday (3), day 1 sits in cell 3 and day 5 in cell 7, the first cell of row two;
        // the selected month is 0-based, hence the plus one.
        int cell = day - 1 + LocalDate.of(calendar.getmSelYear(), calendar.getmSelMonth() + 1, 1).getDayOfWeek().getValue() % 7;
        // Column is cell modulo 7 and row is cell divided by 7, each shifted half a cell to its
        // centre; dy moves down by that fraction of a row height.
        return new float[]{(cell % 7 + 0.5f) * calendar.getWidth() / 7f, (cell / 7 + 0.5f + dy) * calendar.getHeight() / 6f};
    }

    /** Taps today on the booking page's calendar and waits for the day's slots. */
    public static ListView pickToday(Activity a) {
        MonthDateView calendar = (MonthDateView) a.findViewById(R.id.mdv_fragment_yyxc);
        ListView slots = (ListView) a.findViewById(R.id.lv_fragment_yyxc_time);
        // Width is zero before layout, which would put every day at zero.
        waitUntil(() -> calendar.getWidth() > 0);
        float[] p = at(calendar, LocalDate.now().getDayOfMonth(), 0);
        long now = SystemClock.uptimeMillis();
        // Both events share one time and point, so the view gets a tap on that day, not a drag.
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p[0], p[1], 0));
        // More than three rows are needed because callers use the child at index 3.
        waitUntil(() -> slots.getVisibility() == View.VISIBLE && slots.getChildCount() > 3);
        return slots;
    }

    /** Presses the booking page's button and confirms its dialog. */
    public static void confirm(Activity a) {
        click(a, R.id.btn_fragment_yyxc);
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
    }

    /** The days drawn with a dot are the seed's full days (today + 3, today + 10) of the month shown. */
    private static void assertFullDaysMarked(MonthDateView calendar) {
        // The calendar is drawn into a bitmap of its own size so pixels can be sampled; this needs
        // the native graphics mode set on the class.
        Bitmap b = Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888);
        calendar.draw(new Canvas(b));
        LocalDate first = LocalDate.of(calendar.getmSelYear(), calendar.getmSelMonth() + 1, 1);
        Set<LocalDate> marks = new HashSet<>(), full = new HashSet<>();
        for (int d = 1; d <= first.lengthOfMonth(); d++) {
            float[] p = at(calendar, d, 0.3f);
            if (b.getPixel((int) p[0], (int) p[1]) == Color.RED) marks.add(first.withDayOfMonth(d));
        }
        // A full day counts only when it falls in the shown month, so near a month end the
        // expected set can hold one date or none.
        for (int offset : new int[]{3, 10}) if (LocalDate.now().plusDays(offset).getMonth() == first.getMonth()) full.add(LocalDate.now().plusDays(offset));
        assertEquals(full, marks);
    }

    /** Clicks the view under v that shows that text (dialog buttons have no id). */
    public static boolean clickText(View v, String text) {
        // A matching view without a click listener makes performClick return false, and the parent
        // then goes on to its next child.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void aLearnerSeesHisCalendarAndBooksTwoSlotsAsOneGroup() throws Throwable {
        signIn(LEARNER);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rl_main_order);
        View root = main.getWindow().getDecorView();
        waitUntil(() -> text(root, R.id.tv_fragment_yyxc_coach).length() > 0);
        assertEquals("科目二 0 王建国", text(root, R.id.tv_fragment_yyxc_stage) + " " + text(root, R.id.tv_fragment_yyxc_plan) + " " + text(root, R.id.tv_fragment_yyxc_coach));
        MonthDateView calendar = (MonthDateView) main.findViewById(R.id.mdv_fragment_yyxc);
        waitUntil(() -> calendar.getWidth() > 0);
        assertFullDaysMarked(calendar);
        // The full days must be marked on the next month too; the left arrow then returns to this
        // month, where pickToday looks for today.
        click(main, R.id.iv_fragment_yyxc_arrow_right);
        assertFullDaysMarked(calendar);
        click(main, R.id.iv_fragment_yyxc_arrow_left);

        ListView slots = pickToday(main);
        assertTrue(text(slots.getChildAt(0), R.id.tv_yytime_lv_item).endsWith("免费体验"));
        click(main, R.id.btn_fragment_yyxc);
        assertEquals("请选择预约时间", toast());

        // Two slots of one day are booked together and come back as one group post with two
        // entries.
        slots.performItemClick(slots.getChildAt(1), 1, 1);
        slots.performItemClick(slots.getChildAt(2), 2, 2);
        assertTrue(((CheckBox) slots.getChildAt(2).findViewById(R.id.cb_yytime_lv_item)).isChecked());
        confirm(main);
        Intent affirm = waitForStarted();
        assertEquals(YYAffirmOrderActivity.class.getName(), affirm.getComponent().getClassName());
        YYXCPost post = (YYXCPost) affirm.getSerializableExtra("yyxcPost");
        assertEquals(2, post.getGroup_order_no_list().size());
        assertEquals(LocalDate.now().toString(), post.getDate());
        assertEquals(2, ask("appoint", "get_appoint_list", "page_num", "1").getAsJsonArray("student_appoint_list").size());
    }

    @Test
    public void aNewBookingPageAfterABookingHasNothingChosen() throws Throwable {
        signIn(LEARNER);
        YYLCActivity first = start(YYLCActivity.class);
        ListView slots = pickToday(first);
        slots.performItemClick(slots.getChildAt(1), 1, 1);
        confirm(first);
        waitForStarted();
        YYLCActivity again = start(YYLCActivity.class);
        waitUntil(() -> text(again, R.id.tv_fragment_yyxc_coach).length() > 0);
        click(again, R.id.btn_fragment_yyxc);
        assertEquals("请选择预约时间", toast());
    }

    @Test
    public void aBookingIsNotResentWhenTheSessionCannotBeRenewed() throws Throwable {
        signIn(LEARNER);
        YYLCActivity yylc = start(YYLCActivity.class);
        ListView slots = pickToday(yylc);
        slots.performItemClick(slots.getChildAt(1), 1, 1);
        // With the token expired and the saved password replaced, the session cannot be renewed by
        // signing in again.
        server.expireToken((String) info().get("cid"));
        Map<String, Object> changed = new HashMap<>();
        changed.put("password", "changed on another phone");
        prefs().writeData("info", changed);
        AtomicInteger sent = new AtomicInteger();
        // Every booking request is counted and answered as an expired session, so a resend would
        // show as a second call.
        server.register("appoint", "exec_appoint", req -> {
            sent.incrementAndGet();
            return DdjdServer.expired();
        });
        confirm(yylc);
        waitUntil(() -> sent.get() > 0);
        // A further second of wall time passes after the first call, so a retry in that window
        // would push the count above one.
        long later = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > later);
        assertEquals(1, sent.get());
    }

    @Test
    public void learnersOutsideStageTwoAndThreeAreSentToChooseASchool() throws Throwable {
        signIn(NEWCOMER);
        YYLCActivity yylc = start(YYLCActivity.class);
        assertEquals("对不起，您当前尚未报名\n请选择驾校", text(yylc.getWindow().getDecorView(), R.id.tv_layout_yyxc_other_wait));

        signIn(OTHER);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rl_main_order);
        waitUntil(() -> text(main.getWindow().getDecorView(), R.id.tv_layout_yyxc_other_type).equals("试题练习"));
        click(main, R.id.ll_layout_yyxc_other);
        assertEquals(SelectSchoolActivity.class.getName(), waitForStartedClass());
    }
}
