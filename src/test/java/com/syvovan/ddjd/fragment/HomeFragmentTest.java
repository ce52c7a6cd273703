/*
 * Checks that the home tab's three entries each start their screen. The two arrays pair, by index,
 * each entry's view id with the activity class its click must start.
 */
package com.syvovan.ddjd.fragment;

import android.content.Intent;

import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.MainActivity;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.activity.SelectSchoolActivity;
import com.syvovan.ddjd.activity.YYKSActivity;
import com.syvovan.ddjd.activity.YYLCActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HomeFragmentTest extends AppTestBase {
    @Test
    public void entriesOpenFindSchoolBookPracticeAndBookExam() throws Throwable {
        signIn(LEARNER);
        MainActivity main = start(MainActivity.class);
        int[] entries = {R.id.tv_fragment_home_school, R.id.tv_fragment_home_yylc, R.id.tv_fragment_home_yyks};
        Class<?>[] screens = {SelectSchoolActivity.class, YYLCActivity.class, YYKSActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            // Each click is matched against the next started intent before the next click, so the
            // pairing holds by order.
            Intent started = waitForStarted();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
