/*
 * Screen that shows up to five stored lamp modes as buttons and plays one back to the lamps. Each
 * resume reloads the mode list from the config JSON into LampModeData, rebuilds the buttons from
 * it, then sets the title bar by its size. A tap sends each stored lamp's on or off command one
 * after another on a background thread while a loading indicator shows. A long press opens
 * LampModeSettingActivity for that mode's list position instead.
 */
package com.altatix.remocon.lampmode;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.altatix.protocol.P;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.TitleView;
import com.altatix.remocon.common.I;
import com.altatix.remocon.controller.DeviceController;
import com.altatix.remocon.controller.RemoconManager;
import com.altatix.smarthome.cn.apsys.R;

import java.util.ArrayList;

public class LampModeActivity extends BaseActivity implements View.OnLongClickListener, View.OnClickListener {

    /**
     * The lamp mode data.
     */
    LampModeData mLampModeData = new LampModeData();

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lamp_mode);

    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // Data must load before initView and before the size check below, because both read
        // mLampModeData.
        initData();
        initView();

        // with five modes no more can be added, so the edit menu is left out
        if (mLampModeData.size() >= 5)
            setTitleBar(getString(R.string.lamp_mode), TitleView.TITLE_LBTN_BACK, TitleView.TITLE_RBTN_VOICE);
        else
            setTitleBar(getString(R.string.lamp_mode), TitleView.TITLE_LBTN_BACK, TitleView.TITLE_RBTN_ADD_LAMP_MODE | TitleView.TITLE_RBTN_VOICE);
        super.onResume();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Inits the data.
     */
    private void initData() {
        String lampModeData = mConfig.getLampModeList();
        mLampModeData.loadData(mActivity, lampModeData);
    }

    /**
     * Inits the view.
     */
    private void initView() {
        // All five buttons are hidden first so a mode removed since the last resume leaves no
        // stale button. The ids are reached as lamp_mode_1 plus an offset, so they must be
        // consecutive, and at most five modes have a button.
        for (int nIndex = 0; nIndex < 5; nIndex++)
            ((Button) findViewById(R.id.lamp_mode_1 + nIndex)).setVisibility(View.GONE);

        ArrayList<LampMode> lampModeArray = mLampModeData.mLampModeList;
        for (int nIndex = 0; nIndex < lampModeArray.size(); nIndex++) {
            Button button = (Button) findViewById(R.id.lamp_mode_1 + nIndex);
            button.setVisibility(View.VISIBLE);
            button.setText(lampModeArray.get(nIndex).mLampModeName);
            // The list position is stored under a resource-id key, so both click handlers can tell
            // which mode was pressed without holding the LampMode itself.
            button.setTag(R.string.lamp_mode_index, nIndex);
            button.setOnLongClickListener(this);
            button.setOnClickListener(this);
        }
    }

    /**
     * On lamp_mode item long click.
     */
    @Override
    public boolean onLongClick(View view) {
        Intent intent = new Intent(this, LampModeSettingActivity.class);
        // The edit command and the button's list position travel as extras, so the settings screen
        // is told which stored mode to open.
        intent.putExtra("com.altatix.lamp_mode_command", LampMode.EDIT_LAMP_MODE);
        intent.putExtra("com.altatix.lamp_mode_index", (Integer) view.getTag(R.string.lamp_mode_index));
        startActivity(intent);
        // The long press is consumed, so no click follows it.
        return true;
    }

    /**
     * On lamp_mode item click.
     */
    @Override
    public void onClick(View v) {
        final int nIndex = (Integer) v.getTag(R.string.lamp_mode_index);
        // The indicator is shown on the UI thread before the worker thread starts, and the worker
        // hides it after the last command.
        showLoading(true, false, getString(R.string.Please_wait));

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Looked up on the worker thread by position; a position past the end of the list
                // yields null, and then nothing is sent.
                LampMode lampMode = mLampModeData.getLampMode(nIndex);
                if (lampMode != null) {
                    ArrayList<LampModeRoom> lampModeRoomArray = lampMode.mLampModeRoomList;
                    for (LampModeRoom lampModeRoom : lampModeRoomArray) {
                        ArrayList<PairObject> lampArray = lampModeRoom.mLamp;
                        for (PairObject data : lampArray) {
                            int lampIndex = (Integer) data.mFirst;
                            boolean isON = (Boolean) data.mSecond;
                            // Room, command and DC arrays are rebuilt for every lamp, so each
                            // packet starts from fresh arrays.
                            byte room = DeviceController.toRoom(lampModeRoom.mRoomType);
                            byte[] cmd = DeviceController.getCommandByteArray();
                            byte[] dc = DeviceController.getDCByteArray();
                            dc[0] = (byte) 0x00;
                            // The lamp number is sent one-based, e.g. stored lamp index 0 goes out
                            // as 1 and index 11 as 12.
                            dc[1] = (byte) (lampIndex + 1);
                            cmd[0] = room;
                            // The on or off code comes from the Boolean stored with the lamp index
                            // in the PairObject.
                            cmd[1] = (isON) ? P.EAR_CODE_LIGHT_ON : P.EAR_CODE_LIGHT_OFF;

                            RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());

                            if (rm != null) {
                                // If no manager instance is available, this lamp's command is
                                // skipped, but the pause below still runs.
                                rm.sendPacketEx(room, P.EAR_DEVICE_LIGHT, dc, cmd, null);
                            }
                            try {
                                // A 500 ms gap follows each lamp, so a mode with six lamps in
                                // total takes about three seconds to play.
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reached only after every lamp in every room of the mode has been handled.
                    showLoading(false, true, 0);
                }
            }
        }).start();
    }
}
