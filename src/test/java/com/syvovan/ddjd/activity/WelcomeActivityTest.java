package com.syvovan.ddjd.activity;

import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.MainActivity;
import com.syvovan.ddjd.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class WelcomeActivityTest extends AppTestBase {
    @Test
    public void freshInstallOpensLoginWhenTheCountdownEnds() {
        start(WelcomeActivity.class);
        assertEquals(LoginActivity.class.getName(), waitForStartedClass());
    }

    @Test
    public void signedInUserOpensMainOnATap() throws Throwable {
        signIn(LEARNER);
        WelcomeActivity welcome = start(WelcomeActivity.class);
        click(welcome, R.id.ll_activity_welcome);
        assertEquals(MainActivity.class.getName(), waitForStartedClass());
    }
}
