/*
 * Checks that ProtocolActivity loads the agreement page chosen by its type extra into its WebView,
 * that the header back button finishes the screen, and that a link opens in the same WebView,
 * where the back key first steps back through the page history instead of closing.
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

public class ProtocolActivityTest extends AppTestBase {
    /**
     * Every call starts a new activity carrying the type extra the screen reads.
     */
    private static ProtocolActivity open(String type) {
        return start(ProtocolActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProtocolActivity.class).putExtra("type", type));
    }

    @Test
    public void showsTheAgreementOfItsTypeAndBackClosesIt() {
        ProtocolActivity service = open("service");
        assertEquals("http://203.0.113.10:80/app_example/config/protocol.html",
                shadowOf((WebView) service.findViewById(R.id.wv_activity_protocol)).getLastLoadedUrl());
        click(service, R.id.rl_header_left);
        assertTrue(service.isFinishing());

        ProtocolActivity pay = open("pay");
        assertEquals("http://203.0.113.10:80/app_example/config/pay.html",
                shadowOf((WebView) pay.findViewById(R.id.wv_activity_protocol)).getLastLoadedUrl());
    }

    @Test
    public void aLinkOpensInThePageAndBackReturnsToTheAgreementFirst() {
        ProtocolActivity service = open("service");
        WebView web = service.findViewById(R.id.wv_activity_protocol);
        ShadowWebView page = shadowOf(web);
        // A true result means the client handles the link itself, and the last loaded URL shows it
        // was loaded into the same view.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "http://203.0.113.10:80/app_example/config/pay.html"));
        assertEquals("http://203.0.113.10:80/app_example/config/pay.html", page.getLastLoadedUrl());
        // canGoBack is set on the shadow so the key handler finds history to go back to.
        page.setCanGoBack(true);
        service.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, page.getGoBackInvocations());
        // The back key was spent on the page history, so the activity stays open.
        assertFalse(service.isFinishing());
    }
}
