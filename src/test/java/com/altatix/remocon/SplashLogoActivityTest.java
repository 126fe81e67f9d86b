/*
 * Checks that the launcher screen hands over to login with a saved id and password filled in. The
 * preferences are written before the Phone is created and the app launched, and after 2500 ms of
 * pumping the login fields must show them.
 */
package com.altatix.remocon;

import android.content.Context;
import android.widget.EditText;

import com.altatix.remocon.login.LoginActivity;
import com.altatix.start.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashLogoActivityTest {

    @Test
    public void launcherLeadsToLoginWithTheSavedIdAndPassword() {
        // commit writes synchronously, so the values are stored before the launch reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("ALTATIX_REMOTE_EN", Context.MODE_PRIVATE).edit()
                .putString("com.altatix.login.id", "someone").putString("com.altatix.login.password", "secret").commit();
        Phone phone = new Phone();

        assertTrue(phone.launch() instanceof SplashLogoActivity);
        // Lets the splash screen's delay pass so the login screen comes up.
        phone.pump(2500);

        assertTrue(phone.top() instanceof LoginActivity);
        assertEquals("someone", ((EditText) phone.view("login_et_id")).getText().toString());
        assertEquals("secret", ((EditText) phone.view("login_et_password")).getText().toString());
    }
}
