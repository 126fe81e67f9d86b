/*
 * Checks what the login screen does for direct login to the hub, a refused device, a dropped link,
 * no network, and the demo. Each test starts a hub and brings a phone to the login screen.
 * directLogin ticks the direct-connect box before tapping login. Results are read from the top
 * activity, the hub's frame log and the popup message.
 */
package com.altatix.remocon.login;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.altatix.remocon.NewUser;
import com.altatix.remocon.MainPagerActivity;
import com.altatix.smarthome.cn.apsys.R;
import com.altatix.start.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import hub.Hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Hub hub;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        hub = Hub.start();
        phone = NewUser.atLogin(new Phone(), hub);
    }

    @After
    public void tearDown() {
        hub.stop();
    }

    private void directLogin() {
        phone.tap("login_check_direct_connect");
        phone.tap("login_btn");
    }

    private String popup() {
        return ((TextView) phone.view("popup_tv_message")).getText().toString();
    }

    @Test
    public void directLoginOpensTheHomeScreen() {
        directLogin();
        phone.until(() -> phone.top() instanceof MainPagerActivity, 5000);

        assertTrue(phone.top() instanceof MainPagerActivity);
        assertTrue(hub.log.get(0).startsWith("ff 99"));
    }

    @Test
    public void refusedLoginShowsTheWrongIdPopup() {
        // An entry for this id with these credentials is expected to make the hub refuse the
        // login.
        hub.devices.put("02:00:00:00:00:00", new String[] { "0123456789abcdef", "KEY" });

        directLogin();
        // Waits until the hub has seen the attempt, then pumps 1 s so the refusal popup can show.
        phone.until(() -> hub.log.size() > 0, 5000);
        phone.pump(1000);

        assertTrue(phone.top() instanceof LoginActivity);
        String wrong = phone.top().getString(R.string.alert_wrong_id_password);
        boolean shown = false;
        // Searches every dialog shown so far, not only the latest, for the wrong-id message.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) d.findViewById(R.id.popup_tv_message);
            shown |= message != null && wrong.equals(message.getText().toString());
        }
        assertTrue(shown);
    }

    @Test
    public void droppedLinkBringsBackTheLoginScreen() {
        directLogin();
        phone.until(() -> phone.top() instanceof MainPagerActivity, 5000);
        // Cutting the link must bring the login screen back with the lost-connection popup.
        hub.drop();
        phone.until(() -> phone.top() instanceof LoginActivity, 5000);

        assertTrue(phone.top() instanceof LoginActivity);
        assertEquals("Device connection was lost", popup());
    }

    @Test
    public void loginOnATabletWithoutMobileRadioAndWifiOffSaysTheNetworkIsDown() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is reported disconnected and there is no mobile network info at all, so login must
        // show the network-down alert.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);

        phone.tap("login_btn");

        assertEquals(phone.top().getString(R.string.alert_network_disconnect), popup());
    }

    @Test
    public void demoOpensTheHomeScreenWithoutAHub() {
        // Stopping the hub first shows that the demo needs no connection.
        hub.stop();

        phone.tap("login_btn_demo");

        assertTrue(phone.top() instanceof MainPagerActivity);
    }
}
