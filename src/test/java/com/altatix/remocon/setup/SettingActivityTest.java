package com.altatix.remocon.setup;

import android.app.ProgressDialog;
import android.media.SoundPool;
import android.widget.TextView;

import com.altatix.remocon.NewUser;
import com.altatix.remocon.MainPagerActivity;
import com.altatix.remocon.common.Profile;
import com.altatix.remocon.common.SoundManager;
import com.altatix.smarthome.cn.apsys.R;
import com.altatix.start.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import hub.Hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's firmware offer, Settings, App information and the firmware update, on a direct login with the firmware update enabled. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private Hub hub;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        hub = Hub.start();
        phone = new Phone();
        // Set before NewUser.home so the flag already holds when the home screen appears and makes
        // its firmware offer, which settings() waits for.
        Profile.isUpdateFirmware = true;
        NewUser.home(phone, hub);
    }

    @After
    public void tearDown() {
        // Closes the hub's links and servers so the next test's Hub.start can bind the same ports
        // again.
        hub.stop();
    }

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    /** Declines the home screen's firmware offer and opens Settings. */
    private void settings() {
        // Waits up to 5 s for the firmware offer, then taps button2, the dialog's negative button,
        // to decline it.
        phone.until(() -> phone.dialog() != null, 5000);
        phone.tap("button2");
        phone.menu("menu_setting");
    }

    /** Opens App information and waits for the hub's version answer. */
    private void appInformation() {
        phone.tap("layout_app_information");
        // The field keeps a zero version until the hub's answer to the version query has been
        // shown.
        phone.until(() -> !text("txt_firmware_ver").endsWith("00-00-00"), 5000);
    }

    @Test
    public void homeOffersTheNewerFirmwareAndYesOpensAppInformation() {
        NewUser.answer(phone, "A new firmware is available");
        // Yes leads to App information, and the current version comes from the hub's running
        // firmware bytes 01 14 01.
        phone.until(() -> phone.top() instanceof AppInfomationActivity && text("txt_firmware_ver").endsWith("01-14-01"), 5000);

        assertEquals("Current : 01-14-01", text("txt_firmware_ver"));
    }

    @Test
    public void settingsSilenceTheClickListModelsAndGoHome() {
        settings();
        // Reads SoundManager's private pool, so the Robolectric shadow can tell which sound
        // resources were played.
        SoundPool sounds = ReflectionHelpers.getField(SoundManager.INSTANCE, "soundPool");
        phone.tap("layout_sounds_toggle");
        // Clears what the toggle itself played, so the assertion below sees only sounds played
        // while sounds are off.
        shadowOf(sounds).clearPlayed();
        appInformation();
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.es040));
        phone.back();
        phone.tap("layout_sounds_toggle");
        appInformation();
        // After the second toggle turns sounds back on, the same navigation must play es040.
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.es040));
        phone.back();

        phone.tap("layout_support_model");
        // The supported-model list must have more than two lines.
        assertTrue(text("txt_tv_list").split("\n").length > 2);
        phone.back();
        phone.tap("btn_left");

        assertTrue(phone.top() instanceof MainPagerActivity);
    }

    @Test
    public void appInformationShowsTheVersions() {
        settings();
        appInformation();

        assertEquals("1.0", text("txt_software_ver"));
        assertEquals("1.0", text("txt_protocol_ver"));
        assertEquals("Current : 01-14-01", text("txt_firmware_ver"));
        assertEquals("Latest : 01-14-02", text("txt_current_ver"));
        // This is the version query. The hub copies bytes 9 to 15 (length 0x0d plus 3) as the
        // record a4 50 00 01 41 00 00. Its Firmware part takes the record because byte 1 is 0x50
        // and byte 3 is 0x01, and byte 4, 'A', selects the version reply.
        assertTrue(hub.log.contains("ff 55 0d 00 43 00 00 00 00 a4 50 00 01 41 00 00 7a"));
    }

    @Test
    public void firmwareUpdateSendsTheImageAndReadsTheVersionAgain() {
        settings();
        appInformation();
        phone.tap("btnUpdate");
        ProgressDialog progress = (ProgressDialog) phone.dialog();
        // The positive button becomes enabled only when the update ends. The timeout allows for
        // all 32 blocks of 4096 bytes, each of which is sent and acknowledged in turn.
        phone.until(() -> progress.getButton(ProgressDialog.BUTTON_POSITIVE).isEnabled(), 400_000);

        // 32 equals the hub's Firmware.BLOCKS, the number of blocks it must receive before it runs
        // the image.
        assertEquals(32, progress.getProgress());
        assertEquals("Firmware update success", shadowOf(progress).getMessage().toString());
        progress.getButton(ProgressDialog.BUTTON_POSITIVE).performClick();
        // Once all blocks are in, the hub takes the last 3 bytes of the image as its version, so
        // reading it again shows 01-14-02.
        phone.until(() -> text("txt_firmware_ver").endsWith("01-14-02"), 5000);
        assertEquals("Current : 01-14-02", text("txt_firmware_ver"));
    }
}
