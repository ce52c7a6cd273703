/*
 * Tests school search in two screens. SearchSchoolActivity loads six keyword suggestions and
 * starts SearchSchoolResultActivity with the "queryResult" extra when a query is submitted or a
 * keyword is tapped. The result screen lists the matching schools and passes school_id and
 * isPartner to the detail screen. Further checks: a result screen destroyed early must not receive
 * a location fix, and an offline keyword list shows its empty view until reload succeeds.
 */
package com.syvovan.ddjd.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.model.School;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Keyword suggestions (SearchSchoolActivity) and the matching schools (SearchSchoolResultActivity). */
public class SearchSchoolActivityTest extends AppTestBase {
    @Test
    public void aKeywordOrATypedQueryListsTheMatchingSchools() throws Throwable {
        signIn(LEARNER);
        SearchSchoolActivity search = start(SearchSchoolActivity.class);
        ListView keywords = (ListView) search.findViewById(R.id.lv_activity_search_school);
        waitUntil(() -> keywords.getAdapter() != null);
        assertEquals(6, keywords.getCount());
        ((SearchView) search.findViewById(R.id.sv_activity_search_school)).setQuery("龙城", true);
        // Submitting the typed query is checked only through the intent it starts. The keyword tap
        // below starts a second intent, and that one is used to open the result screen.
        assertEquals("龙城", waitForStarted().getStringExtra("queryResult"));
        keywords.performItemClick(null, 0, 0);

        // The query here comes from the tapped first keyword, not the typed text, as the header
        // text shows.
        SearchSchoolResultActivity found = start(SearchSchoolResultActivity.class, waitForStarted());
        assertEquals("阳光", SchoolDetailActivityTest.text(found, R.id.tv_activity_search_school_result));
        ListView list = (ListView) found.findViewById(R.id.lv_activity_search_school_result);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getCount());
        assertEquals("太原阳光驾校", ((School.SchoolListEntity) list.getItemAtPosition(0)).getName());
        list.performItemClick(null, 0, 0);
        Intent detail = waitForStarted();
        assertEquals("s01", detail.getStringExtra("school_id"));
        assertTrue(detail.getBooleanExtra("isPartner", false));
    }

    @Test
    public void leavingTheResultsBeforeTheFixStopsTheLocation() {
        // The screen is set up and destroyed with no idle time between them, so any fix it
        // requested could only arrive after it closed. Idling the main looper for a second then
        // gives such a callback the chance to run and log.
        Robolectric.buildActivity(SearchSchoolResultActivity.class).setup().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowLog.getLogsForTag("tag").isEmpty()); // no fix reached the closed screen
    }

    @Test
    public void noMatchShowsNoDataAndNoNetworkShowsTheReloadView() throws Throwable {
        signIn(LEARNER);
        start(SearchSchoolResultActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchSchoolResultActivity.class)
                .putExtra("queryResult", "北京"));
        waitUntil(() -> "暂无数据".equals(toast()));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the keyword screen shows its empty (reload) view instead of
        // loading. The saved NetworkInfo is restored before tapping reload so the retry can reach
        // the server and fill all six keywords.
        shadowOf(cm).setActiveNetworkInfo(null);
        SearchSchoolActivity search = start(SearchSchoolActivity.class);
        ListView keywords = (ListView) search.findViewById(R.id.lv_activity_search_school);
        assertEquals(View.VISIBLE, keywords.getEmptyView().getVisibility());
        shadowOf(cm).setActiveNetworkInfo(network);
        click(search, R.id.tv_reLoading);
        waitUntil(() -> keywords.getCount() == 6);
    }
}
