/*
 * Tests choosing an IR code from the brand lists. searchAndSave logs in and opens the living
 * room's code search. It picks the TV, a brand row and a code row, tests and saves the code, and
 * waits until the Hub has a TV code for room byte 4. Another test saves the brand screen's state
 * and starts a new Phone, then rebuilds that screen from the saved state.
 */
package com.altatix.remocon.codesearch;

import android.app.Activity;
import android.os.Bundle;

import com.altatix.remocon.NewUser;
import com.altatix.remocon.RoomActivity;
import com.altatix.start.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.annotation.Config;

import hub.Hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CodeSearchTest {

    private Hub hub;

    @Before
    public void setUp() throws Exception {
        hub = Hub.start();
    }

    @After
    public void tearDown() {
        hub.stop();
    }

    /** Picks the TV, then the brand and the code of those rows; Next tests the code, Yes and Save keep it. */
    private Phone searchAndSave(int brand, int code) {
        Phone phone = NewUser.livingRoom(new Phone(), hub);
        phone.menu("menu_code_search");
        phone.item("list", 0);
        phone.tap("btn_next_only");
        phone.item("list", brand);
        phone.tap("btn_next");
        phone.item("list", code);
        phone.tap("btn_next");
        phone.tap("button1");
        phone.tap("btn_save");
        phone.tap("button1");
        // Waits up to 5 s; the assertions then read the same map.
        phone.until(() -> hub.teaching.codes.containsKey("4/TV"), 5000);
        return phone;
    }

    @Test
    public void theChosenCodeIsTestedThenSaved() {
        // Brand row 1 and code row 2 give code 27, which is 1b in hex; both log lines with 1b must
        // appear, one with 01 and one with 00.
        Phone phone = searchAndSave(1, 2);

        assertTrue(phone.top() instanceof RoomActivity);
        assertTrue(hub.log.toString().contains("04 50 00 1b 32 01 00"));
        assertTrue(hub.log.toString().contains("04 50 00 1b 32 00 00"));
        assertEquals(27, (int) hub.teaching.codes.get("4/TV"));
    }

    @Test
    public void aStepTheSystemRecreatesInANewProcessGoesBackToLogin() {
        Phone phone = NewUser.livingRoom(new Phone(), hub);
        phone.menu("menu_code_search");
        phone.item("list", 0);
        phone.tap("btn_next_only");
        Activity brands = phone.top();
        Bundle state = new Bundle();
        // performSaveInstanceState is not a public Activity method, so it is called through
        // reflection to fill the bundle.
        ReflectionHelpers.callInstanceMethod(brands, "performSaveInstanceState", ClassParameter.from(Bundle.class, state));

        new Phone(); // the system ended the app in the background
        // Rebuilt with the old intent and the saved state, the screen must finish at once instead
        // of showing.
        Activity again = Robolectric.buildActivity(CodeSearchActivity.class, brands.getIntent()).setup(state).get();

        assertTrue(again.isFinishing());
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void aCodeListedWithASpaceIsTestedAndSaved() {
        // In the Korean list the chosen code appears with a space; brand row 11 and code row 1
        // must still give code 4.
        searchAndSave(11, 1);

        assertTrue(hub.log.toString().contains("04 50 00 04 32 01 00"));
        assertEquals(4, (int) hub.teaching.codes.get("4/TV"));
    }
}
