/*
 * Base class for the app's Robolectric tests. Before each test it starts a DdjdServer and
 * publishes its port as ddjd.server, and after the test it stops the server. signIn logs a learner
 * in over HTTP and stores the session in preferences under "info". ask reads cid and token from
 * there, so signIn must run first. The other helpers start activities, run the main looper until a
 * condition holds, pick up the next started activity, and read toasts and view texts.
 */
package com.syvovan.ddjd;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.User;
import com.syvovan.ddjd.server.DdjdServer;
import com.syvovan.ddjd.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh server replacement on loopback, which the app reaches through ddjd.server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Seeded learners (stubs/server/data/ddjd-data.json), password 123456. */
    protected static final String LEARNER = "13800000001", OTHER = "13800000002", NEWCOMER = "13800000003";
    protected DdjdServer server;

    @Before
    public void startServer() {
        server = DdjdServer.start(0);
        System.setProperty("ddjd.server", "127.0.0.1:" + server.port());
        x.image().clearMemCache(); // each test starts like a fresh process
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and its clock) until the condition holds, for up to ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The limit is wall-clock time, while each round advances the looper clock by 20 ms, so
        // delayed callbacks fire long before ten real seconds pass.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The short real sleep gives other threads, such as HTTP callbacks, time to post their
            // results to the looper.
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Signs the learner in with his password and saves the session as LoginActivity does. */
    protected Map<String, ?> signIn(String mobile) throws Throwable {
        MyHttpParams params = new MyHttpParams("http://203.0.113.10:8096/app_dudujiadao/client.do", "user_sign", "get_user_sign");
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("passWord", "123456");
        // getSync blocks until the reply arrives, and a failed request propagates as Throwable to
        // the caller.
        User user = new Gson().fromJson(x.http().getSync(params, String.class), User.class);
        Map<String, Object> map = new HashMap<>();
        map.put("isLoad", true);
        map.put("phone", mobile);
        map.put("cid", user.getCid());
        map.put("token", user.getToken());
        map.put("password", user.getClientUser().getPassWord());
        map.put("ryToken", user.getRyToken());
        map.put("name", user.getClientUser().getName());
        map.put("sex", user.getClientUser().getSex());
        map.put("birthday", user.getClientUser().getBirthday());
        map.put("portrait", user.getClientUser().getPhoto());
        map.put("lesson", user.getClientUser().getLesson());
        // Uses the same keys the app reads, so screens started afterwards find a signed-in
        // session.
        prefs().writeData("info", map);
        // Returns the copy read back from preferences, not the local map.
        return info();
    }

    /** Sends an action with the stored session (and the given name/value pairs) as the app does; answers the JSON. */
    protected static JsonObject ask(String object, String action, String... pairs) {
        MyHttpParams params = new MyHttpParams("http://203.0.113.10:8096/app/client.do", object, action);
        params.addBodyParameter("cid", (String) info().get("cid"));
        params.addBodyParameter("token", (String) info().get("token"));
        // Pairs alternate name and value: ask(o, a, "k1", "v1", "k2", "v2") adds k1=v1 and k2=v2.
        // An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) params.addBodyParameter(pairs[i], pairs[i + 1]);
        try {
            return JsonParser.parseString(x.http().getSync(params, String.class)).getAsJsonObject();
        } catch (Throwable e) {
            // Wrapping the checked Throwable lets tests call ask without declaring it.
            throw new IllegalStateException(e);
        }
    }

    protected static SharedPreferencesUtil prefs() {
        return new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
    }

    protected static Map<String, ?> info() {
        return prefs().readData("info");
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Waits for the next activity the app starts and answers its intent. */
    protected static Intent waitForStarted() {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand out the intent it found. Each call consumes
        // that entry, so the same start is not returned twice.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String waitForStartedClass() {
        return waitForStarted().getComponent().getClassName();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The text of the TextView with that id under root, or "" when there is none. */
    protected static String text(View root, int id) {
        TextView v = root.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing id gives a NullPointerException here.
        view.performClick();
    }
}
