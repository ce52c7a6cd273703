/*
 * Exercises the profile screen reached from MainActivity's mine tab, with native graphics so
 * bitmaps hold real pixels. openProfile keeps the MainActivity controller in main so a test can
 * stop or resume it later, and answer plays a child screen to its end and hands its result to the
 * profile. The tests edit name, gender and birthday that reach the server when the screen closes
 * even after the token expires, upload a cropped avatar and find it on the server and the mine
 * tab, and log out, which clears stored info and the cropped file.
 */
package com.syvovan.ddjd.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kevin.crop.view.UCropView;
import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.MainActivity;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.server.Store;
import com.syvovan.ddjd.widget.MessageDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.Consumer;

import io.rong.imkit.RongIM;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalDetailActivityTest extends AppTestBase {
    /**
     * Set by openProfile and used again after the profile closes, so any test that touches it must
     * call openProfile first.
     */
    private ActivityController<MainActivity> main;

    /** Signs in, opens the mine tab of MainActivity and from there the profile screen, as the app does. */
    private ActivityController<PersonalDetailActivity> openProfile() throws Throwable {
        signIn(LEARNER);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.rl_main_mine);
        shadowOf(main.get().getMainLooper()).idle();
        click(main.get(), R.id.iv_fragment_mine_redact);
        // Pausing and stopping main matches it going to the background while the profile is on
        // top; the avatar test restarts it later.
        main.pause().stop();
        // The profile is built from the intent that the mine tab's edit button started.
        return Robolectric.buildActivity(PersonalDetailActivity.class, waitForStarted()).setup();
    }

    /** Starts the screen of the request, lets the user act there and hands its result back to the caller. */
    private static <T extends Activity> void answer(Activity caller, Class<T> type, Intent request, Consumer<T> user) {
        T screen = Robolectric.buildActivity(type, request).setup().get();
        user.accept(screen);
        assertTrue(screen.isFinishing());
        // The finished screen's result code and intent are delivered to the caller as the answer
        // to request.
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static Bitmap shown(Activity a, int id) {
        // Expects a BitmapDrawable in the view; any other drawable makes the cast throw
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    private Store.User learner() {
        // Reads the learner straight from the server's store, so checks see what was really saved
        // and not what the app shows.
        return server.store().userByCid("1001");
    }

    private static Intent choosePicture(Activity personal) {
        click(personal, R.id.rl_activity_personal_portrait);
        // The portrait row opens a popup, and its pick entry starts the picture request whose
        // intent is returned for the test to answer.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_pick).performClick();
        return waitForStarted();
    }

    @Test
    public void nameGenderAndBirthdayAreSentWhenTheScreenCloses() throws Throwable {
        ActivityController<PersonalDetailActivity> c = openProfile();
        PersonalDetailActivity personal = c.get();
        assertEquals("张伟", text(personal, R.id.tv_activity_personal_name));
        click(personal, R.id.rl_activity_personal_name);
        answer(personal, SelectNameActivity.class, waitForStarted(), s -> {
            click(s, R.id.tv_header2_right);
            // The first save, before the field is changed, must show a MessageDialog and keep the
            // screen open.
            assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
            assertFalse(s.isFinishing());
            ((EditText) s.findViewById(R.id.et_activity_name)).setText("张小伟");
            click(s, R.id.tv_header2_right);
        });
        click(personal, R.id.rl_activity_personal_gender);
        answer(personal, SelectGenderActivity.class, waitForStarted(), s -> click(s, R.id.rl_activity_gender_women));
        click(personal, R.id.rl_activity_personal_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 1 is shown as 2, giving 2001-2-3.
        picker.updateDate(2001, 1, 3);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(personal.getMainLooper()).idle();
        assertEquals("张小伟 女 2001-2-3", text(personal, R.id.tv_activity_personal_name) + " "
                + text(personal, R.id.tv_activity_personal_gender) + " " + text(personal, R.id.tv_activity_personal_birthday));

        // The token is expired before the screen closes, yet the store check below expects the
        // edits to be saved.
        server.expireToken("1001");
        click(personal, R.id.rl_header_left);
        c.pause().stop().destroy();
        // The edits go out only as the activity is destroyed, so this wait follows destroy.
        waitUntil(() -> "张小伟".equals(info().get("name")));
        assertEquals("女 2001-2-3", learner().sex + " " + learner().birthday);
        // Signing in again returns the edited values both in the login answer and in stored info.
        assertEquals("张小伟 女 2001-2-3", signIn(LEARNER).get("name") + " " + info().get("sex") + " " + info().get("birthday"));
    }

    @Test
    public void aCroppedPictureIsUploadedAndShownAsTheAvatar() throws Throwable {
        ActivityController<PersonalDetailActivity> c = openProfile();
        PersonalDetailActivity personal = c.get();
        File picture = new File(personal.getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A plain 300 by 200 JPEG in the cache gives the gallery answer a real file to crop.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Bitmap usericon = shown(personal, R.id.civ_activity_personal_portrait);
        // A cancelled pick must start no further screen.
        shadowOf(personal).receiveResult(choosePicture(personal), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        shadowOf(personal).receiveResult(choosePicture(personal), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Save is tapped only once the crop view has loaded a drawable.
        answer(personal, SelectPortraitActivity.class, waitForStarted(), s -> {
            ImageView crop = ((UCropView) s.findViewById(R.id.cutview)).getCropImageView();
            waitUntil(() -> crop.getDrawable() != null);
            click(s, R.id.iv_image_save);
        });
        waitUntil(() -> "头像上传成功".equals(toast()));
        // assertNotSame compares object identity: it shows that a new bitmap was set, not that the
        // pixels differ.
        assertNotSame(usericon, shown(personal, R.id.civ_activity_personal_portrait));
        File cropped = new File(personal.getExternalFilesDir(null), "user_cropped.jpg");
        assertEquals(Uri.fromFile(cropped), RongIM.getInstance().getCurrentUserInfo().getPortraitUri());
        // The photo path the server stored is fetched back, and its bytes must equal the local
        // cropped file byte for byte.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + learner().photo).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
        }
        assertEquals(learner().photo, signIn(LEARNER).get("portrait"));

        c.pause().stop();
        // Restarting main returns to the mine tab, where the avatar is expected as a 200 by 200
        // bitmap.
        main.restart().resume();
        Bitmap mine = shown(main.get(), R.id.iv_fragment_mine_portrait);
        assertEquals("200x200", mine.getWidth() + "x" + mine.getHeight());
    }

    @Test
    public void logOutClearsTheDataExitsAndTheNextStartOpensLogin() throws Throwable {
        ActivityController<PersonalDetailActivity> c = openProfile();
        File cropped = new File(c.get().getExternalFilesDir(null), "user_cropped.jpg");
        // A one-byte file is written so that logout's deletion of the cropped avatar can be
        // checked.
        Files.write(cropped.toPath(), new byte[]{1});
        click(c.get(), R.id.btn_activity_personal_out);
        assertTrue(info().isEmpty() && !cropped.exists());
        // Logout must finish the profile and MainActivity both.
        assertTrue(c.get().isFinishing() && main.get().isFinishing());

        // closing sends the profile without a session: refused with res_code 2, and no re-login is possible
        c.pause().stop().destroy();
        // Waiting for the finished log, whatever the outcome, makes sure the refused request has
        // run before the checks below.
        waitUntil(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.contains("上传用户信息 onFinished")));
        assertTrue(info().isEmpty());
        // The refused request left the server's name unchanged.
        assertEquals("张伟", learner().name);

        start(WelcomeActivity.class);
        // With nothing stored, WelcomeActivity must go to LoginActivity.
        assertEquals(LoginActivity.class.getName(), waitForStartedClass());
    }
}
