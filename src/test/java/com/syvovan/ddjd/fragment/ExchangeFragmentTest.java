/*
 * Checks the friends tab of MainActivity. A signed-in learner's friends load from the test server
 * into an ExpandableListView by group, each with a photo fetched from the server, and tapping a
 * friend opens a RongIM chat. A user with none gets a toast and an empty list. The list and its
 * adapter exist only after the tab's load, hence the first wait.
 */
package com.syvovan.ddjd.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.MainActivity;
import com.syvovan.ddjd.R;

import org.junit.Test;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;

public class ExchangeFragmentTest extends AppTestBase {
    @Test
    public void friendsShowGroupedWithPhotosAndATapOpensTheChat() throws Throwable {
        signIn(LEARNER);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rl_main_exchange);
        waitUntil(() -> main.findViewById(R.id.elv_fragment_exchange) != null
                && ((ExpandableListView) main.findViewById(R.id.elv_fragment_exchange)).getExpandableListAdapter() != null);
        ExpandableListView list = main.findViewById(R.id.elv_fragment_exchange);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(3, adapter.getGroupCount());
        assertEquals("驾校同学", adapter.getGroup(1));
        assertEquals(2, adapter.getChildrenCount(1));
        // A null convertView makes the adapter build a fresh row, so the row is read without
        // scrolling or expanding the list.
        View friend = adapter.getChildView(1, 0, false, null, list);
        assertEquals("李娜", ((TextView) friend.findViewById(R.id.tv_exchange_member_nickName)).getText().toString());
        ImageView photo = friend.findViewById(R.id.iv_exchange_portrait);
        waitUntil(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 120); // the server's 120x90 picture

        // performItemClick takes a flat position, which counts group and child rows together, so
        // the packed position of group 1, child 1 is converted first.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
        list.performItemClick(null, flat, 0);
        assertEquals("1003", RongIM.getInstance().getLastChatTargetId());
        assertEquals("王强", RongIM.getInstance().getLastChatTitle());
    }

    @Test
    public void aUserWithoutFriendsIsTold() throws Throwable {
        signIn(NEWCOMER);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rl_main_exchange);
        waitUntil(() -> "暂无好友".equals(toast()));
        assertEquals(0, ((ExpandableListView) main.findViewById(R.id.elv_fragment_exchange)).getExpandableListAdapter().getGroupCount());
    }
}
