/*
 * Runs the app once under Robolectric and prints the visible texts of each screen. It starts
 * DdjdServer and points the app at it through the ddjd.server property, then launches the
 * package's launch intent. It advances the main looper six seconds so the first screen's delayed
 * work can run, then shows whatever activity that screen started. The server is stopped in
 * finally, even when a screen fails.
 */
package com.syvovan.ddjd;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovan.ddjd.server.DdjdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app in its host, Robolectric, with the server replacement on loopback.
 * It launches the manifest's launcher intent, lets the welcome countdown run out and prints what the next screen shows.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        DdjdServer server = DdjdServer.start(0);
        System.setProperty("ddjd.server", "127.0.0.1:" + server.port());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity first = show(launch);
            // These are six seconds of looper time, not wall time; if the first screen started
            // nothing by then, only that screen is printed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            Intent next = shadowOf(first).getNextStartedActivity();
            if (next != null) {
                show(next);
            }
        } finally {
            server.stop();
        }
    }

    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume; half a second of looper time
        // then lets posted work fill the views.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("== " + type.getSimpleName());
        print(activity.getWindow().getDecorView());
        return activity;
    }

    private static void print(View view) {
        // An invisible or gone view hides its whole subtree, so its children are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their text is printed as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
