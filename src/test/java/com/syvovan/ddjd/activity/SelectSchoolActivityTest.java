/*
 * Tests the list of schools near the user. Pages load into a ListView with a refresh header at
 * position 0 and a footer at the end. The list is reordered by score, price and distance. The next
 * page loads on scroll, and after a failed load the footer retries it. Pulling down refreshes the
 * list back to one page. The header's right icon opens search and a row opens the school's detail.
 * A second test turns location off and expects an error toast and rows without a distance.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.model.School.SchoolListEntity;

import org.junit.Test;

import java.util.function.ToDoubleFunction;

import static org.junit.Assert.*;

public class SelectSchoolActivityTest extends AppTestBase {
    /**
     * Skips the header row, so row(list, 0) is the first school, at list position 1.
     */
    private static SchoolListEntity row(ListView list, int i) {
        return (SchoolListEntity) list.getItemAtPosition(i + 1);
    }

    /** The first page holds 15 schools in the order of key. */
    private static boolean sorted(ListView list, ToDoubleFunction<SchoolListEntity> key, boolean asc) {
        // getCount includes the header and the footer, so a full page of 15 schools gives 17. With
        // 17 rows, i runs from 1 to 14 and compares rows 0–1 up to rows 13–14, covering all 15
        // schools pairwise.
        for (int i = 1; i < list.getCount() - 2; i++) {
            int c = Double.compare(key.applyAsDouble(row(list, i - 1)), key.applyAsDouble(row(list, i)));
            // Ascending fails on a pair whose earlier key is larger, descending on one whose
            // earlier key is smaller; equal keys pass either way.
            if (asc ? c > 0 : c < 0) return false;
        }
        // The order check alone would pass on a shorter or half-loaded list, so the count ties the
        // result to exactly one full page.
        return list.getCount() == 17;
    }

    @Test
    public void schoolsNearMeSortPageRefreshAndOpen() throws Throwable {
        signIn(LEARNER);
        SelectSchoolActivity act = start(SelectSchoolActivity.class);
        ListView list = (ListView) act.findViewById(R.id.lv_activity_school);
        waitUntil(() -> sorted(list, SchoolListEntity::getScore, false));
        assertEquals("太原晋阳驾校", row(list, 0).getName());
        click(act, R.id.ll_activity_school_price);
        // Prices are compared as getPriceMin parsed to a double, so a non-numeric price would
        // throw inside the wait.
        waitUntil(() -> sorted(list, s -> Double.parseDouble(s.getPriceMin()), true));
        click(act, R.id.ll_activity_school_distance);
        waitUntil(() -> sorted(list, SchoolListEntity::getDistance, true));
        assertEquals("太原阳光驾校", row(list, 0).getName());
        assertEquals(1.53, row(list, 0).getDistance(), 0.01);
        // A second tap on the distance header reverses its order to descending.
        click(act, R.id.ll_activity_school_distance);
        waitUntil(() -> sorted(list, SchoolListEntity::getDistance, false));

        // The server property is pointed at an address that cannot answer, then restored to the
        // running server before the retry.
        System.setProperty("ddjd.server", "127.0.0.1:1"); // the next page fails, then the footer loads it
        // Selecting the row just before the footer scrolls to the end, which requests the next
        // page.
        list.setSelection(list.getCount() - 2);
        waitUntil(() -> "网络错误，请重试".equals(toast()));
        System.setProperty("ddjd.server", "127.0.0.1:" + server.port());
        ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).performClick();
        waitUntil(() -> list.getCount() == 20);
        list.setSelection(1);
        waitUntil(() -> list.getFirstVisiblePosition() <= 1);
        // ACTION_DOWN at y 10, then MOVE and UP at y 600, is a downward drag from the top of the
        // list. This refresh cuts the list back to the first page of 17 rows.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 600, 0));
        waitUntil(() -> list.getCount() == 17);

        click(act, R.id.iv_header_right);
        assertEquals(SearchSchoolActivity.class.getName(), waitForStartedClass());
        list.performItemClick(null, 0, 0); // the refresh header is no school
        // Position 1 is the first school. The list is still sorted by distance descending, and
        // that school is s17, a non-partner.
        list.performItemClick(null, 1, 0);
        Intent detail = waitForStarted();
        assertEquals(SchoolDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("s17", detail.getStringExtra("school_id"));
        assertFalse(detail.getBooleanExtra("isPartner", true));
    }

    @Test
    public void withoutAFixTheErrorIsShownAndTheSchoolsComeWithoutDistance() throws Throwable {
        signIn(LEARNER);
        System.setProperty("ddjd.location", "none");
        try {
            SelectSchoolActivity act = start(SelectSchoolActivity.class);
            ListView list = (ListView) act.findViewById(R.id.lv_activity_school);
            waitUntil(() -> list.getCount() == 17);
            assertTrue(toast().startsWith("定位失败"));
            assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_school_distance).getVisibility());
        } finally {
            System.clearProperty("ddjd.location");
        }
    }
}
