/*
 * Covers the login settings screen and the hub onboarding flow with the product id set to the
 * Wi-Fi extender. setUp starts a hub, reaches the login screen and taps btn_right to open the
 * login settings, so every test begins there. joinNetwork goes through the hub's scanned networks
 * to the repeater wait dialog. Results are read back from the hub's onboarding record, from the
 * devices and SIP users it registered, and from the app's stored preferences through setting. The
 * tests cover input checks, registration for direct login, a user change, cancelling the wait,
 * passing names and passwords unchanged, and the list while a rescan ends.
 */
package com.altatix.remocon.login;

import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.altatix.remocon.NewUser;
import com.altatix.remocon.RoomActivity;
import com.altatix.remocon.common.Preference;
import com.altatix.remocon.common.Profile;
import com.altatix.start.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import hub.Hub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login settings and the hub's onboarding, on the Wi-Fi-extender product. */
@RunWith(RobolectricTestRunner.class)
public class HubSetupTest {

    private Hub hub;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        hub = Hub.start();
        phone = new Phone();
        // Set before login, so the extender's screens are the ones shown. productId is a static
        // field, so the value outlasts this test unless something resets it.
        Profile.productId = Profile.ID_WiFi_EXTENDER;
        NewUser.atLogin(phone, hub);
        phone.tap("btn_right");
    }

    @After
    public void tearDown() {
        hub.stop();
    }

    private String popup() {
        return ((TextView) phone.view("popup_tv_message")).getText().toString();
    }

    private String setting(String key) {
        // A missing key reads as the empty string.
        return Preference.getInstance(RuntimeEnvironment.getApplication()).getString(key, "");
    }

    /**
     * From the login settings, the hub's Wi-Fi list, then that network's row and the password if it
     * has one; true once the repeater wait shows.
     */
    private boolean joinNetwork(int row, String password) {
        phone.tap("login_setting_ap_network");
        // Waits until the list has one row per hub network, so row indexes into hub.networks.
        phone.until(() -> ((ListView) phone.view("ssid_list")).getCount() == hub.networks.size(), 5000);
        phone.item("ssid_list", row);
        // A null password means no password popup is expected for that row.
        if (password != null) {
            phone.type("popup_et_password", password);
            phone.tap("popup_btn_ok");
        }
        // Returns false if the wait dialog has not appeared within 5 s.
        return phone.until(() -> phone.dialog() instanceof TimeWaitDialog, 5000);
    }

    @Test
    public void loginSettingsSaveTheHostAndPortAndRefuseBadOnes() {
        // An empty host is refused first.
        phone.type("login_setting_et_hostname", "");
        phone.tap("login_setting_btn_save");
        assertEquals("Please enter the host name.", popup());
        phone.tap("popup_btn_ok");

        phone.type("login_setting_et_hostname", "hub.example");
        phone.type("login_setting_et_lan", "815");
        phone.tap("login_setting_btn_save");
        // A three-digit port is refused as too short.
        assertEquals("Please enter the port (at least 4 digits).", popup());
        phone.tap("popup_btn_ok");

        // Four digits are accepted, and saving returns to the login screen.
        phone.type("login_setting_et_lan", "8151");
        phone.tap("login_setting_btn_save");

        assertTrue(phone.top() instanceof LoginActivity);
        assertEquals("Host: hub.example", ((TextView) phone.view("login_tv_host")).getText().toString());
        assertEquals("8151", setting("com.altatix.login.lan_port"));
    }

    @Test
    public void onboardingRegistersThePhoneForDirectLogin() {
        assertTrue(joinNetwork(0, "secret123"));
        // The hub receives the network name, two numeric fields and the typed password, in that
        // order.
        assertArrayEquals(new String[] { "HomeAP", "6", "8", "secret123" }, hub.onboarding.repeater);
        phone.tap("popup_btn_ok");
        assertTrue(phone.top() instanceof APSettingActivity);

        phone.tap("ap_setting_btn_setup");
        // Setup is given 30 s, longer than the other waits.
        phone.until(() -> phone.top() instanceof APSettingEndActivity, 30000);
        assertTrue(phone.top() instanceof APSettingEndActivity);
        // The registration id, password and key that the app stored must match what the hub
        // registered, and the stored server login must match a SIP user the hub created.
        String id = setting("com.altatix.ap.device_register_id");
        assertArrayEquals(hub.devices.get(id), new String[] { setting("com.altatix.ap.device_register_pw"),
                setting("com.altatix.ap.device_register_key") });
        assertEquals(hub.sipUsers.get(setting("com.altatix.server.login.id")),
                setting("com.altatix.server.login.password"));
        // The last onboarding request ends with the reinit command, so nothing follows it.
        assertTrue(hub.onboarding.requests.get(hub.onboarding.requests.size() - 1).endsWith("webs_mib_reinit.chipsipcmd"));

        phone.tap("ap_setting_end_ok");
        // The credentials just registered then allow direct login into the room screen.
        phone.tap("login_check_direct_connect");
        phone.tap("login_btn");
        phone.until(() -> phone.top() instanceof RoomActivity, 5000);

        assertTrue(phone.top() instanceof RoomActivity);
    }

    @Test
    public void editUserChangesTheHubLoginOnlyWithTheRightOldOne() {
        phone.tap("login_setting_user_auth");
        phone.type("user_auth_et_id", "admin");
        phone.type("user_auth_et_password", "0000");
        phone.type("user_auth_et_new_id", "owner");
        phone.type("user_auth_et_new_password", "abcd");
        phone.tap("user_auth_btn_set");
        // A wrong old password is refused, and the popup says so.
        phone.until(() -> phone.dialog() != null && phone.screen().contains("Wrong ID"), 5000);
        assertEquals("Wrong ID or password.", popup());
        phone.tap("popup_btn_ok");

        // Only the old password is retyped; the new id and password still in their fields are then
        // accepted.
        phone.type("user_auth_et_password", "1234");
        phone.tap("user_auth_btn_set");
        phone.until(() -> phone.screen().contains("were changed"), 5000);

        // The change shows at the hub and in the app's stored login.
        assertArrayEquals(new String[] { "owner", "abcd" }, hub.onboarding.login);
        assertEquals("owner", setting("com.altatix.login.id"));
        assertEquals("abcd", setting("com.altatix.login.password"));
    }

    @Test
    public void backOnTheRepeaterWaitStopsItsCountdown() {
        assertTrue(joinNetwork(1, null));
        // Back cancels the wait. Idling the main looper for three minutes lets any countdown still
        // posted fire, yet the phone must stay on the network list.
        phone.back();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        phone.settle();

        assertTrue(phone.top() instanceof SSIDListActivity);
    }

    @Test
    public void namesAndPasswordsReachTheRepeaterAsTyped() {
        // A name with spaces, an ampersand and dots must reach the hub exactly as listed.
        hub.networks.add(new String[] { "Cafe & Co. 5G", "1", "WPA2-PSK AES" });
        hub.networks.add(new String[] { "", "3", "WPA-PSK TKIP" }); // a hidden network: its name line is empty
        // The password holds a space, slash, percent, question mark and hash, and these must reach
        // the hub unchanged.
        assertTrue(joinNetwork(2, "p@ss word/100%?#"));
        assertArrayEquals(new String[] { "Cafe & Co. 5G", "1", "8", "p@ss word/100%?#" }, hub.onboarding.repeater);
        // Two backs return to the network list for the next join.
        phone.back();
        phone.back();

        assertTrue(joinNetwork(3, "secret123"));
        // The empty name reaches the hub as an empty string, and the third field differs from the
        // previous network's.
        assertArrayEquals(new String[] { "", "3", "5", "secret123" }, hub.onboarding.repeater);
    }

    @Test
    public void aScanEndingWhileTheListScrollsLeavesItWhole() throws Exception {
        // Twenty extra networks make the list taller than the screen. They are removed after it
        // fills, so the next scan returns only the two base networks.
        for (int i = 0; i < 20; i++) {
            hub.networks.add(new String[] { "Net" + i, "1", "NO" });
        }
        phone.tap("login_setting_ap_network");
        ListView list = (ListView) phone.view("ssid_list");
        phone.until(() -> list.getCount() == 22, 5000);
        hub.networks.subList(2, 22).clear();

        // mHandler is read by reflection so the test can see when the scan posts message 200.
        Handler handler = ReflectionHelpers.getField(phone.top(), "mHandler");
        phone.view("ssid_list_button_scan").performClick(); // a tap that lets the main thread wait
        // Polls from the test thread at most 500 times, 10 ms apart, while the scan runs.
        for (int i = 0; i < 500 && !handler.hasMessages(200); i++) {
            Thread.sleep(10); // until the scan has ended: its last message, the progress dismissal (200), is queued
        }
        // Drags while the ended scan's messages are still queued; the list must then hold exactly
        // the two networks.
        phone.drag("ssid_list", 10, list.getHeight() - 10, 10, 10);

        assertEquals(2, list.getCount());
    }
}
