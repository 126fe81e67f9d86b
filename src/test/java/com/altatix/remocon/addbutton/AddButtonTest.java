/*
 * Tests placing a custom button. The first test goes from the living room's add-button menu
 * through a device type to a button placed by a drag, then saves it and learns it twice. It checks
 * the stored row and the Hub's log, then replays the button from the TV remote's added-buttons
 * page. The second test builds the placing screen with no extras. A Hub runs around every test.
 */
package com.altatix.remocon.addbutton;

import android.view.ViewGroup;

import com.altatix.remocon.NewUser;
import com.altatix.remocon.common.DBManager;
import com.altatix.remocon.common.RLObject.RLAddLearn;
import com.altatix.start.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import hub.Hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddButtonTest {

    private Hub hub;

    @Before
    public void setUp() throws Exception {
        hub = Hub.start();
    }

    @After
    public void tearDown() {
        hub.stop();
    }

    @Test
    public void aPlacedButtonIsSavedLearnedInTwoPassesAtItsIndexThenReplayedFromTheTvRemote() {
        Phone phone = NewUser.livingRoom(new Phone(), hub);
        phone.menu("menu_add_button");
        phone.item("list", 0);
        phone.tap("btn_next_only");
        phone.tap("button1");
        // A long press on gallery item 1 picks the button that the drag then places on the grid.
        phone.longPress("gallery", 1);
        phone.drag("layout_grid", 32, 24, 200, 100);
        phone.drag("layout_grid", 5, 150, 5, 150); // a later touch by the edge, on no button
        phone.tap("btn_save");
        phone.tap("button1");
        phone.tap("button1");
        phone.menu("menu_setting");
        phone.back();
        // Only one button is on the grid, so the second drag, by the edge, placed nothing.
        assertEquals(1, ((ViewGroup) phone.view("layout_bg")).getChildCount());

        // Tapping the placed button starts learning, and the two dialogs are answered in order.
        phone.item("layout_bg", 0);
        NewUser.answer(phone, "First learning is done");
        NewUser.answer(phone, "Second learning is done");

        ArrayList<RLAddLearn> rows = DBManager.getInstance(phone.top()).selectAddLearn((byte) 4, (byte) 'T', true);
        // Exactly one row for room byte 4 must hold the power button at code 111 and x position
        // 168.
        assertEquals(1, rows.size());
        assertEquals(111, rows.get(0).code);
        assertEquals(AddButtonType.AB_REMOTE_POWER.buttonTag(), rows.get(0).button_tag);
        assertEquals(168, rows.get(0).position_x);
        // 6f is 111 in hex, the saved code.
        assertTrue(hub.log.toString().contains("04 50 00 01 22 6f 6f"));
        assertTrue(hub.learned.containsKey("4/111"));

        phone.tap("btn_done");
        // Tile 5 is the TV and page 2 holds the added buttons; tapping the first one must send a
        // single replay line that carries what the Hub learned.
        phone.tap("layout_area_5");
        phone.item("pager", 2);
        phone.item("layout_bg", 0);
        phone.until(() -> !hub.sent.isEmpty(), 5000);
        assertEquals("[replay 4/111 " + hub.learned.get("4/111") + "]", hub.sent.toString());
    }

    @Test
    public void withoutADeviceTypeThePlacingScreenCloses() {
        new Phone();

        // No device type is passed, so setup must end with the activity finishing.
        assertTrue(Robolectric.buildActivity(AddButtonActivity.class).setup().get().isFinishing());
    }
}
