/*
 * Checks stored lamp modes on the home pager: running a mode lights its lamps under a wait dialog,
 * creating a mode uploads it to the hub, a long press edits without running, and a full page hides
 * its add button. start writes the mode list into the app setting before login, so the pager
 * builds its mode tiles from that JSON. Tests differ only in how many copies of MODE they store.
 * lampsOn reads the hub, not the screen.
 */
package com.altatix.remocon.lampmode;

import android.view.View;
import android.widget.TextView;

import com.altatix.remocon.NewUser;
import com.altatix.remocon.MainPagerActivity;
import com.altatix.smarthome.cn.apsys.R;
import com.altatix.start.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hub.Hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LampModesTest {

    /** A stored mode: living-room lamp 1 on, bedroom lamp 1 on. */
    private static final String MODE = "{\"LAMP_MODE_NAME\":\"Home\",\"LAMP_MODE_DATA\":[{\"LAMP_ROOM\":\"ROOM_LIVING\",\"0\":true},"
            + "{\"LAMP_ROOM\":\"ROOM_BED\",\"0\":true}]}";

    private Hub hub;
    private Phone phone;

    /** Logs in with these modes stored. */
    private void start(String modes) throws Exception {
        hub = Hub.start();
        phone = new Phone();
        // Must come before login, so the pager reads these modes when it is first built.
        phone.setting("com.altatix.lamp_mode_list", modes);
        NewUser.home(phone, hub);
    }

    @After
    public void tearDown() {
        hub.stop();
    }

    private boolean lampsOn() {
        // True only when both lamps that MODE turns on are on at the hub.
        return hub.home.lamp(4, 1) && hub.home.lamp(1, 1);
    }

    @Test
    public void aTapRunsTheModeUnderTheWaitDialog() throws Exception {
        start("[" + MODE + "]");
        phone.item("pager", 1);
        phone.tap("lamp_mode_1");
        // The dialog is up right after the tap. The wait below needs both lamps on and the dialog
        // gone, so the dialog must stay open until the run reaches the hub.
        assertNotNull(phone.dialog());

        assertTrue(phone.until(() -> lampsOn() && phone.dialog() == null, 5000));
    }

    @Test
    public void aNewModeIsUploadedIntoItsOwnSlotWithTheOnSetBeforeTheTick() throws Exception {
        start("[" + MODE + "]");
        phone.item("pager", 1);
        phone.tap("btn_right");
        phone.tap("lamp_setting_tv_title");
        phone.type("lamp_dialog_et_name", "Evening");
        phone.tap("lamp_dialog_btn_save");
        phone.tap("lamp_item_tbtn"); // living-room lamp 1 on, then ticked
        phone.item("lamp_setting_lv", 0);
        phone.tap("lamp_setting_btn_save");

        assertEquals("Evening", ((TextView) phone.view("lamp_mode_2")).getText().toString());
        // The new mode must land in slot 0x97 and leave 0x98 untouched. Its stored bytes are
        // compared as hex and hold only the one lamp set on.
        assertTrue(phone.until(() -> hub.lampModes.slots.containsKey(0x97), 5000));
        assertEquals("04 01 01", Hub.hex(hub.lampModes.slots.get(0x97)));
        assertFalse(hub.lampModes.slots.containsKey(0x98));
    }

    @Test
    public void aLongPressEditsWithoutRunningAndDelRemovesTheMode() throws Exception {
        start("[" + MODE + "]");
        phone.item("pager", 1);
        phone.longPress("lamp_mode_1", -1);
        assertTrue(phone.top() instanceof LampModeSettingActivity);
        assertEquals("Home", ((TextView) phone.view("lamp_setting_tv_title")).getText().toString());
        // Pumps 1.5 s so that an unwanted run would have reached the hub; lamp 1 still off shows
        // that the long press only opened the editor.
        phone.pump(1500);
        assertFalse(hub.home.lamp(4, 1));

        // The set button runs the mode from inside the editor, under the same wait dialog.
        phone.tap("lamp_setting_btn_set");
        assertTrue(phone.until(() -> lampsOn() && phone.dialog() == null, 5000));

        // Deleting returns to the pager and hides the first tile instead of leaving it empty.
        phone.tap("lamp_setting_btn_del");
        assertTrue(phone.top() instanceof MainPagerActivity);
        assertEquals(View.GONE, phone.view("lamp_mode_1").getVisibility());
    }

    @Test
    public void withFiveModesThePageOffersNoPlusFromItsFirstShowing() throws Exception {
        start("[" + MODE + "," + MODE + "," + MODE + "," + MODE + "," + MODE + "]");
        View page = (View) phone.view("lamp_mode_1").getParent(); // as it shows while swiping to it

        // With five stored modes the add button must already be gone at the first layout, not only
        // after a later refresh.
        assertEquals(View.GONE, page.findViewById(R.id.btn_right).getVisibility());
    }

    @Test
    public void theLampModeScreenFromTheMenuRunsAMode() throws Exception {
        start("[" + MODE + "]");
        phone.menu("menu_lamp_mode");
        assertTrue(phone.top() instanceof LampModeActivity);

        phone.tap("lamp_mode_1");
        // The menu's mode screen runs a mode the same way the pager tile does.
        assertTrue(phone.until(() -> lampsOn() && phone.dialog() == null, 5000));
    }
}
