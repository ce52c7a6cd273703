/*
 * Tests the splash screen. With no session, the end of the countdown opens LoginActivity. A screen
 * destroyed early starts nothing, even after six seconds of idle time. With a signed-in user, a
 * tap opens MainActivity without waiting for the countdown.
 */
package com.syvovan.ddjd.activity;

import android.os.Looper;

import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.MainActivity;
import com.syvovan.ddjd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends AppTestBase {
    @Test
    public void freshInstallOpensLoginWhenTheCountdownEnds() {
        start(WelcomeActivity.class);
        assertEquals(LoginActivity.class.getName(), waitForStartedClass());
    }

    @Test
    public void leavingBeforeTheCountdownEndsOpensNothing() {
        // The lifecycle is taken down to destroy before any idle time passes. Only a countdown
        // still running after leaving could start an activity during the six seconds.
        Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void signedInUserOpensMainOnATap() throws Throwable {
        signIn(LEARNER);
        WelcomeActivity welcome = start(WelcomeActivity.class);
        click(welcome, R.id.ll_activity_welcome);
        assertEquals(MainActivity.class.getName(), waitForStartedClass());
    }
}
