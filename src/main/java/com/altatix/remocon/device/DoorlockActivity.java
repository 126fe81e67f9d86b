/*
 * Shows the room's door lock with a single open button. A press shows a loading popup and starts a
 * thread that waits on mStatusAckEvent for up to TIME_ACK_RECV milliseconds, then sends an open
 * command through RemoconManager. Status packets arrive at mStatusListener, which is registered in
 * onCreate and removed in onDestroy. A matching door-lock status updates mDoorlockStatus and the
 * button image on the UI thread, then wakes the waiting thread, which hides the popup. If no
 * status arrives, the wait ends at the timeout and the popup is hidden anyway.
 */
package com.altatix.remocon.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnetix.tool.Trace;
import com.altatix.protocol.P;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.TitleView;
import com.altatix.remocon.common.I;
import com.altatix.remocon.common.Profile;
import com.altatix.remocon.common.RoomType;
import com.altatix.remocon.controller.DeviceController;
import com.altatix.remocon.controller.OnDeviceListener;
import com.altatix.remocon.controller.OnDeviceStatusListener;
import com.altatix.remocon.controller.RemoconManager;
import com.altatix.remocon.setup.SettingActivity;
import com.altatix.smarthome.cn.apsys.R;

import quavora.util.toastlogger.T;

public class DoorlockActivity extends BaseActivity implements OnDeviceListener {

    /**
     * Written into the second byte of the command as the open action.
     */
    private final byte EAR_DOORLOCK_OPEN = 0x01;
    /**
     * In milliseconds; handed to showPopup as the longest wait for a status reply.
     */
    private final long TIME_ACK_RECV = 1000;

    private Button mOpenButton;
    /**
     * Set true by status 0x01 and false by 0x02; any other status byte leaves it unchanged.
     */
    private boolean mDoorlockStatus = false;
    /**
     * Monitor shared only by the popup thread's wait and the status listener's notifyAll.
     */
    private Object mStatusAckEvent = new Object();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_doorlock);

        // Status listening happens only when a RemoconManager instance is available.
        RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
        if (rm != null)
            rm.setStatusListener(mStatusListener);

        initLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pair, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        T.d("onOptionsItemSelected");
        
        switch (item.getItemId()) {
        case R.id.menu_setting:        
            startActivity(new Intent(this, SettingActivity.class));
            break;
        case R.id.menu_pair:   
            doPairing(9, 0);
            break;
        }

        return true;
    }

    private void initLayout() {
        TextView areaName = (TextView) findViewById(R.id.txt_area_name);
        ImageView areaIcon = (ImageView) findViewById(R.id.img_area_icon);
        mOpenButton = (Button) findViewById(R.id.doorlock_btn_open);
        mOpenButton.setOnClickListener(mOnClick);
        RoomType room = getRoomType();

        // For this product id the room name is left blank and only the room icon is shown.
        if (Profile.productId == Profile.ID_WiFi_EXTENDER) {
            areaName.setText("");
            areaIcon.setImageResource(room.getImgId());
        }
        else {
            String roomName = mConfig.getRoomName(room);
            areaName.setText(roomName);
            areaIcon.setImageResource(room.getImgId());            
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        RoomType roomType = BaseActivity.getRoomType();
        setTitleBar(mConfig.getRoomName(roomType) + " - " + mActivity.getString(R.string.doorlock), TitleView.TITLE_LBTN_HOME, TitleView.TITLE_RBTN_VOICE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
        if (rm != null)
            rm.removeStatusListener();

        super.onDestroy();
    }

    private View.OnClickListener mOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                case R.id.doorlock_btn_open:
                    sendCommand(false);
                    break;
                }
            }
    };

    private OnDeviceStatusListener mStatusListener = new OnDeviceStatusListener() {
            @Override
            public void onStatusReceive(byte[] data, int len) {
            // Data structure
            // AA/RoomCode/ModuleCode/ProductCode/TranslationCode/CheckSum1/CheckSum2                    
            
            Trace.d("Doorlock Status Received !!!!!");
            // A length of at least 5 makes data[4], the status byte, readable.
            if (len >= 5) {
                // data[1] must equal this room's code, so status from other rooms is ignored.
                byte room = DeviceController.toRoom(DoorlockActivity.this.getRoomType());

                // 1. Check whether status data
                if (
                    data[0] == P.EAR_RSP_STATUS_ACK
                    && data[1] == room
                    && data[2] == P.EAR_DEVICE_DOOR_LOCK) {
    
                    byte status = data[4];
                    if (status == 0x02)
                        mDoorlockStatus = false;
                    else if (status == 0x01)
                        mDoorlockStatus = true;

                    // The button image changes on the UI thread. notifyAll runs there too, inside
                    // a synchronized block, because Object.notifyAll requires holding the monitor.
                    runOnUiThread (new Runnable() {
                        public void run() {
                            if (mDoorlockStatus)
                                mOpenButton.setBackgroundResource(R.drawable.btn_on_line_red_select);
                            else
                                mOpenButton.setBackgroundResource(R.drawable.btn_off_select);

                            // Advertise status ack received
                            synchronized (mStatusAckEvent) {
                                mStatusAckEvent.notifyAll();
                            }
                        }
                    });
                }
            }
            }
        };

    /**
     * Shows the loading popup and hides it from a background thread once a status reply wakes it
     * or timeMillis passes.
     */
    private void showPopup(final long timeMillis) {
        showLoading(true, false, R.string.Please_wait);
        
        new Thread( new Runnable() {

                @Override
                public void run() {

                    // Wait Doorlock Status Event Ack
                    synchronized (mStatusAckEvent) {
                        Trace.d("Waiting Status Ack ===========");

                        try {
                            // wait releases the monitor, so the listener can enter its
                            // synchronized block. It returns on notifyAll or when timeMillis
                            // elapses.
                            mStatusAckEvent.wait(timeMillis);
                        } 
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        Trace.d("Finished Status Ack waiting ===========");
                        
                        // The popup is hidden on the UI thread whether the wait ended by
                        // notification, timeout or interrupt.
                        runOnUiThread( new Runnable () {
                                public void run() {
                                    showLoading(false, true, 0);
                                }
                            });
                    }

                }
            }).start();
    }

    /**
     * showPopup runs first, so the waiting thread is started before the packet goes out.
     */
    private void sendCommand (boolean isFromNetwork) {
        // Wait ACK
        showPopup(TIME_ACK_RECV);
        
        // Send Open Command
        byte room = DeviceController.toRoom(getRoomType());
        byte[] cmd = DeviceController.getCommandByteArray();
        byte[] dc = DeviceController.getDCByteArray();
        // Unlike the DVD commands, the room code goes in the first byte and the action in the
        // second.
        cmd[0] = room;
        cmd[1] = EAR_DOORLOCK_OPEN; // Open
        RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
        if (rm != null)
            rm.sendPacketEx(room, P.EAR_DEVICE_DOOR_LOCK, dc, cmd, null, false);
    }

    /**
     * Door lock updates come through mStatusListener instead, so these callbacks are left empty.
     */
    @Override public void onLearningReceived(byte device, byte key, byte code, boolean isFirst) {}
    @Override public void onResponseReceived(boolean isAck) {}
}
