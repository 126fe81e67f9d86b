/*
 * Logs in through the SIP relay instead of directly. setUp stores the hub address and points the
 * SIP proxy address and port at the hub's relay. Each test launches the app from scratch, so these
 * settings are read at startup. Tests check a login that then carries a pairing command, a host
 * name without a dot, and refused SIP credentials.
 */
package com.altatix.remocon.login;

import com.altatix.remocon.MainPagerActivity;
import com.altatix.remocon.common.ConfigData;
import com.altatix.start.Phone;
import com.ralnetix.tool.HexStr;
import com.sybevex.sip.SipInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import hub.Hub;
import hub.Relay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SipLoginTest {

    private Hub hub;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        hub = Hub.start();
        phone = new Phone();
        phone.setting(ConfigData.HUB_ADDRESS, hub.host());
        phone.setting(ConfigData.SIP_PROXY_IP, hub.host());
        phone.setting(ConfigData.SIP_PROXY_PORT, String.valueOf(Relay.PORT));
    }

    @After
    public void tearDown() {
        hub.stop();
    }

    @Test
    public void sipLoginOpensTheHomeScreenAndCarriesCommands() {
        // A device password is stored so the auth frame carries it; the log check below searches
        // for its hex form.
        phone.setting(ConfigData.DEVICE_REGISTER_PW, "0123456789abcdef");
        phone.launch();
        phone.until(() -> phone.top() instanceof LoginActivity, 10000);
        phone.tap("login_btn");
        phone.until(() -> phone.top() instanceof MainPagerActivity, 10000);
        assertTrue(phone.top() instanceof MainPagerActivity);
        assertTrue(hub.log.get(0).startsWith("ff 99"));
        // the device password, as the auth frame carries it, is not in the log
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Every log message from the run is searched for the hex of the password's bytes.
            assertFalse(item.msg, item.msg.contains(HexStr.ToString("0123456789abcdef".getBytes())));
        }

        phone.tap("layout_area_1");
        phone.menu("menu_pairing");
        // Choosing the first item and confirming with the system dialog's button1 sends the
        // pairing over the relay.
        phone.item("select_dialog_listview", 0);
        phone.tap("android:button1");
        phone.until(() -> "Pairing Success".equals(ShadowToast.getTextOfLatestToast()), 10000);

        assertEquals("[4/87/0]", hub.pairing.paired.toString());
        assertEquals("Pairing Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHostNameWithoutADotIsReachedInTheDefaultDomain() {
        phone.setting("com.altatix.login.host_name", "hub0001");
        phone.launch();
        phone.until(() -> phone.top() instanceof LoginActivity, 10000);
        phone.tap("login_btn");
        phone.until(() -> phone.top() instanceof MainPagerActivity, 10000);

        // A host name without a dot is called with the default domain appended; RecentCall holds
        // the name that was called.
        assertEquals("hub0001.smarthome-ddns.example", SipInfo.RecentCall);
    }

    @Test
    public void refusedSipCredentialsDoNotLogIn() {
        // The hub knows this SIP user with another password, so the stored credentials are
        // refused.
        hub.sipUsers.put("sipuser", "secret");
        phone.setting(ConfigData.SERVER_LOGIN_ID, "sipuser");
        phone.setting(ConfigData.SERVER_LOGIN_PASSWORD, "wrong");
        phone.launch();
        phone.until(() -> phone.top() instanceof LoginActivity, 10000);

        phone.tap("login_btn");
        // Waits until SIP has its own IP, which shows the attempt started, then pumps 3 s for any
        // late login.
        phone.until(() -> SipInfo.myIP != null, 10000);
        phone.pump(3000);

        assertTrue(phone.top() instanceof LoginActivity);
        // An empty hub log means no frame got through the relay.
        assertTrue(hub.log.isEmpty());
    }
}
