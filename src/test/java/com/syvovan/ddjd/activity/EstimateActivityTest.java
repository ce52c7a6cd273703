/*
 * Drives EstimateActivity through the rate helper, which opens a fresh screen with an estimateType
 * extra, sets the stars and words and taps submit, and then checks the outcome against the test
 * server's review lists. Server answers are counted from lines the activity logs under the tag
 * TAG, so each wait on answers expects a running total for the test rather than a fresh count. The
 * second test shows an enrolment review being refused until the server gets the payment notice for
 * the newcomer's order.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static com.syvovan.ddjd.activity.AffirmOrderActivityTest.*;
import static org.junit.Assert.assertEquals;

/** Rating the learner's school or coach: the review then heads that school's or coach's reviews. */
public class EstimateActivityTest extends AppTestBase {
    @Test
    public void aReviewOfTheSchoolOrTheCoachAppearsInTheirReviews() throws Throwable {
        signIn(LEARNER);
        // Empty words must be refused on the screen itself, which the toast wait below confirms,
        // before any real review is sent.
        EstimateActivity school = rate("报名", 4, "");
        assertEquals("驾校评价", text(school, R.id.tv_activity_estimate_object));
        waitUntil(() -> "请填写评价内容".equals(toast()));
        rate("报名", 4, "场地大");
        waitUntil(() -> answers("评价成功") == 1);
        // The new review must head the school's list with the learner's name; the expected string
        // shows that fields joins the named keys with slashes.
        assertEquals("场地大/4.0/张伟", fields(send("evaluate", "get_evaluate_list", "schoolId", "s01").getAsJsonArray("teacher_list").get(0).getAsJsonObject(), "evaluate,score,username"));
        assertEquals("教练评价", text(rate("预约", 5, "讲解细致"), R.id.tv_activity_estimate_object));
        // The total is cumulative: 2 means both the school review and this coach review got a
        // success answer.
        waitUntil(() -> answers("评价成功") == 2);
        assertEquals("讲解细致/5.0", fields(send("teacher", "show_teacher", "teacherId", "t0101").getAsJsonArray("evaluate_list").get(0).getAsJsonObject(), "evaluate,score"));
    }

    @Test
    public void aLearnerRatesTheSchoolHeEnrolledInOnceHisOrderIsPaid() throws Throwable {
        signIn(NEWCOMER);
        String order = order("p0101", "3600").get("id").getAsString();
        rate("报名", 5, "教练耐心");
        waitUntil(() -> answers("您还没有报名驾校") == 1);
        server.paymentNotice(order);
        rate("报名", 5, "教练耐心");
        waitUntil(() -> answers("评价成功") == 1);
        assertEquals("教练耐心/5.0/王强", fields(send("evaluate", "get_evaluate_list", "schoolId", "s01").getAsJsonArray("teacher_list").get(0).getAsJsonObject(), "evaluate,score,username"));
    }

    /**
     * Every call starts a new activity, so stars and words never carry over between calls, and the
     * type extra decides whether the school or the coach is rated.
     */
    private static EstimateActivity rate(String type, float stars, String words) {
        EstimateActivity screen = start(EstimateActivity.class, new Intent(RuntimeEnvironment.getApplication(), EstimateActivity.class).putExtra("estimateType", type));
        ((RatingBar) screen.findViewById(R.id.rb_activity_estimate_score)).setRating(stars);
        ((EditText) screen.findViewById(R.id.et_activity_estimate)).setText(words);
        click(screen, R.id.btn_activity_estimate);
        return screen;
    }

    private static long answers(String msg) {
        // Counts only success-callback lines that contain msg, so answers from other screens and
        // other messages are not counted.
        return ShadowLog.getLogsForTag("TAG").stream().filter(l -> l.msg.startsWith("EstimateActivity  onSuccess") && l.msg.contains(msg)).count();
    }
}
