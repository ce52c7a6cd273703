/*
 * Checks the YYKSActivity screen: it opens a fixed start page in its WebView, its WebViewClient
 * loads followed links in that same view, Back steps back through the page history, and the
 * header's left button closes the screen.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class YYKSActivityTest extends AppTestBase {
    @Test
    public void showsTheExamPageKeepsItsLinksAndBackClosesIt() {
        YYKSActivity exam = start(YYKSActivity.class, new Intent(RuntimeEnvironment.getApplication(), YYKSActivity.class));
        WebView web = exam.findViewById(R.id.wv_activity_yyks);
        ShadowWebView page = shadowOf(web);
        assertEquals("http://www.baidu.com", page.getLastLoadedUrl());

        // A true return together with the new last loaded URL shows the client loads the link
        // itself instead of leaving it to another app.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.baidu.com/s?wd=exam"));
        assertEquals("http://www.baidu.com/s?wd=exam", page.getLastLoadedUrl());
        // The shadow reports no history by default, so canGoBack is set for the Back key to reach
        // goBack instead of finishing.
        page.setCanGoBack(true);
        exam.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(exam.isFinishing());

        click(exam, R.id.rl_header_left);
        assertTrue(exam.isFinishing());
    }
}
