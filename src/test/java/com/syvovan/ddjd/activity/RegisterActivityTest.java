/*
 * Registers a new phone number with the SMS code from the test server, showing that a correct code
 * is still refused until the service agreement box is ticked, and that registering then opens
 * MainActivity and stores the phone, a token and isLoad.
 */
package com.syvovan.ddjd.activity;

import android.widget.EditText;

import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.MainActivity;
import com.syvovan.ddjd.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegisterActivityTest extends AppTestBase {
    /**
     * The number to register, used both to read its code from the server and to check the stored
     * phone.
     */
    private static final String PHONE = "13900000009";

    @Test
    public void theRightCodeCreatesTheAccountOnlyWithTheAgreementTicked() {
        RegisterActivity register = start(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.et_activity_register_phone)).setText(PHONE);
        click(register, R.id.btn_activity_register_getCode);
        waitUntil(() -> server.smsCode(PHONE) != null);
        ((EditText) register.findViewById(R.id.et_activity_register_vCode)).setText(server.smsCode(PHONE));

        click(register, R.id.btn_activity_register_register);
        // The agreement box starts unticked, so this first try is refused and no token is stored.
        assertEquals("请同意《嘟嘟驾道服务协议》", toast());
        assertNull(info().get("token"));

        click(register, R.id.cb_activity_register_tips);
        click(register, R.id.btn_activity_register_register);
        // Ticking the box and registering again must start MainActivity.
        assertEquals(MainActivity.class.getName(), waitForStartedClass());
        assertEquals(PHONE, info().get("phone"));
        assertNotNull(info().get("token"));
        assertTrue((Boolean) info().get("isLoad"));
    }
}
