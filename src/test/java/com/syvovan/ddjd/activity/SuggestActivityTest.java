/*
 * Tests the complaint and suggestion screen. Covered: the commit button's enable rule and the
 * refusal of blank text, a suggestion sent with its type, school and anonymity, and a repeated
 * complaint keeping its first target. The "mine" sub-tab lists the user's complaints with replies,
 * and a complaint can be marked solved from its detail screen or from the list, even after the
 * token expires. Also checked are the toasts for a user with no complaints and for an empty server
 * answer. Assertions read the server's stored data directly, where the newest complaint sits at
 * index 0.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.model.MineComplain;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SuggestActivityTest extends AppTestBase {
    /** The texts of the views with these ids, joined by spaces. */
    private static String texts(View v, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(b.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
        return b.toString();
    }

    /** Opens the "mine" sub-tab and waits for its list of complaints. */
    private static ListAdapter myComplaints(SuggestActivity suggest) {
        click(suggest, R.id.btn_activity_suggest_mine);
        // Idles first so pending main-thread work from the tab switch runs before the list view is
        // looked up.
        shadowOf(suggest.getMainLooper()).idle();
        ListView list = suggest.findViewById(R.id.xlv_fragment_mysuggest);
        waitUntil(() -> list.getAdapter() != null);
        // The list wraps its adapter with header and footer rows. Unwrapping it makes index 0 the
        // first complaint, not the header.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private JsonObject complaint(int i) {
        // Reads the server's stored seed rather than asking through the app, so a check sees
        // exactly what a request wrote.
        return server.store().seed.getAsJsonArray("complaints").get(i).getAsJsonObject();
    }

    @Test
    public void aSuggestionIsSentAndABlankTextIsRefused() throws Throwable {
        signIn(LEARNER);
        SuggestActivity suggest = start(SuggestActivity.class);
        assertEquals("张伟", texts(suggest.getWindow().getDecorView(), R.id.tv_fragment_tsjy_username));
        Button commit = suggest.findViewById(R.id.btn_fragment_tsjy);
        EditText input = suggest.findViewById(R.id.et_fragment_tsjy);
        // Typing and then clearing fires the text watcher with an empty string, which must leave
        // commit disabled. Whitespace-only text is then sent and ends in the failure toast.
        input.setText("x");
        input.setText("");
        assertFalse(commit.isEnabled());
        input.setText("   ");
        commit.performClick();
        waitUntil(() -> "投诉失败，请重新投诉".equals(toast()));

        // The stored record below expects com_type advice, type school and anonymous yes; this
        // icon, the spinner's second entry and the checkbox set them.
        click(suggest, R.id.iv_fragment_tsjy_jy);
        ((Spinner) suggest.findViewById(R.id.sp_fragment_tsjy)).setSelection(1);
        // Idles so the spinner's selection callback runs before the checkbox is ticked.
        shadowOf(suggest.getMainLooper()).idle();
        click(suggest, R.id.cb_isanonymous);
        input.setText("希望周末增加班车");
        commit.performClick();
        waitUntil(() -> "建议已提交".equals(toast()));
        // A successful send clears the input for the next entry.
        assertEquals("", input.getText().toString());
        JsonObject c = complaint(0);
        assertEquals("希望周末增加班车 advice school yes 太原阳光驾校 1001", String.join(" ", c.get("content").getAsString(),
                c.get("com_type").getAsString(), c.get("type").getAsString(), c.get("anonymous").getAsString(),
                c.get("schoolName").getAsString(), c.get("userId").getAsString()));
    }

    @Test
    public void aSecondComplaintToTheFirstTargetKeepsItsTarget() throws Throwable {
        signIn(LEARNER);
        SuggestActivity suggest = start(SuggestActivity.class);
        EditText input = suggest.findViewById(R.id.et_fragment_tsjy);
        input.setText("班车太少");
        click(suggest, R.id.btn_fragment_tsjy);
        // Counting toasts rather than matching text lets the second submit wait for its own toast,
        // even though both show the same message.
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        input.setText("教练迟到");
        click(suggest, R.id.btn_fragment_tsjy);
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("投诉已提交", toast());
        // The second complaint was stored with type plat, the same target the first one used.
        assertEquals("教练迟到 plat", complaint(0).get("content").getAsString() + " " + complaint(0).get("type").getAsString());
    }

    @Test
    public void myComplaintsShowTheRepliesAndOneMarkedSolvedInItsDetailShowsSolved() throws Throwable {
        signIn(LEARNER);
        SuggestActivity suggest = start(SuggestActivity.class);
        ListAdapter list = myComplaints(suggest);
        assertEquals(2, list.getCount());
        assertEquals("匿名 解决", texts(list.getView(0, null, null), R.id.tv_mycomplain_user, R.id.tv_mycomplain_issolved));
        assertEquals("张伟 已解决 太原阳光驾校 回复 张伟：已增加周末班教练车3台，感谢您的反馈。", texts(list.getView(1, null, null),
                R.id.tv_mycomplain_user, R.id.tv_mycomplain_issolved, R.id.tv_mycomplain_school, R.id.tv_mycomplain_replycontent));

        // nothing in the app starts ComplainDetail: it is started by its intent with a complaint of that list
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplainDetail.class)
                .putExtra("complainDetail", (MineComplain.ComplainMessEntity) list.getItem(0));
        Button state = start(ComplainDetail.class, intent).findViewById(R.id.tv_complaindetail_issolved);
        assertEquals("未解决", state.getText().toString());
        // Expiring the token before the tap makes the solve request also go through renewal.
        server.expireToken("1001");
        state.performClick();
        // The button switches to solved and is disabled. The server record and a fresh load of the
        // "mine" list must agree with it.
        waitUntil(() -> "已解决".equals(state.getText().toString()));
        assertFalse(state.isEnabled());
        assertEquals("已解决", complaint(0).get("status").getAsString());
        assertEquals("已解决", texts(myComplaints(suggest).getView(0, null, null), R.id.tv_mycomplain_issolved));
    }

    @Test
    public void aComplaintSolvedInTheListIsSolvedOnTheServer() throws Throwable {
        signIn(LEARNER);
        SuggestActivity suggest = start(SuggestActivity.class);
        server.expireToken("1001");
        // Tapping the status on a list row solves that complaint without the detail screen, again
        // across an expired token.
        myComplaints(suggest).getView(0, null, null).findViewById(R.id.tv_mycomplain_issolved).performClick();
        waitUntil(() -> "已解决".equals(complaint(0).get("status").getAsString()));
        assertEquals("已解决", texts(myComplaints(suggest).getView(0, null, null), R.id.tv_mycomplain_issolved));
    }

    @Test
    public void aUserWithoutComplaintsIsToldSo() throws Throwable {
        signIn(OTHER);
        click(start(SuggestActivity.class), R.id.btn_activity_suggest_mine);
        waitUntil(() -> "还没有投诉信息".equals(toast()));
    }

    @Test
    public void anEmptyAnswerForMyComplaintsIsShownAsAFailure() throws Throwable {
        signIn(LEARNER);
        SuggestActivity suggest = start(SuggestActivity.class);
        // A local HttpServer on a free loopback port answers every path with status 200 and no
        // body (length -1). Pointing ddjd.server at it gives the list request an empty answer.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", ex -> {
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        empty.start();
        System.setProperty("ddjd.server", "127.0.0.1:" + empty.getAddress().getPort());
        try {
            click(suggest, R.id.btn_activity_suggest_mine);
            waitUntil(() -> "获取列表失败,请重试".equals(toast()));
        } finally {
            // The finally stops the empty server even when the wait fails.
            empty.stop(0);
        }
    }
}
