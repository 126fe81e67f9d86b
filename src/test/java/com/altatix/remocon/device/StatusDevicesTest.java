/*
 * Drives a logged-in phone into the living room's device screens and checks each tile against room
 * 4 of the hub in both directions: hub values set before a screen opens must show on it, and taps
 * must change the hub. setUp starts a fresh hub, binds room to that home's room 4 and brings a new
 * phone to the login screen. Each test then calls open, which logs in and navigates to a tile.
 * Drawable checks go through shows, which polls because hub replies arrive asynchronously.
 * tearDown stops the hub, so the next test starts with a new one.
 */
package com.altatix.remocon.device;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.altatix.remocon.NewUser;
import com.altatix.remocon.common.Preference;
import com.altatix.remocon.common.RoomType;
import com.altatix.smarthome.cn.apsys.R;
import com.altatix.start.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hub.Hub;
import hub.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The living room's status devices (room byte 4) against the hub stand-in's state. */
@RunWith(RobolectricTestRunner.class)
public class StatusDevicesTest {

    private Hub hub;
    private Phone phone;
    /**
     * Room 4 of the hub's home, which the living-room screens read and write; tests write its
     * fields directly to preset state, or read them to check what a tap did.
     */
    private Home.Room room;

    @Before
    public void setUp() throws Exception {
        hub = Hub.start();
        room = hub.home.room(4);
        phone = NewUser.atLogin(new Phone(), hub);
    }

    @After
    public void tearDown() {
        hub.stop();
    }

    /** Logs in, opens the living room, turns to the page and taps the device's tile. */
    private void open(int page, String tile) {
        // Login happens inside open rather than in setUp, so hub state a test sets before calling
        // open is already in place when the screen first reads it.
        NewUser.logIn(phone);
        phone.tap("layout_area_1");
        phone.item("pager", page);
        phone.tap(tile);
    }

    /** The drawable a view shows as its background, once it is that one (or after 5 s). */
    private int shows(String id, int drawable) {
        // Polls for up to 5000 ms and then returns whatever shows, so on a timeout the caller's
        // assertEquals reports the drawable actually shown rather than a bare false.
        phone.until(() -> background(id) == drawable, 5000);
        return background(id);
    }

    private int background(String id) {
        Drawable background = phone.view(id).getBackground();
        // getCreatedFromResId gives the resource id the drawable was inflated from. A view with no
        // background yields 0, which matches no drawable id, so a missing background fails the
        // comparison instead of throwing.
        return background == null ? 0 : shadowOf(background).getCreatedFromResId();
    }

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    @Test
    public void lampShowsTheHubStateAndATapTogglesIt() {
        // Set before open, so the on icon can only come from the screen's first status read of the
        // hub.
        room.lamps[1] = true;
        open(0, "layout_area_1");
        assertEquals(R.drawable.btn_lamp_all_on_select, shows("btn_lamp_1_all", R.drawable.btn_lamp_all_on_select));

        phone.tap("btn_lamp_1_all");

        assertEquals(R.drawable.btn_lamp_all_off_select, shows("btn_lamp_1_all", R.drawable.btn_lamp_all_off_select));
        // Checks the hub as well as the icon, so a change made only on screen would fail here.
        assertFalse(hub.home.lamp(4, 1));
    }

    @Test
    public void theGearSetsTheLampCountAndAllSwitchesEveryLamp() {
        open(0, "layout_area_1");
        // The gear opens the count picker; choosing number_wh and saving is expected to give a
        // count shown as " 2", with a leading space.
        phone.tap("btn_setting");
        phone.tap("number_wh");
        phone.tap("number_btn_save");
        assertEquals(" 2", text("txt_lamp_count"));

        phone.tap("btn_lamp_2_all");

        // One tap on the two-lamp layout's all switch must light both lamps, checked on the num2
        // tile's icon and on lamps 1 and 2 at the hub.
        assertEquals(R.drawable.btn_lamp_num2_on_select, shows("btn_lamp_2_num2", R.drawable.btn_lamp_num2_on_select));
        assertTrue(hub.home.lamp(4, 1) && hub.home.lamp(4, 2));
    }

    @Test
    public void aLongPressNamesTheLamp() {
        open(0, "layout_area_1");
        // A long press must open the naming screen instead of toggling the lamp.
        phone.longPress("btn_lamp_1_all", -1);
        assertTrue(phone.top() instanceof MakeNameButtonActivity);

        phone.type("edit_name", "Desk, left");

        assertTrue(phone.top() instanceof LampActivity);
        // Typing the name returns to LampActivity, and the label is expected without the comma.
        assertEquals("Desk left", text("txt_lamp_1_all"));
        assertEquals("null", Preference.getInstance(phone.top()).getLampButtonNames(RoomType.ROOM_LIVING)[1]);
    }

