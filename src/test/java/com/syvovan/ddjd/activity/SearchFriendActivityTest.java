/*
 * Tests friend search in SearchFriendActivity. A query submitted through the SearchView fills the
 * result ListView. Tapping a row opens a chat, which RongIM records as its last target and title.
 * A name with no match gives an empty list and a toast, and the cancel text finishes the screen.
 */
package com.syvovan.ddjd.activity;

import android.widget.ListView;
import android.widget.SearchView;

import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.model.FriendList;

import org.junit.Test;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchFriendActivityTest extends AppTestBase {
    /**
     * The adapter is cleared first so the wait below only ends when this query sets a new adapter,
     * not on one left from an earlier search. Passing true to setQuery submits the query as well
     * as typing it.
     */
    private static ListView search(SearchFriendActivity activity, String name) {
        ListView list = activity.findViewById(R.id.lv_activity_search_friend);
        list.setAdapter(null);
        ((SearchView) activity.findViewById(R.id.sv_activity_search_friend)).setQuery(name, true);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void aTypedNameListsTheMatchingFriendsAndATapOpensTheChat() throws Throwable {
        signIn(LEARNER);
        SearchFriendActivity activity = start(SearchFriendActivity.class);
        ListView list = search(activity, "王");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("王强", ((FriendList.UserListEntity) list.getAdapter().getItem(1)).getName());
        // Row 0 is the other match, not the one checked at index 1, so the chat target and title
        // belong to that row.
        list.performItemClick(null, 0, 0);
        assertEquals("t0101", RongIM.getInstance().getLastChatTargetId());
        assertEquals("王建国", RongIM.getInstance().getLastChatTitle());

        assertEquals(0, search(activity, "赵").getAdapter().getCount());
        assertEquals("没有找到该好友", toast());
        click(activity, R.id.tv_activity_search_friend_cancel);
        assertTrue(activity.isFinishing());
    }
}
