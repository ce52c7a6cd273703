/*
 * Checks MainActivity after a sign-in. It covers the user info handed to RongIM and what each of
 * the four tab buttons changes on screen. It also checks that switching hides and shows the same
 * fragment instances rather than creating new ones, and that they return after recreation with
 * home showing. Further tests check that the order tab's title follows the stored appoint_id, and
 * that back finishes other open activities too.
 */
package com.syvovan.ddjd;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovan.ddjd.activity.ProtocolActivity;
import com.syvovan.ddjd.fragment.ExchangeFragment;
import com.syvovan.ddjd.fragment.HomeFragment;
import com.syvovan.ddjd.fragment.MineFragment;
import com.syvovan.ddjd.fragment.OrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {
    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_header_title)).getText().toString();
    }

    private static void tab(MainActivity main, int id) {
        click(main, id);
        // Idling runs the fragment transaction and any posted view updates before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Fragment> tabs(MainActivity main) {
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment || f instanceof OrderFragment || f instanceof ExchangeFragment || f instanceof MineFragment) tabs.add(f);
        }
        return tabs;
    }

    @Test
    public void connectsToImAndSwitchesTabsKeepingEachFragment() throws Throwable {
        signIn(LEARNER);
        // Clearing the user info first makes the wait below depend on this activity's own
        // connection.
        RongIM.getInstance().setCurrentUserInfo(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitUntil(() -> RongIM.getInstance().getCurrentUserInfo() != null);
        UserInfo me = RongIM.getInstance().getCurrentUserInfo();
        assertEquals("1001", me.getUserId());
        assertEquals("张伟", me.getName());
        assertTrue(me.getPortraitUri().toString().endsWith("user_cropped.jpg"));
        assertTrue(RongIM.getInstance().getMessageAttachedUserInfo());
        Fragment home = tabs(main).get(0);

        tab(main, R.id.rl_main_order);
        assertEquals("预约", title(main));
        // The selected tab's icon is disabled while the other icons stay enabled.
        assertFalse(main.findViewById(R.id.iv_main_order).isEnabled());
        assertTrue(main.findViewById(R.id.iv_main_home).isEnabled());
        assertEquals(main.getResources().getColor(R.color.themeColor), ((TextView) main.findViewById(R.id.tv_main_order)).getCurrentTextColor());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_main_2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_main_1).getVisibility());

        tab(main, R.id.rl_main_exchange);
        assertEquals("交流", title(main));
        assertFalse(main.findViewById(R.id.iv_main_exchange).isEnabled());

        tab(main, R.id.rl_main_mine);
        View header = main.findViewById(R.id.activity_main_header);
        // On the mine tab the shared header is gone and the fragment container's top margin drops
        // below 10 px.
        assertEquals(View.GONE, header.getVisibility());
        assertFalse(main.findViewById(R.id.iv_main_mine).isEnabled());
        assertTrue(((RelativeLayout.LayoutParams) main.findViewById(R.id.ll_main_fragment).getLayoutParams()).topMargin < 10);

        tab(main, R.id.rl_main_order);
        tab(main, R.id.rl_main_home);
        assertEquals("首页", title(main));
        assertEquals(View.VISIBLE, header.getVisibility());
        List<Fragment> tabs = tabs(main);
        assertEquals(4, tabs.size());
        assertSame(home, tabs.get(0));
        // Only the home fragment is shown; the others are hidden, not removed.
        for (Fragment f : tabs) assertEquals(f != home, f.isHidden());
        assertSame(tabs.get(1), main.getOrderFragment());

        // After recreation the instances are new, so visibility is checked by type instead of
        // identity.
        main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        tabs = tabs(main);
        assertEquals(4, tabs.size());
        for (Fragment f : tabs) assertEquals(!(f instanceof HomeFragment), f.isHidden());
    }

    @Test
    public void orderTabIsTitledRescheduleOnlyWhileOneIsPending() throws Throwable {
        signIn(LEARNER);
        // With an empty appoint_id the plain title shows; switching away and back makes
        // MainActivity read the changed value.
        prefs().writeData("info", Map.<String, Object>of("appoint_id", ""));
        MainActivity main = start(MainActivity.class);
        tab(main, R.id.rl_main_order);
        assertEquals("预约", title(main));

        prefs().writeData("info", Map.<String, Object>of("appoint_id", "1"));
        tab(main, R.id.rl_main_home);
        tab(main, R.id.rl_main_order);
        assertEquals("改签", title(main));
    }

    @Test
    public void backExitsTheWholeApp() throws Throwable {
        signIn(LEARNER);
        MainActivity main = start(MainActivity.class);
        // A second activity is opened so the test can see that back finishes more than the main
        // screen.
        ProtocolActivity other = start(ProtocolActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProtocolActivity.class).putExtra("type", "service"));
        // Back is sent as a down event followed by an up event, the way a real key press arrives.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }
}
