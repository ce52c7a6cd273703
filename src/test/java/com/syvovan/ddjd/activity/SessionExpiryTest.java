/*
 * Signs in, expires the user's token on the server and then opens the coach list. The list filling
 * with more than two rows shows the request succeeded after renewal. The stored token differing
 * from the one signIn returned shows a new session was taken.
 */
package com.syvovan.ddjd.activity;

import android.widget.ListView;

import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.R;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertNotEquals;

/** A request answered with res_code 2 signs in again with the stored phone and password and is sent once more. */
public class SessionExpiryTest extends AppTestBase {
    @Test
    public void anExpiredTokenIsRenewedAndTheRequestResent() throws Throwable {
        Map<String, ?> session = signIn(LEARNER);
        server.expireToken("1001");
        CoachListActivity coaches = start(CoachListActivity.class);
        ListView list = (ListView) coaches.findViewById(R.id.lv_activity_coach);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        assertNotEquals(session.get("token"), info().get("token"));
    }
}
