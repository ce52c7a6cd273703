/*
 * Follows a school's coaches from SchoolDetailActivity to CoachListActivity and on to
 * CoachDetailActivity. It checks each coach row, the chat buttons (read back through RongIM's last
 * chat target and title), and the detail screen's profile and reviews. The second test covers the
 * empty cases: a school without coaches and a coach without reviews, each reported by a toast.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.model.Estimate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;

/** The coaches of a school (CoachListActivity) and a coach with his reviews (CoachDetailActivity). */
public class CoachListActivityTest extends AppTestBase {
    @Test
    public void theSchoolsCoachesOpenTheirDetailAndTheChat() throws Throwable {
        signIn(LEARNER);
        SchoolDetailActivity detail = SchoolDetailActivityTest.open("s01", true);
        ((ListView) detail.findViewById(R.id.lv_activity_school_detail_coach)).performItemClick(null, 1, 0);
        assertEquals("t0102", waitForStarted().getStringExtra("teacherId"));
        click(detail, R.id.tv_activity_school_detail_coach_more);
        CoachListActivity coaches = start(CoachListActivity.class, waitForStarted());
        ListView list = (ListView) coaches.findViewById(R.id.lv_activity_coach);
        // Rows arrive after an HTTP reply, so the count is waited for rather than asserted at
        // once.
        waitUntil(() -> list.getCount() == 6);
        // getChildAt(1) matches position 1 here because the list has not scrolled.
        View row = list.getChildAt(1);
        assertEquals("王建国", ((TextView) row.findViewById(R.id.tv_coach_lv_item_name)).getText().toString());
        assertEquals("教龄：3年", ((TextView) row.findViewById(R.id.tv_coach_lv_item_teachYears)).getText().toString());
        list.getChildAt(2).findViewById(R.id.iv_coach_lv_item_chat).performClick();
        assertEquals("t0102", RongIM.getInstance().getLastChatTargetId());
        assertEquals("刘丽华", RongIM.getInstance().getLastChatTitle());

        // Clicking the same row checked above opens the coach's detail screen.
        list.performItemClick(row, 1, 0);
        CoachDetailActivity coach = start(CoachDetailActivity.class, waitForStarted());
        ListView reviews = (ListView) coach.findViewById(R.id.lv_activity_coach_detail_estimate);
        waitUntil(() -> reviews.getCount() == 5);
        assertEquals("王建国", text(coach, R.id.tv_activity_coach_detail_name));
        assertEquals("3.8", text(coach, R.id.tv_activity_coach_detail_score));
        assertEquals("JL0001", text(coach, R.id.tv_activity_coach_detail_workNum));
        assertEquals("晋A1200", text(coach, R.id.tv_activity_coach_detail_carNum));
        assertEquals("李娜", ((Estimate) reviews.getItemAtPosition(2)).getUsername());
        click(coach, R.id.iv_activity_coach_detail_chat);
        assertEquals("t0101", RongIM.getInstance().getLastChatTargetId());
    }

    @Test
    public void noCoachesShowNoDataAndNoReviewsSaySo() throws Throwable {
        signIn(LEARNER);
        start(CoachListActivity.class, new Intent(RuntimeEnvironment.getApplication(), CoachListActivity.class).putExtra("schoolId", "s09"));
        waitUntil(() -> "暂无数据".equals(toast()));
        CoachDetailActivity coach = start(CoachDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CoachDetailActivity.class).putExtra("teacherId", "t0102"));
        waitUntil(() -> "暂无学员评价数据".equals(toast()));
        // The coach's name still shows when the review list is empty.
        assertEquals("刘丽华", text(coach, R.id.tv_activity_coach_detail_name));
    }
}
