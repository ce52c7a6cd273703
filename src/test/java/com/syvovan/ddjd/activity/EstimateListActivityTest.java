/*
 * Opens the review list the way the school detail does, through its more link, and checks the rows
 * the server returns for one school. It then opens the list directly for a school that has no
 * reviews and expects the no-data toast.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.model.Estimate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class EstimateListActivityTest extends AppTestBase {
    @Test
    public void theSchoolsReviewsAreListedAndNoneShowNoData() throws Throwable {
        signIn(LEARNER);
        click(SchoolDetailActivityTest.open("s01", true), R.id.tv_activity_school_detail_estimate_more);
        EstimateListActivity reviews = start(EstimateListActivity.class, waitForStarted());
        ListView list = (ListView) reviews.findViewById(R.id.lv_activity_estimate_list);
        // The list fills asynchronously, so the test waits for all six rows before reading either
        // the row views or the Estimate objects behind them.
        waitUntil(() -> list.getCount() == 6);
        assertEquals("小刘", ((TextView) list.getChildAt(1).findViewById(R.id.tv_estimate_name)).getText().toString());
        assertEquals("一次就过了，推荐。", ((Estimate) list.getItemAtPosition(4)).getEvaluate());

        start(EstimateListActivity.class, new Intent(RuntimeEnvironment.getApplication(), EstimateListActivity.class).putExtra("schoolId", "s09"));
        waitUntil(() -> "暂无数据".equals(toast()));
    }
}
