/*
 * Covers the school detail: a partner school shows combos, coaches and reviews with expand rows,
 * call, chat, share, map and the certificate popup, while a non-partner hides those sections and
 * an unknown id is answered with a toast. open and loaded are package-visible so other tests such
 * as EstimateListActivityTest reuse them. The last test opens BookShowActivity with a certificate
 * path and builds a two-finger gesture by hand to check pinch zoom.
 */
package com.syvovan.ddjd.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import cn.sharesdk.onekeyshare.OnekeyShare;
import io.rong.imkit.RongIM;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The school detail (SchoolDetailActivity, MapShowActivity) and the certificate screen (BookShowActivity). */
public class SchoolDetailActivityTest extends AppTestBase {
    /** Opens the detail as SelectSchoolActivity does and waits for the school or a message. */
    static SchoolDetailActivity open(String schoolId, boolean partner) {
        SchoolDetailActivity detail = start(SchoolDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SchoolDetailActivity.class).putExtra("isPartner", partner).putExtra("school_id", schoolId));
        // The wait ends on either outcome, a filled name for a known school or a toast for a
        // refused one, so open serves both.
        waitUntil(() -> text(detail, R.id.tv_activity_school_detail_schoolName).length() > 0 || toast() != null);
        return detail;
    }

    /** The picture from the server is shown, not the placeholder. */
    static boolean loaded(ImageView v) {
        // Compares the top-left pixel with the placeholder's; a loaded picture with the same
        // corner colour would still read as not loaded.
        int placeholder = BitmapFactory.decodeResource(v.getResources(), R.mipmap.img_loading).getPixel(0, 0);
        return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(0, 0) != placeholder;
    }

    static int count(Activity act, int id) {
        return ((ListView) act.findViewById(id)).getCount();
    }

    @Test
    public void aPartnerSchoolShowsItsListsAndContacts() throws Throwable {
        signIn(LEARNER);
        SchoolDetailActivity detail = open("s01", true);
        assertEquals("太原阳光驾校", text(detail, R.id.tv_activity_school_detail_schoolName));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_activity_school_detail_tag).getVisibility());
        for (int id : new int[]{R.id.lv_activity_school_detail_combo, R.id.lv_activity_school_detail_coach, R.id.lv_activity_school_detail_estimate}) {
            // Each list starts at three rows, and the more row expands the combos to four.
            assertEquals(3, count(detail, id));
        }
        click(detail, R.id.rl_activity_school_detail_more);
        assertEquals(4, count(detail, R.id.lv_activity_school_detail_combo));

        String intro = text(detail, R.id.tv_activity_school_detail_message);
        click(detail, R.id.rl_activity_school_detail_message_more);
        String full = text(detail, R.id.tv_activity_school_detail_message);
        // The intro is cut at 160 characters; expanding shows the full text starting with it, and
        // a second tap collapses it back.
        assertTrue(intro.length() == 160 && full.length() > 160 && full.startsWith(intro));
        click(detail, R.id.rl_activity_school_detail_message_more);
        assertEquals(intro, text(detail, R.id.tv_activity_school_detail_message));

        click(detail, R.id.iv_activity_school_detail_phone);
        ArrayList<View> ok = new ArrayList<>();
        // The dialog's confirm button is found by its text, so no view id is needed.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确认", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        Intent call = waitForStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Confirming starts an ACTION_CALL intent with the school's number as data.
        assertEquals("tel:0351-6000011", call.getDataString());

        click(detail, R.id.iv_activity_school_detail_chat);
        assertEquals("s01", RongIM.getInstance().getLastChatTargetId());
        assertEquals("太原阳光驾校", RongIM.getInstance().getLastChatTitle());
        click(detail, R.id.iv_header_right);
        assertEquals("嘟嘟驾道真好用，快来看看吧", OnekeyShare.getLastShown().getText());

        click(detail, R.id.iv_activity_school_detail_position);
        MapShowActivity map = start(MapShowActivity.class, waitForStarted());
        // Latitude and longitude are expected on two separate lines.
        assertEquals("纬度：37.88\n经度：112.562", text(map, R.id.tv_activity_map_show));

        click(detail, R.id.rl_activity_school_detail_book);
        PopupWindow book = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(book.isShowing());
        // The certificate popup loads its picture from the server, so the test waits until the
        // placeholder is replaced.
        waitUntil(() -> loaded((ImageView) book.getContentView().findViewById(R.id.iv_popup_window_book)));
    }

    @Test
    public void anOtherSchoolShowsOnlyItsBaseDataAndAnUnknownOneIsRefused() throws Throwable {
        signIn(LEARNER);
        SchoolDetailActivity detail = open("s09", false);
        assertEquals("太原坞城驾校", text(detail, R.id.tv_activity_school_detail_schoolName));
        for (int id : new int[]{R.id.iv_activity_school_detail_tag, R.id.ll_activity_school_detail_taocan, R.id.ll_activity_school_detail_coach,
                R.id.ll_activity_school_detail_estimate, R.id.rl_activity_school_detail_bus, R.id.rl_activity_school_detail_book}) {
            // All of these sections must be gone for a non-partner school.
            assertEquals(View.GONE, detail.findViewById(id).getVisibility());
        }
        open("s99", true);
        assertEquals("驾校不存在", toast());
    }

    /** Two fingers dx apart, the second one going down or moving. */
    private static MotionEvent fingers(int action, float dx) {
        // Pointer 0 stays at the origin and pointer 1 gets id 1 and x of dx, so dx is the distance
        // between the fingers.
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        p[1].id = 1;
        c[1].x = dx;
        // The event holds both pointers, with its down time at 0 and event time at 10.
        return MotionEvent.obtain(0, 10, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void theGivenCertificateIsShownAndZoomsByTouch() {
        BookShowActivity book = start(BookShowActivity.class, new Intent(RuntimeEnvironment.getApplication(), BookShowActivity.class)
                .putExtra("certificate", "/images/cert/s01.png"));
        assertEquals("授权书", text(book, R.id.tv_header_title));
        ImageView photo = (ImageView) book.findViewById(R.id.iv_activity_book_show);
        waitUntil(() -> loaded(photo));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The second finger, index 1 in the action, lands 100 away and then moves to 200, so the
        // finger distance doubles and a scale of 2 is expected.
        photo.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        photo.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 200));
        float[] m = new float[9];
        photo.getImageMatrix().getValues(m);
        assertEquals(2f, m[Matrix.MSCALE_X], 0.01f);
        click(book, R.id.rl_header_left);
        // The header back button finishes the certificate screen.
        assertTrue(book.isFinishing());
    }
}
