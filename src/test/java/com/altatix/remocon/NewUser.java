/*
 * Shared navigation for the tests. atLogin and logIn bring the app from launch to the login screen
 * and then to the home screen, and home and livingRoom chain them so a test starts where it needs.
 * The Hub must already run, since its host is written before launch.
 */
package com.altatix.remocon;

import com.altatix.remocon.common.ConfigData;
import com.altatix.remocon.login.LoginActivity;
import com.altatix.start.Phone;

import hub.Hub;

/** The steps the tests share: a new user starts the app against the hub stand-in and logs in directly. */
public final class NewUser {

    private NewUser() {
    }

    /** Starts the app, its hub-address setting pointing at the hub, up to the login screen. */
    public static Phone atLogin(Phone phone, Hub hub) {
        phone.setting(ConfigData.HUB_ADDRESS, hub.host());
        phone.launch();
        // The result of until is not checked, so if login never appears within 10 s, the next tap
        // is where the test fails.
        phone.until(() -> phone.top() instanceof LoginActivity, 10000);
        return phone;
    }

    /** Logs in directly, up to the home screen. */
    public static void logIn(Phone phone) {
        phone.tap("login_check_direct_connect");
        phone.tap("login_btn");
        phone.until(() -> phone.top() instanceof MainPagerActivity, 10000);
    }

    public static Phone home(Phone phone, Hub hub) {
        logIn(atLogin(phone, hub));
        return phone;
    }

    public static Phone livingRoom(Phone phone, Hub hub) {
        // The first tile of the home grid is the living room.
        home(phone, hub).tap("layout_area_1");
        return phone;
    }

    /** Waits for the dialog that says the text, and answers it with its first button (OK or Yes). */
    public static void answer(Phone phone, String text) {
        phone.until(() -> phone.screen().contains(text), 5000);
        // button1 is tapped even if the text never appeared.
        phone.tap("button1");
    }
}
