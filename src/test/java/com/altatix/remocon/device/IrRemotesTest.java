/*
 * Tests the IR remote screens. Every test starts a Hub and a fresh Phone. open logs in, goes to
 * the living room, turns its pager to a page and taps a device tile. assertSent compares the Hub's
 * sent lines with the expected ones. Some tests put learned rows into the database first, through
 * addButton or insertAirconAddLearn, before any screen reads them. The aircon tests show the first
 * temperature key sending 24 each time the remote opens, per room, unless the room has a stored
 * temperature.
 */
package com.altatix.remocon.device;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import com.altatix.remocon.NewUser;
import com.altatix.remocon.addbutton.AddButtonActivity;
import com.altatix.remocon.common.DBManager;
import com.altatix.remocon.common.RLObject.RLAddLearn;
import com.altatix.remocon.common.SoundManager;
import com.altatix.smarthome.cn.apsys.R;
import com.altatix.start.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import hub.Hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The IR remotes, reached from the room screen's tiles: the living room's (room byte 4), and the bedroom's aircon (1). */
@RunWith(RobolectricTestRunner.class)
public class IrRemotesTest {

    private Hub hub;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        hub = Hub.start();
        phone = new Phone();
    }

    @After
    public void tearDown() {
        hub.stop();
    }

    /** Logs in directly, opens the living room and taps the device tile on the given page. */
    private void open(int page, String tile) {
        NewUser.livingRoom(phone, hub);
        phone.item("pager", page);
        phone.tap(tile);
    }

    private void assertSent(String... lines) {
        // Waits only until enough lines have arrived, then compares the whole list, so extra lines
        // already sent make the check fail.
        phone.until(() -> hub.sent.size() >= lines.length, 5000);
        // Joined by newlines so a failure shows both lists line by line.
        assertEquals(String.join("\n", lines), String.join("\n", hub.sent));
    }

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    /**
     * Rows are always for room byte 4 and marked added with isAdd 1; the caller gives the other
     * fields.
     */
    private static void addButton(int device, int tag, int code, int isGroup, int depth, int group) {
        RLAddLearn row = new RLAddLearn();
        row.room_seq = 4;
        row.device = device;
        row.button_tag = tag;
        row.code = code;
        row.isGroup = isGroup;
        row.depth = depth;
        row.group_code = group;
        row.isAdd = 1;
        DBManager.getInstance(RuntimeEnvironment.getApplication()).insertAddLearn(row);
    }

    @Test
    public void tvKeysReachTheHubAndClickOnItsAckUnderTheRoomsName() {
        // Written before login, so the remote's title uses "Lounge".
        phone.setting("com.altatix.ap.room_name_ROOM_LIVING", "Lounge");
        open(0, "layout_area_5");

        // Power is on the first page and the number keys are on the second.
        phone.tap("remote_power");
        phone.item("pager", 1);
        phone.tap("btn_num_0");

        assertSent("04 54 00 00 01 00 00", "04 54 00 00 35 00 00");
        assertEquals("Lounge - TV", text("top_txt_title"));
        // The SoundPool is a private field of SoundManager, read through reflection so the test
        // can check which sound was played.
        SoundPool sounds = ReflectionHelpers.getField(SoundManager.INSTANCE, "soundPool");
        phone.until(() -> shadowOf(sounds).wasResourcePlayed(R.raw.es040), 2000);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.es040));
    }

    @Test
    public void setTopBoxPowerIsTheTvThenTheBoxAndPlayTurnsIntoPause() {
        open(0, "layout_area_6");

        phone.tap("remote_power");
        // Waits for both power lines before turning the page, so the play lines follow them in
        // order.
        phone.until(() -> hub.sent.size() == 2, 5000);
        phone.item("pager", 2);
        // The second press of the same key must send a different line, the pause.
        phone.tap("remote_play");
        phone.tap("remote_play");

        assertSent("04 54 00 00 01 00 00", "04 53 00 00 01 00 00", "04 53 00 00 2c 00 00", "04 53 00 00 2f 00 00");
    }

    @Test
    public void dvdPlayAndTheFunctionPagesArrows() {
        open(0, "layout_area_8");

        phone.tap("remote_play");
        phone.item("pager", 1);
        phone.tap("remote_rew");

        assertSent("04 44 00 00 03 00 00", "04 44 00 00 11 00 00");
    }

    @Test
    public void audioKeySendsItsCode() {
        open(1, "layout_area_1");

        phone.tap("remote_volup");

        assertSent("04 43 00 00 04 00 00");
    }

    @Test
    public void airconShowsTheTemperatureAndZigbeeModeSetsTheRoomsHighBit() {
        open(0, "layout_area_7");

        // The first temperature key sends 24, which is 18 in hex; in Zigbee mode the room byte 04
        // goes out as 44.
        phone.tap("remote_tempup");
        phone.tap("remote_zigbee");
        phone.tap("remote_aircon_power_on");

        assertSent("04 41 00 00 03 18 00", "44 41 00 00 01 00 00");
        // The display shows 24 as its two digit images.
        assertEquals(R.drawable.img_no_2, shadowOf(phone.view("img_num_2nd").getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.img_no_4, shadowOf(phone.view("img_num_1st").getBackground()).getCreatedFromResId());
    }

    @Test
    public void airconsFirstTemperatureKeySends24OnEachOpenInEachRoom() {
        // Traced: 24 (18), then 25 (19); reopening in the same room starts again at 24; in the
        // bedroom, tile 2, the first key, down this time, also sends 24 with room byte 01.
        open(0, "layout_area_7");
        phone.tap("remote_tempup");
        phone.tap("remote_tempup");
        phone.back();
        phone.tap("layout_area_7");
        phone.tap("remote_tempup");
        phone.back();
        phone.back();
        phone.tap("layout_area_2");
        phone.tap("layout_area_7");
        phone.tap("remote_tempdown");

        assertSent("04 41 00 00 03 18 00", "04 41 00 00 03 19 00", "04 41 00 00 03 18 00", "01 41 00 00 04 18 00");
    }

    @Test
    public void aRoomWithoutLearnedTemperaturesStartsAt24AfterOneWithThem() {
        // A stored aircon row for the bedroom, room 1, with code 20.
        RLAddLearn bedroom = new RLAddLearn();
        bedroom.code = 20;
        bedroom.room_seq = 1;
        bedroom.device = 65;
        DBManager.getInstance(RuntimeEnvironment.getApplication()).insertAirconAddLearn(bedroom);
        NewUser.home(phone, hub).tap("layout_area_2");
        phone.tap("layout_area_7");
        phone.tap("remote_tempup");
        phone.back();
        phone.back();
        phone.tap("layout_area_1");
        phone.tap("layout_area_7");
        phone.tap("remote_tempup");

        // The bedroom's first key sends 14, which is 20 in hex, the stored code; the living room,
        // with no stored row, still starts at 24.
        assertSent("01 41 00 00 03 14 00", "04 41 00 00 03 18 00");
    }

    @Test
    public void emptyEtcGoesToAddButtons() {
        open(1, "layout_area_2");
        Activity etc = phone.top();
        // An etc remote with no buttons hides its normal layout.
        assertEquals(View.GONE, phone.view("layout_normal").getVisibility());

        phone.view("btn_go").performClick();

        // The button must start the add-button screen for the etc device and close the etc screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddButtonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("DEVICE_ETC", next.getStringExtra("device_type"));
        assertTrue(etc.isFinishing());
    }

    @Test
    public void etcShowsButtonsAddedWhileItWasAwayUnderTheNameGivenByRename() {
        open(1, "layout_area_2");
        Activity etc = phone.top();
        // Added while the screen is open; pausing and resuming the screen must make it show the
        // new row.
        addButton(8, 2, 111, 0, 0, 0);
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(etc);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(etc);
        assertEquals(View.GONE, phone.view("layout_empty").getVisibility());
        assertEquals(View.VISIBLE, phone.view("layout_normal").getVisibility());

        phone.tap("btn_right");
        assertTrue(phone.top() instanceof RenameActivity);
        // Renaming changes the remote's title and, back in the room, the tile's label on page 1.
        phone.type("edit_name", "Fan");

        assertEquals("Fan", text("top_txt_title"));
        phone.back();
        phone.item("pager", 1);
        assertEquals("Fan", text("txt_area_2"));
    }

    @Test
    public void addedButtonsPageReplaysTheLearnedCodes() {
        // A plain button with code 111, then a group 112 and a member at depth 1 in it with code
        // 112; the Hub's learned map supplies the replay text for both codes.
        addButton(84, 2, 111, 0, 0, 0);
        addButton(84, 31, 0, 1, 0, 112);
        addButton(84, 213, 112, 1, 1, 112);
        hub.learned.put("4/111", "POWER-IR");
        hub.learned.put("4/112", "VOLUP-IR");
        open(0, "layout_area_5");

        phone.item("pager", 2);
        // The first added button must replay code 111, and remote_volup must then replay 112.
        phone.item("layout_bg", 0);
        phone.tap("remote_volup");

        assertSent("replay 4/111 POWER-IR", "replay 4/112 VOLUP-IR");
    }
}
