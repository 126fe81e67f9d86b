package com.altatix.remocon;

import com.altatix.remocon.common.ConfigData;
import com.altatix.start.Phone;

import hub.Hub;

/** The steps the teaching tests share: a new user logs in directly and opens the living room. */
public final class LivingRoom {

    private LivingRoom() {
    }

    public static Phone open(Hub hub) {
        Phone phone = new Phone();
        phone.setting(ConfigData.HUB_ADDRESS, hub.host());
        phone.launch();
        phone.pump(2500);
        phone.tap("login_check_direct_connect");
        phone.tap("login_btn");
        phone.until(() -> phone.top() instanceof MainPagerActivity, 5000);
        phone.tap("layout_area_1");
        return phone;
    }

    /** Waits for the dialog that says the text, and answers it with its first button (OK or Yes). */
    public static void answer(Phone phone, String text) {
        phone.until(() -> phone.screen().contains(text), 5000);
        phone.tap("button1");
    }
}
