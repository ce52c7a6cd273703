/*
 * Checks that starting CommonService refreshes the saved user info from the server, and that
 * without a signed-in session it asks nothing. staleInfo signs in and then overwrites the saved
 * info with an old name, an empty portrait and an old token, so assertRefreshed can see each field
 * replaced by the server's.
 */
package com.syvovan.ddjd.service;

import android.content.Intent;

import com.syvovan.ddjd.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** AppHelper.updateUserInfo as CommonService calls it (started by its intent, as the system does). */
public class CommonServiceTest extends AppTestBase {
    private void staleInfo() throws Throwable {
        signIn(LEARNER);
        Map<String, Object> old = new HashMap<>();
        old.put("name", "旧名字");
        old.put("portrait", "");
        old.put("token", "old");
        prefs().writeData("info", old);
    }

    private void assertRefreshed() {
        waitUntil(() -> "张伟".equals(info().get("name")));
        assertEquals("/images/user/1001.png", info().get("portrait"));
        assertEquals(server.store().userByCid("1001").token, info().get("token"));
    }

    @Test
    public void startingTheServiceRefreshesTheSavedUserInfo() throws Throwable {
        staleInfo();
        // create then startCommand, with flags 0 and start id 1, runs the lifecycle the system
        // runs when it starts the service.
        Robolectric.buildService(CommonService.class, new Intent(RuntimeEnvironment.getApplication(), CommonService.class))
                .create().startCommand(0, 1);
        assertRefreshed();
    }

    @Test
    public void withoutASavedSessionTheServiceAsksNothing() {
        Robolectric.buildService(CommonService.class).create().startCommand(0, 1);
        assertTrue(info().isEmpty());
        // The seed user's token staying null shows no sign-in reached the server.
        assertNull(server.store().userByCid("1001").token);
    }
}
