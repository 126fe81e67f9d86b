/*
 * Tests the voice commands end to end. logIn starts a Hub and a Phone and brings the app to the
 * home screen, and says drives the title bar's mic and waits for the Hub's sent lines. Each test
 * speaks phrases, or sends the outside broadcast, and compares what the Hub sent or what the popup
 * showed. The settings tests first change phrases through the setting screens and then speak them.
 * The phrase-table test reads the voice database directly and starts no Hub, which is why tearDown
 * checks hub for null.
 */
package com.altatix.mareva;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.altatix.remocon.NewUser;
import com.altatix.remocon.VoiceReceiver;
import com.altatix.remocon.setup.VoiceSelectInputDialog;
import com.altatix.start.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import hub.Hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Voice commands: the built-in phrases, speaking each group, the voice settings, the outside broadcast. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    /**
     * Stays null in the test that only reads the phrase database.
     */
    private Hub hub;
    private Phone phone;

    @After
    public void tearDown() {
        if (hub != null) {
            hub.stop();
        }
    }

    /** A new user logs in directly, with lamp 1 of the living room named "Lamp". */
    private void logIn() throws Exception {
        hub = Hub.start();
        phone = new Phone();
        // Written before NewUser.home launches the app, so the room's lamp has its name from the
        // start.
        phone.setting("com.altatix.lampcontroller.name_ROOM_LIVING", "Lamp");
        NewUser.home(phone, hub);
    }

    /** Speaks into the title bar's mic; the hub sends out exactly these lines; returns the popup's texts. */
    private String says(String text, String... sent) {
        // Cleared first so only lines caused by this phrase count. The comparison uses equals, so
        // a missing, extra or reordered line fails, and a call with no lines given means the
        // phrase must send nothing.
        hub.sent.clear();
        phone.tap("btn_voice");
        phone.say(text);
        // Read right after speaking and before the wait; "hello" gives "hello/Unknown command".
        String popup = ((TextView) phone.view("popup_tv_message")).getText() + "/"
                + ((TextView) phone.view("popup_tv_below")).getText();
        // The phrase is the failure message, so a failed step names what was said.
        assertTrue(text, phone.until(() -> hub.sent.equals(Arrays.asList(sent)), 5000));
        return popup;
    }

    @Test
    public void everyCommandHasABuiltInPhraseInEachLanguage() {
        phone = new Phone();
        Context context = RuntimeEnvironment.getApplication();
        VoiceDBDataManager vdm = VoiceDBDataManager.getInstane(context);
        for (String language : new String[] { DB.LANGUAGE_KO, DB.LANGUAGE_EN, DB.LANGUAGE_ZH }) {
            Set<String> commands = new HashSet<String>();
            for (String device : new String[] { "MODE", "COMMON", "TV", "STB", "DVD", "AUDIO", "AIRCON", "CURTAIN", "LAMP", "LAMP_MODE", "CHANNEL" }) {
                // Gathers the command keys of the built-in rows of every listed device. Each row's
                // voice column must equal its phrase with spaces removed and upper-cased, so
                // "channel up" must be stored as "CHANNELUP".
                for (VoiceDBRowData row : vdm.queryByDevice(device, language, DB.ATTRIBUTE_ORIGIN)) {
                    commands.add(row.getData(DB.F_COMMAND));
                    assertEquals(row.getData(DB.F_PHRASE).replaceAll(" ", "").toUpperCase(), row.getData(DB.F_VOICE));
                }
            }
            // The commands found must be exactly the keys of the command map, no more and no
            // fewer; the language is the failure message.
            assertEquals(language, new VoiceData(context).getCommandMap().keySet(), commands);
        }
    }

    @Test
    public void eachPhraseGroupSendsItsCommandsInTheRoom() throws Exception {
        logIn();
        phone.tap("layout_area_1");

        // A mode phrase sends nothing and only shows the popup; the later channel and TV phrases
        // depend on the mode it sets.
        assertEquals("Voice mode changed/", says("set top box mode"));
        says("channel up", "04 53 00 00 02 00 00");
        says("TV mode");
        says("mute", "04 54 00 00 05 00 00");
        // One phrase may send several lines, here two in a fixed order.
        says("TV on", "04 54 00 00 01 00 00", "04 53 00 00 01 00 00");
        // The spoken count repeats the same line three times.
        assertEquals("volume up 3/", says("volume up 3", "04 54 00 00 06 00 00", "04 54 00 00 06 00 00", "04 54 00 00 06 00 00"));
        says("channel 12", "04 54 00 00 2c 00 00", "04 54 00 00 2d 00 00");
        says("DVD stop", "04 44 00 00 05 00 00");
        says("audio play", "04 43 00 00 0a 00 00");
        says("air conditioner off", "04 41 00 00 02 00 00");
        says("open curtain", "04 51 00 00 04 01 01");
        // The lamp is checked in the Hub's home state rather than in its sent lines: lamp 1 of
        // room byte 4, the one logIn names.
        hub.sent.clear();
        phone.tap("btn_voice");
        phone.say("lamp on");
        assertTrue(phone.until(() -> hub.home.lamp(4, 1), 5000));
        // A phrase with no command sends no line and shows "Unknown command" under it.
        assertEquals("hello/Unknown command", says("hello"));
    }

    @Test
    public void theLampModePagesMicRunsTheStoredModeInDefaultOrder() throws Exception {
        logIn();
        hub.lampModes.slots.put(0x97, new byte[] { 4, 1, 1 }); // the second mode: living-room lamp 1 on
        // Page 1 of the pager is the lamp-mode page whose mic this test uses.
        phone.item("pager", 1);

        assertEquals("coming home mode/", says("coming home mode", "04 4c 00 01 04 01 00"));
        assertTrue(hub.home.lamp(4, 1));
    }

    @Test
    public void aCustomPhraseWorksAtOnceAndStopsOnceDeleted() throws Exception {
        logIn();
        phone.menu("menu_setting");
        phone.tap("layout_voice_recognition");
        phone.item("list", 2); // TV
        phone.tap("btn_next_only");
        phone.item("list", 0); // channel up
        phone.tap("btn_edit");
        phone.tap("popup_btn_voice");
        // The new phrase is recorded through the popup's own mic before OK saves it.
        phone.say("next one");
        phone.tap("popup_btn_ok");
        phone.tap("btn_left");
        phone.tap("layout_area_1");
        // The phrase works right after saving, without restarting the app.
        says("next one", "04 54 00 00 03 00 00");

        phone.menu("menu_setting");
        phone.tap("layout_voice_command_list");
        // The command list shows the built-in phrase followed by the custom one, each on its own
        // line.
        assertTrue(((TextView) phone.view("txt_tv_list")).getText().toString().startsWith("\nchannel up\nnext one\n"));
        phone.tap("btn_left"); // back to settings
        phone.tap("layout_voice_recognition");
        phone.item("list", 2);
        phone.tap("btn_next_only");
        // Row 1 is the custom phrase, with channel up at row 0; the long press asks to delete it.
        phone.longPress("list", 1);
        phone.tap("button1"); // yes, delete it
        phone.tap("btn_edit"); // no row is selected any more
        // With nothing selected, Edit must not open the phrase dialog.
        assertFalse(phone.dialog() instanceof VoiceSelectInputDialog);
        phone.tap("btn_left");
        phone.tap("layout_area_1");
        assertEquals("next one/Unknown command", says("next one"));
    }

    @Test
    public void aChannelSlotKeysInItsNumberForTheVoiceMode() throws Exception {
        logIn();
        phone.menu("menu_setting");
        phone.tap("layout_voice_command_channel_setting");
        phone.item("list", 3);
        phone.tap("btn_edit");
        phone.tap("popup_btn_text");
        // The slot gets the phrase "sports", TV channel 27 and set-top-box channel 5.
        phone.type("popup_et_voice", "sports");
        phone.type("popup_et_tv", "27");
        phone.type("popup_et_stb", "5");
        phone.tap("popup_btn_ok");
        phone.tap("btn_left");
        phone.tap("layout_area_1");

        // In TV mode, 27 is keyed in as two lines, one per digit; after the mode change, 5 goes
        // out as a single line.
        says("sports", "04 54 00 00 2d 00 00", "04 54 00 00 32 00 00");
        says("set top box mode");
        says("sports", "04 53 00 00 20 00 00");
    }

    @Test
    public void anotherAppsBroadcastSendsItsCommandWhileTheHomeScreenIsOpen() throws Exception {
        logIn();
        // No mic is tapped: the broadcasts alone, each naming a command in "sender", make the
        // lines go out in the order sent.
        phone.broadcast(new Intent(VoiceReceiver.ACTION_VOICE).putExtra("sender", "TV_ON"));
        phone.broadcast(new Intent(VoiceReceiver.ACTION_VOICE).putExtra("sender", "AIRCON_OFF"));

        assertTrue(phone.until(() -> hub.sent.equals(Arrays.asList("04 54 00 00 01 00 00", "04 41 00 00 02 00 00")), 5000));
    }
}
