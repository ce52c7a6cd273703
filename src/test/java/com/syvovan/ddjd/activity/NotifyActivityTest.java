/*
 * Lists the signed-in user's notices from the test server, checks the fields of the first row and
 * of the detail screen a tap on it opens, and checks that a user without notices gets a toast and
 * an empty adapter.
 */
package com.syvovan.ddjd.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NotifyActivityTest extends AppTestBase {
    /**
     * Joins the texts of the given TextViews in id order, separated by a bar, so one assertion
     * covers several fields; an id that is not found makes getText throw NullPointerException.
     */
    private static String texts(View v, int... ids) {
        StringBuilder b = new StringBuilder();
        // The bar goes in only once the builder holds text, so there is none before the first
        // field.
        for (int id : ids) b.append(b.length() > 0 ? "|" : "").append(((TextView) v.findViewById(id)).getText());
        return b.toString();
    }

    @Test
    public void theUsersNoticesAreListedAndATapOpensTheDetail() throws Throwable {
        signIn(LEARNER);
        ListView list = start(NotifyActivity.class).findViewById(R.id.lv_activity_notify);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("科目二考试安排|太原阳光驾校|2017-03-10", texts(first, R.id.tv_notify_title, R.id.tv_notify_schoolName, R.id.tv_notify_date));

        // A click on position 0 must start NotifyDetailActivity, which then shows the same notice
        // with its content added.
        list.performItemClick(first, 0, 0);
        View detail = start(NotifyDetailActivity.class, waitForStarted()).getWindow().getDecorView();
        assertEquals("科目二考试安排|太原阳光驾校|2017-03-10|您的科目二考试已安排在3月20日上午8:30，请携带身份证提前到考场候考。",
                texts(detail, R.id.tv_activity_notify_detail_title, R.id.tv_activity_notify_detail_schoolName,
                        R.id.tv_activity_notify_detail_time, R.id.tv_activity_notify_detail_content));
    }

    @Test
    public void aUserWithoutNoticesIsToldSo() throws Throwable {
        signIn(NEWCOMER);
        ListView list = start(NotifyActivity.class).findViewById(R.id.lv_activity_notify);
        waitUntil(() -> "暂无通知".equals(toast()));
        // The adapter exists even when there are no notices, so getCount reads zero instead of
        // failing.
        assertEquals(0, list.getAdapter().getCount());
    }
}
