/*
 * Runs the SMS login: it asks the test server for the learner's code, first submits a code that
 * cannot match and expects the error toast with no token stored, then submits the real code. On
 * success the login screen must finish, the next started intent must target MainActivity, and the
 * stored info must hold the learner's cid, phone, name and a token. Starting MainActivity from
 * that intent finally checks the home title and that HomeFragment is shown.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.MainActivity;
import com.syvovan.ddjd.R;
import com.syvovan.ddjd.fragment.HomeFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTestBase {
    @Test
    public void aWrongCodeIsRefusedAndTheRightOneOpensTheHomeTab() {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_activity_login_phone)).setText(LEARNER);
        click(login, R.id.btn_activity_login_getCode);
        waitUntil(() -> server.smsCode(LEARNER) != null);
        String code = server.smsCode(LEARNER);

        ((EditText) login.findViewById(R.id.et_activity_login_vCode)).setText(code.equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_activity_login);
        waitUntil(() -> toast() != null);
        assertEquals("验证码错误", toast());
        assertFalse(login.isFinishing());
        assertNull(info().get("token"));

        ((EditText) login.findViewById(R.id.et_activity_login_vCode)).setText(code);
        click(login, R.id.btn_activity_login);
        Intent main = waitForStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1001", info().get("cid"));
        assertEquals(LEARNER, info().get("phone"));
        assertEquals("张伟", info().get("name"));
        assertNotNull(info().get("token"));
        assertTrue(login.isFinishing());

        // MainActivity is started from the intent that login produced, so whatever login put into
        // it reaches the home screen.
        MainActivity home = start(MainActivity.class, main);
        assertEquals(home.getString(R.string.main_home), ((TextView) home.findViewById(R.id.tv_header_title)).getText().toString());
        assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
    }
}
