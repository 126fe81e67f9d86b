/*
 * Tests the home grid and the room screens. Before every test, setUp starts a Hub and logs a new
 * Phone in to the home grid; tearDown stops the Hub. The tests rename and choose rooms, open a
 * room's device grid, pair devices, follow menu items and tiles, and disconnect. Some write a
 * room's device list setting first to choose which tiles that room shows. One test puts its own
 * record handler in front of the Hub's so it can shape the reply frame.
 */
package com.altatix.remocon;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.altatix.remocon.addbutton.AddButtonDeviceTypeActivity;
import com.altatix.remocon.autoscan.AutoScanActivity;
import com.altatix.remocon.codesearch.CodeSearchActivity;
import com.altatix.remocon.common.I;
import com.altatix.remocon.device.ThermostatActivity;
import com.altatix.remocon.learning.LearningActivity;
import com.altatix.remocon.login.LoginActivity;
import com.altatix.remocon.setup.SettingActivity;
import com.altatix.smarthome.cn.apsys.R;
import com.altatix.start.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import hub.Hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoomsTest {

    private Hub hub;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        hub = Hub.start();
        phone = NewUser.home(new Phone(), hub);
    }

    @After
    public void tearDown() {
        hub.stop();
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    private void openRoom(String tile) {
        phone.tap(tile);
        // Checked right after the tap, so a tile that opens nothing fails here.
        assertTrue(phone.top() instanceof RoomActivity);
    }

    @Test
    public void tapOnARoomOpensItsDeviceGrid() {
        openRoom("layout_area_2");

        // The second home tile is the bedroom, whose first device tile is the lamp.
        assertEquals("Bedroom", text("top_txt_title"));
        assertEquals("Lamp", text("txt_area_1"));
    }

    @Test
    public void longPressRenamesTheRoomAndEmptyTextGivesBackTheDefault() {
        phone.longPress("layout_area_2", -1);
        // The button picks the preset name Study. After that the text field renames freely, and
        // empty text brings back the default, Bedroom.
        phone.tap("change_room_btn_03");
        assertEquals("Study", text("txt_area_2"));

        phone.longPress("layout_area_2", -1);
        phone.type("edit_name", "Den");
        assertEquals("Den", text("txt_area_2"));

        phone.longPress("layout_area_2", -1);
        phone.type("edit_name", "");
        assertEquals("Bedroom", text("txt_area_2"));
    }

    @Test
    public void chosenRoomsAndDevicesAreSavedAndTheGridsFollow() {
        // With the living room switched off and saved, the tiles move up and the first one becomes
        // the bedroom.
        phone.tap("btn_right");
        phone.item("list", 0); // living room off
        phone.tap("btn_save");
        assertEquals("Bedroom", text("txt_area_1"));

        openRoom("layout_area_1");
        // Inside the room, the same kind of list hides the lamp, so the gas valve takes the first
        // tile.
        phone.tap("btn_right");
        phone.item("list", 0); // lamp off
        phone.tap("btn_save");
        assertEquals("Gas valve", text("txt_area_1"));
    }

    @Test
    public void pairingShowsTheHubsAnswer() {
        openRoom("layout_area_1");
        // In the first round the Hub accepts the pairing. Then pairable is false, so the second
        // round must show the failure toast.
        for (String answer : new String[] { "Pairing Success", "Pairing Fail" }) {
            phone.menu("menu_pairing");
            phone.item("select_dialog_listview", 2); // RF Gas Valve
            phone.tap("button1");
            // The toast follows the Hub's answer, so the test waits up to 5 s for it before
            // asserting.
            phone.until(() -> answer.equals(ShadowToast.getTextOfLatestToast()), 5000);
            assertEquals(answer, ShadowToast.getTextOfLatestToast());
            hub.pairing.pairable = false;
        }
        // Only the accepted pairing is recorded, as the first entry.
        assertEquals("4/71/0", hub.pairing.paired.get(0));
    }

    @Test
    public void pairingAnswerAfterAnotherRecordInTheSameFrameIsRead() {
        // Inserted at index 0 so it sees each record before the Hub's own handlers. Returning
        // false for any record whose second byte is not 0x55 hands that record on to them.
        hub.parts.add(0, (h, link, record) -> {
            if (record[1] != 0x55) {
                return false;
            }
            // one frame: a record the app skips, then the ACK
            h.reply(link, record[0], 0x50, 0, 0x01, 0, 0, 0, record[0], 0x06, 0, 0, 0, 0, 0);
            return true;
        });
        openRoom("layout_area_1");
        phone.menu("menu_pairing");
        phone.item("select_dialog_listview", 2);
        phone.tap("button1");
        phone.until(() -> "Pairing Success".equals(ShadowToast.getTextOfLatestToast()), 5000);

        assertEquals("Pairing Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuItemsAskForTheirScreens() {
        openRoom("layout_area_1");
        Application app = RuntimeEnvironment.getApplication();
        int[] items = { R.id.menu_setting, R.id.menu_code_search, R.id.menu_autoscan, R.id.menu_learning, R.id.menu_add_button };
        Class<?>[] screens = { SettingActivity.class, CodeSearchActivity.class, AutoScanActivity.class, LearningActivity.class,
                AddButtonDeviceTypeActivity.class };
        for (int i = 0; i < items.length; i++) {
            // Each click records an intent, and getNextStartedActivity takes them one at a time,
            // so each round checks only its own item's screen.
            shadowOf(phone.top()).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backOnTheHomeGridAsksToDisconnect() {
        phone.back();
        // The message is compared with the app's own string resource, so the check follows the
        // current locale.
        assertEquals(phone.top().getString(R.string.alert_want_to_disconnet), text("message"));

        phone.tap("button1");

        assertTrue(phone.top() instanceof LoginActivity);
        assertTrue(phone.until(() -> I.R.getRemoconManagerInstance(null).getState() != 2, 3000));
    }

    @Test
    public void doorLockOutsideTheLivingRoomTakesNoPage() {
        // Written after login but before the bedroom opens, so the room reads this list of nine
        // devices with the door lock among them; a single page shows the door lock added none.
        phone.setting("com.altatix.ap.devicelist_ROOM_BED", "{DEVICE_TV:true,DEVICE_DVD:true,DEVICE_STB:true,DEVICE_AUDIO:true,"
                + "DEVICE_AIRCON:true,DEVICE_LAMP:true,DEVICE_CURTAIN:true,DEVICE_GASVALVE:true,DEVICE_DOORLOCK:true}");

        openRoom("layout_area_2");

        assertEquals(1, ((ViewPager) phone.view("pager")).getAdapter().getCount());
    }

    @Test
    public void voiceTileStartsTheRecogniser() {
        // Only the thermostat and voice tiles are listed, so voice is the second tile.
        phone.setting("com.altatix.ap.devicelist_ROOM_LIVING", "{DEVICE_THERMOSTAT:true,DEVICE_VOICE:true}");
        openRoom("layout_area_1");

        phone.tap("layout_area_2");

        assertTrue(phone.listening());
    }

    /** Passes once the thermostat screen's layout is there (another issue's work). */
    @Test
    public void deviceTileOpensTheDeviceScreen() {
        phone.setting("com.altatix.ap.devicelist_ROOM_LIVING", "{DEVICE_THERMOSTAT:true,DEVICE_VOICE:true}");
        openRoom("layout_area_1");

        phone.tap("layout_area_1");

        assertTrue(phone.top() instanceof ThermostatActivity);
    }
}
