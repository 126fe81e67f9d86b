/*
 * Tests the automatic code scan. setUp logs in and opens the living room and its auto-scan menu.
 * scanAndSave picks a device row, starts the scan, stops it after some codes, confirms the key
 * tests and saves. The code the screen showed is compared with what the Hub sent and stored. Two
 * tests press the home button instead and must land back on the room screen.
 */
package com.altatix.remocon.autoscan;

import android.widget.TextView;

import com.altatix.remocon.NewUser;
import com.altatix.remocon.RoomActivity;
import com.altatix.remocon.controller.RemoconManager;
import com.altatix.start.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hub.Hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AutoScanTest {

    private Hub hub;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        hub = Hub.start();
        phone = NewUser.livingRoom(new Phone(), hub);
        phone.menu("menu_autoscan");
    }

    @After
    public void tearDown() {
        hub.stop();
    }

    /** Scans the device of that row until a few codes went by, passes both key tests and saves. */
    private String scanAndSave(int row) {
        phone.item("list", row);
        phone.tap("btn_next_only");
        phone.tap("btn_next");
        // autoScanCount is a static field of RemoconManager; waiting for at least two codes means
        // the scan has moved past its first code.
        phone.until(() -> RemoconManager.autoScanCount >= 2, 5000);
        // Three rounds of Next, each confirmed with Yes, take the scan to the save step.
        for (int step = 0; step < 3; step++) {
            phone.tap("btn_next");
            phone.tap("button1");
        }
        // Read before Save, because the screen changes afterwards.
        String code = ((TextView) phone.view("txt_code")).getText().toString();
        phone.tap("btn_save");
        phone.tap("button1");
        // Both the TV save line and the audio save line contain this part, as in "04 50 00 05 12
        // 00 00" and "04 50 00 05 13 00 00".
        phone.until(() -> hub.log.toString().contains(" 50 00 05 "), 5000);
        return code;
    }

    @Test
    public void theTvCodeTheScanStoppedAtIsTestedShownAndSaved() {
        String code = scanAndSave(0);

        assertTrue(phone.top() instanceof RoomActivity);
        assertTrue(hub.sent.contains("4/TV code " + code + " key 05"));
        assertTrue(hub.log.toString().contains("04 50 00 05 12 00 00"));
        // The "" + turns the stored Integer into text, so a missing entry compares as "null" and
        // fails.
        assertEquals(code, "" + hub.teaching.codes.get("4/TV"));
    }

    @Test
    public void theHomeButtonStopsARunningScan() {
        phone.item("list", 0);
        phone.tap("btn_next_only");
        phone.tap("btn_next");

        phone.tap("btn_left");

        assertTrue(phone.top() instanceof RoomActivity);
        // Stopping mid-scan must send the line with 03 where the save has 05.
        assertTrue(phone.until(() -> hub.log.toString().contains("04 50 00 03 12 00 00"), 5000));
    }

    @Test
    public void anAudioScanIsSavedWithTheAudioScanCommand() {
        String code = scanAndSave(3);

        assertTrue(hub.log.toString().contains("04 50 00 05 13 00 00"));
        assertEquals(code, "" + hub.teaching.codes.get("4/audio"));
    }

    @Test
    public void theAudioScanHomeButtonOpensTheRoom() {
        // Row 3 is the audio device; home is pressed before any scan starts.
        phone.item("list", 3);
        phone.tap("btn_next_only");

        phone.tap("btn_left");

        assertTrue(phone.top() instanceof RoomActivity);
    }
}