    @Test
    public void pairingALampReadsTheStatusAgain() {
        open(0, "layout_area_1");
        phone.menu("menu_pair");
        phone.item("select_lamp_lv", 0);
        phone.until(() -> "Pairing Success".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("Pairing Success", ShadowToast.getTextOfLatestToast());
        // Exactly one pairing is recorded by the hub.
        assertEquals("[4/76/1]", hub.pairing.paired.toString());
        // Changed after pairing, so the on icon seen after going back can only come from a fresh
        // status read.
        room.lamps[1] = true;

        phone.back();

        assertTrue(phone.top() instanceof LampActivity);
        assertEquals(R.drawable.btn_lamp_all_on_select, shows("btn_lamp_1_all", R.drawable.btn_lamp_all_on_select));
    }

    @Test
    public void curtainShowsTheHubStateAndFollowsOpenCloseStop() {
        open(0, "layout_area_4");
        // The hub's starting curtain value is expected to show as closed.
        assertEquals(R.drawable.icon_curtain_big_close, shows("img_curtain", R.drawable.icon_curtain_big_close));

        // Right opens, stop shows the middle icon, and left closes again; each step waits for its
        // icon before the next tap.
        phone.tap("btn_right_curtain");
        assertEquals(R.drawable.icon_curtain_big_open, shows("img_curtain", R.drawable.icon_curtain_big_open));
        phone.tap("btn_stop_curtain");
        assertEquals(R.drawable.icon_curtain_big_mid, shows("img_curtain", R.drawable.icon_curtain_big_mid));
        phone.tap("btn_left_curtain");

        assertEquals(R.drawable.icon_curtain_big_close, shows("img_curtain", R.drawable.icon_curtain_big_close));
        // The hub keeps the value of the last command, the close, which is 2 here.
        assertEquals(2, room.curtain);
    }

    @Test
    public void theGasValveButtonClosesTheValve() {
        open(0, "layout_area_2");
        // Before the tap the valve shows the red on-line button.
        assertEquals(R.drawable.btn_on_line_red_select, shows("gasvalve_btn_off", R.drawable.btn_on_line_red_select));

        phone.tap("gasvalve_btn_off");

        assertEquals(R.drawable.btn_off_select, shows("gasvalve_btn_off", R.drawable.btn_off_select));
        // The hub's valve value is checked too, so a change made only on screen would fail.
        assertEquals(2, room.valve);
    }

    @Test
    public void thermostatShowsTemperaturesAndStepsTheSetPointByHalfDegrees() {
        // Preset before opening; for this value the screen is expected to show 5 in the half
        // digit, 1 in the first set-point digit and 2 in the second current-temperature digit.
        room.setPoint = 0x80 | 21;
        open(0, "layout_area_3");
        assertEquals(R.drawable.img_no_5, shows("setting_img_half_c", R.drawable.img_no_5));
        assertEquals(R.drawable.img_no_1, background("setting_img_num_1st"));
        assertEquals(R.drawable.img_no_2, background("current_img_num_2nd"));

        // One step up takes the half digit from 5 to 0 and the first digit from 1 to 2.
        phone.tap("thermostat_btn_tempup");
        assertEquals(R.drawable.img_no_2, shows("setting_img_num_1st", R.drawable.img_no_2));
        assertEquals(R.drawable.img_no_0, background("setting_img_half_c"));
        // Stepping back down restores the half digit 5, so the hub ends with the starting value
        // checked below.
        phone.tap("thermostat_btn_tempdown");
        assertEquals(R.drawable.img_no_5, shows("setting_img_half_c", R.drawable.img_no_5));
        phone.tap("thermostat_btn_humidityon");
        // Waits on the hub's humidity flag, because this button is checked only at the hub.
        phone.until(() -> room.humidity, 5000);

        assertEquals(0x80 | 21, room.setPoint);
        assertTrue(room.humidity);
    }

    @Test
    public void theDoorLockOpensAndShowsTheHubStatus() {
        // The door lock is on the pager's second page, index 1.
        open(1, "layout_area_3");

        phone.tap("doorlock_btn_open");

        assertEquals(R.drawable.btn_on_line_red_select, shows("doorlock_btn_open", R.drawable.btn_on_line_red_select));
        assertEquals(1, room.lock);
    }

    @Test
    public void thePairMenuPairsTheDeviceAndShowsTheResult() {
        open(0, "layout_area_2");
        phone.menu("menu_pair");
        phone.until(() -> "Pairing Success".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // With pairing allowed, the hub records a single pairing for the valve tile's device.
        assertEquals("[4/71/0]", hub.pairing.paired.toString());

        // With pairing refused, the same menu item must end in a failure toast.
        hub.pairing.pairable = false;
        phone.menu("menu_pair");
        phone.until(() -> "Pairing Fail".equals(ShadowToast.getTextOfLatestToast()), 5000);

        assertEquals("Pairing Fail", ShadowToast.getTextOfLatestToast());
    }
}
