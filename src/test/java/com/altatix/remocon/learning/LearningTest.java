/*
 * Walks the learning wizard from the living room. learn picks a device row from the learning menu,
 * confirms, and leaves the phone on that device's learning remote, where each key tap starts
 * learning at the hub. NewUser.answer dismisses each result prompt. The hub records learned keys
 * in learned, raw frames in log and replays in sent, and the tests compare these after using the
 * normal remotes. One test covers two-pass learning and a two-state key; the other shows that
 * aircon learns are stored per room.
 */
package com.altatix.remocon.learning;

import android.widget.Button;

import com.altatix.remocon.NewUser;
import com.altatix.remocon.RoomActivity;
import com.altatix.remocon.common.DBManager;
import com.altatix.remocon.common.RLObject.RLAddLearn;
import com.altatix.smarthome.cn.apsys.R;
import com.altatix.start.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hub.Hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LearningTest {

    private Hub hub;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        hub = Hub.start();
        phone = NewUser.livingRoom(new Phone(), hub);
    }

    @After
    public void tearDown() {
        hub.stop();
    }

    /**
     * Leaves the wizard on the chosen device's remote; row is that device's position in the
     * learning list.
     */
    private void learn(int row) {
        phone.menu("menu_learning");
        phone.item("list", row);
        phone.tap("btn_next_only");
        phone.tap("button1");
    }

    @Test
    public void dvdPlayIsLearnedInTwoPassesThenTheKeyLearnsPauseAndTheDvdRemoteSendsBoth() {
        learn(1);

        phone.tap("remote_power");
        NewUser.answer(phone, "First learning is done");
        NewUser.answer(phone, "Second learning is done");
        // Power is stored at the hub once both passes have ended.
        assertTrue(hub.learned.containsKey("4/70"));
        phone.tap("remote_play");
        NewUser.answer(phone, "First learning is done");
        NewUser.answer(phone, "Second learning is done");
        // Tapping play again after it has been learned switches the key to pause and starts
        // learning that state.
        phone.tap("remote_play");

        assertTrue(hub.learned.containsKey("4/72"));
        // The pause icon must show before pause's own learning has finished.
        assertEquals(R.drawable.remote_l_dvd_pause_select,
                shadowOf(((Button) phone.view("remote_play")).getBackground()).getCreatedFromResId());
        NewUser.answer(phone, "First learning is done");
        // By the first pass for pause, this frame must already be in the hub's log.
        assertTrue(hub.log.toString().contains("04 50 00 01 24 04 49"));
        NewUser.answer(phone, "Second learning is done");

        phone.tap("btn_done");
        phone.tap("layout_area_8");
        // On the DVD remote the two play taps replay the two learned entries in order, play then
        // pause.
        phone.tap("remote_play");
        phone.tap("remote_play");
        phone.until(() -> hub.sent.size() >= 2, 5000);
        assertEquals("[replay 4/72 DVD remote key 03 48, replay 4/73 DVD remote key 04 49]", hub.sent.toString());
    }

    @Test
    public void learnedAirconTemperaturesAreKeptForThisRoomAloneAndTheAirconRemoteStepsThroughThem() {
        // A bedroom aircon entry is stored first, so the test can check that learning in the
        // living room leaves it alone.
        RLAddLearn bedroom = new RLAddLearn();
        bedroom.code = 20;
        bedroom.room_seq = 1;
        bedroom.device = 65;
        bedroom.button_tag = 3;
        DBManager.getInstance(phone.top()).insertAirconAddLearn(bedroom);
        learn(4);

        phone.tap("btn_temp_26");
        NewUser.answer(phone, "Button learning is done");
        phone.tap("btn_temp_18");
        NewUser.answer(phone, "Button learning is done");
        phone.tap("btn_done");

        assertTrue(phone.top() instanceof RoomActivity);
        DBManager db = DBManager.getInstance(phone.top());
        // Room 4 holds the two learned temperatures, and the bedroom's single entry keeps its code
        // of 20.
        assertEquals(2, db.selectAirconAddLearn((byte) 4, (byte) 65).size());
        assertEquals(20, db.selectAirconAddLearn((byte) 1, (byte) 65).get(0).code);

        phone.tap("layout_area_7");
        // The sends show the remote stepping only between the learned 18 and 26: the second up
        // repeats 26 and the down returns to 18.
        for (String key : new String[] { "remote_tempup", "remote_tempup", "remote_tempup", "remote_tempdown" }) {
            phone.tap(key);
        }
        phone.until(() -> hub.sent.size() >= 4, 5000);
        assertEquals("[replay 4/A18 aircon remote key 03 12, replay 4/A26 aircon remote key 03 1a, "
                + "replay 4/A26 aircon remote key 03 1a, replay 4/A18 aircon remote key 03 12]", hub.sent.toString());
        assertEquals(R.drawable.img_no_8, shadowOf(phone.view("img_num_1st").getBackground()).getCreatedFromResId());
    }
}
