/*
 * Base screen for the remote-control app. On create it reloads voice data after a locale change,
 * reads preferences, sets up sound and vibration, and derives the room code from the room type
 * that all screens share. When it is restored from a state it saved itself, it sends the user back
 * to login. Subclasses inherit the menu routing, error popups, one reusable loading dialog, and a
 * title bar whose headline image animates while connected. Pairing runs in three steps: a dialog
 * picks a mode, doPairing sends the request, then the device listener or a 20-second timer thread
 * posts to mBaseHandler to hide the loading dialog and reset mPairingMode to -1.
 */
package com.altatix.remocon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralnetix.tool.Trace;
import com.altatix.mareva.Voice;
import com.altatix.mareva.VoiceData;
import com.altatix.mareva.VoiceProcessResult;
import com.altatix.protocol.P;
import com.altatix.remocon.addbutton.AddButtonDeviceTypeActivity;
import com.altatix.remocon.autoscan.AutoScanActivity;
import com.altatix.remocon.codesearch.CodeSearchActivity;
import com.altatix.remocon.common.I;
import com.altatix.remocon.common.PopupDialog;
import com.altatix.remocon.common.Preference;
import com.altatix.remocon.common.Profile;
import com.altatix.remocon.common.RoomType;
import com.altatix.remocon.common.VibrationManager;
import com.altatix.remocon.controller.DeviceController;
import com.altatix.remocon.controller.NetState;
import com.altatix.remocon.controller.OnDeviceListener;
import com.altatix.remocon.controller.RemoconManager;
import com.altatix.remocon.learning.LearningActivity;
import com.altatix.remocon.login.LoginActivity;
import com.altatix.remocon.setup.SettingActivity;
import com.altatix.remocon.voice.VoicePopupDialog;
import com.altatix.smarthome.cn.apsys.R;

import java.util.Locale;

import quavora.util.toastlogger.T;

public class BaseActivity extends Activity {

    /**
     * Filled in by initInstance during onCreate, so subclasses can read it only after calling
     * super.onCreate.
     */
    protected Preference mConfig = null;
    /**
     * The same object as this; anonymous listeners use it because this inside them names the
     * listener.
     */
    protected BaseActivity mActivity = this;
    /**
     * Computed once in onCreate from the shared room type, so a later setRoomType call does not
     * change it for a screen that is already open.
     */
    protected byte mRoomCode = 0;

    /**
     * Static so that every screen sees the room last passed to setRoomType; it stays null until
     * the first call.
     */
    private static RoomType s_eRoomName;
    private TitleView mTitleView = null;

    /**
     * Holds the headline image of whichever screen called setTitleBar last, until that screen is
     * destroyed. The static animation calls act only on that view.
     */
    private static ImageView mAniView;

    /**
     * The one loading dialog of this screen, or null while none is shown; see showLoading.
     */
    private ProgressDialog m_progDailog;
    
    /**
     * The pairing timer in doPairing counts one-second ticks, so it gives up after 20 of them.
     */
    private static final int PAIRING_WAIT_SEC = 20;
    
    /**
     * Created with the activity on the main thread, so the runnables that the pairing timer and
     * the listener post run on the UI thread.
     */
    private Handler mBaseHandler = new Handler();

    @Override
    protected void onDestroy() {
        // A destroyed screen's headline image is no longer the one the animation calls act on.
        if (mAniView != null && mAniView.getContext() == this) {
            // The context check keeps a newer screen's image when an older screen is destroyed
            // after that newer screen called setTitleBar.
            mAniView = null;
        }
        super.onDestroy();
    }

    public static void setRoomType(RoomType roomType) {
        s_eRoomName = roomType;
    }

    public static RoomType getRoomType() {
        return s_eRoomName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Voice data is reloaded only when the default locale differs from the one it was last
        // loaded for.
        VoiceData vd = VoiceData.getInstance(mActivity);
        if( vd.isLocaleChanged(Locale.getDefault()) ) {
            vd.loadAllData();
        }

        initInstance();
        
        // Uses the room type as it stands at creation; see mRoomCode.
        mRoomCode = DeviceController.toRoom(getRoomType());
        
        // Runs after all setup. restartLogin finishes this screen, so a screen recreated from a
        // saved state never stays open. onRestoreInstanceState makes the same check.
        if (needRestart(savedInstanceState)) {
            restartLogin();
        }
    }

    private void initInstance() {
        // log 를 모두 출력하려면 eanble
        T.setEnable(true);

        mConfig = Preference.getInstance(getApplicationContext());
        I.S.initSoundManager(this);
        // Vibration is off unless the stored preference says otherwise.
        VibrationManager.setEnable(this,
                mConfig.getBoolean("com.altatix.remocon.sound.vibrate", false));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The extender product gets its own menu resource; every other product uses the shared
        // menu.
        if (Profile.productId == Profile.ID_WiFi_EXTENDER) {
        	inflater.inflate(R.menu.menu_extender, menu);
        } else {
        	inflater.inflate(R.menu.menu, menu);
        }
        return true;
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        T.e("onRestoreInstanceState : " + savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
        if (needRestart(savedInstanceState)) {
            restartLogin();
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        T.e("onSaveInstanceState : " + outState);
        // 예기치 않게 System 에서 죽일 경우 다시 살아나게 되므로 BaseActivity 를 상속받은
        // 모든 Activity 는 SaveInstance 에서 BaseActivity 가 포함된 것으로 저장한다.
        outState.putString(BaseActivity.class.toString(),
                BaseActivity.class.toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        T.d("onOptionsItemSelected");
        Intent intent;
        // Each known item either opens a screen or the pairing dialog. Any other id does nothing
        // here, and every item still goes on to the superclass result.
        switch (item.getItemId()) {
            case R.id.menu_setting:
                intent = new Intent(mActivity, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_pairing:
                DialogSelectPairingDevice();
                break;

            case R.id.menu_code_search:
                intent = new Intent(mActivity, CodeSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_autoscan:
                intent = new Intent(mActivity, AutoScanActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_learning:
                intent = new Intent(mActivity, LearningActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_add_button:
                intent = new Intent(mActivity, AddButtonDeviceTypeActivity.class);
                startActivity(intent);
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Remocon", "[BaseActivity] onActivityResult Requst Code = " + requestCode);
        Log.d("Remocon", "[BaseActivity] onActivityResult Result Code = " + resultCode);

        // result of the speech input request
        if( requestCode == Voice.GOOGLE_STT && resultCode == RESULT_OK ) {
            // The popup always shows the recognized text. An unmatched command also gets the
            // unknown-command line below it. Other request codes, and results other than
            // RESULT_OK, are ignored.
            VoiceProcessResult result = Voice.doVoiceCommand(mActivity.getApplicationContext(), data);
            VoicePopupDialog popup = new VoicePopupDialog(this);
            if( result.mIsMatch ) {
                popup.setMessage(result.mVoiceCommand);
            } else {
                popup.setMessage(result.mVoiceCommand );
                popup.setBelowMessage(mActivity.getString(R.string.voice_unknown_command));
            }
            popup.show();
        }
    }


    private void DialogSelectPairingDevice() {
        // Reset so that pressing OK without choosing an item sends nothing. The list below also
        // starts with no item checked (-1).
        mPairingMode = -1;
        final String items[] = {"RF Extender", "RF Remocon", "RF Gas Valve", "RF Thermostat", "Mareva", "RF Doorlock"};
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(getString(R.string.pair_general));
        ab.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Trace.e("selected item pressed = " + whichButton);
                // Maps the list position to a pairing mode. For example, position 2, "RF Gas
                // Valve", sets mode 7, which doPairing turns into the gas valve device code. This
                // dialog never picks modes 1, 2 or 5.
                switch (whichButton) {
                    case 0:
                        mPairingMode = 3;
                        break;
                    case 1:
                        mPairingMode = 4;
                        break;
                    case 2:
                        mPairingMode = 7;
                        break;
                    case 3:
                        mPairingMode = 8;
                        break;
                    case 4:
                        mPairingMode = 6;
                        break;
                    case 5:
                        mPairingMode = 9;
                        break;
                }
            }
        }).setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a positive mode starts pairing; the lamp number is 0 because no light mode
                // is offered here.
                if (mPairingMode > 0) {
                    doPairing(mPairingMode, 0);
                }
            }
        }).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Trace.e("Pairing canceld");
                mPairingMode = -1;
            }
        });
        ab.show();
    }

    /**
     * Current pairing mode; -1 while no pairing is in progress.
     */
    private int mPairingMode = -1;

    /**
     * Sends a pairing request for the given mode and waits up to
     * PAIRING_WAIT_SEC seconds for a response. Mode 0 cancels pairing.
     *
     * @param nPairingMode
     * @param lampNo
     */
    public void doPairing(int nPairingMode, int lampNo) {
        // Reads the current shared room type rather than mRoomCode, so a room changed since
        // onCreate is used.
        byte room = DeviceController.toRoom(getRoomType());
        byte device = P.EAR_DEVICE_RF_PAIRING;
        byte[] dc = DeviceController.getDCByteArray();
        byte[] cmd = DeviceController.getCommandByteArray();
        // Set before sending, because the timer thread and the listener both treat a mode of 0 or
        // more as pairing in progress.
        mPairingMode = nPairingMode;

        RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
        if (rm == null) {
            T.e("RemoconManager was not instantiated !!!!!");
            return;
        }

        switch (nPairingMode) {
            // Mode 0 sends nothing. It drops the mode to -1, which makes a running timer from an
            // earlier request stop within one tick and hide the loading dialog.
            case 0:
                mPairingMode = -1;
                return;
            case 1:
                // dc[1] carries the device code for the mode; a mode outside 0..9 leaves dc[1] as
                // it came back from getDCByteArray.
                dc[1] = P.EAR_DEVICE_LIGHT;
                break;
            case 2:
                dc[1] = P.EAR_DEVICE_CURTAIN;
                break;
            case 3:
                dc[1] = P.EAR_DEVICE_RF_EXTENDER;
                break;
            case 4:
                dc[1] = P.EAR_DEVICE_RF_REMOCON;
                break;
            case 5:
                dc[1] = P.EAR_DEVICE_RF_AIRCON;
                break;
            case 6:
                dc[1] = P.EAR_DEVICE_RF_MAREVA;
                break;
            case 7:
                dc[1] = P.EAR_DEVICE_GASVALVE;
                break;
            case 8:
                dc[1] = P.EAR_DEVICE_THERMOSTAT;
                break;
            case 9:
                dc[1] = P.EAR_DEVICE_DOOR_LOCK;
                break;

        }

        // cmd[1] is the room. cmd[2] is the lamp number for a light (doPairing(1, 3) sends 3) or a
        // fixed 1 for a curtain. The byte cast wraps values above 127; for example, 200 becomes
        // -56.
        cmd[1] = room;
        if (nPairingMode == 1) {
            cmd[2] = (byte) lampNo;
        } else if (nPairingMode == 2) {
            cmd[2] = 1;
        }


        // The loading dialog cannot be cancelled, so it stays up until the listener or the timer
        // hides it.
        rm.requestPairingWithDevice(room, device, dc, cmd, mPairListener);
        showLoading(true, false, R.string.loading_pair);

        // Polls once a second instead of blocking the UI thread. An interrupted sleep still counts
        // as a full tick.
        Thread threadTimer = new Thread() {
            public void run() {
                long timeTick = 0;
                while (true) {
                    try {
                        sleep(1000);
                    } catch (Exception e) {
                    }
                    timeTick += 1000;

                    // With PAIRING_WAIT_SEC at 20, the loop ends after the 20th tick (20000 ms),
                    // or earlier once a response, a cancel or a new dialog sets the mode below 0.
                    if (timeTick >= PAIRING_WAIT_SEC * 1000 || mPairingMode < 0) {
                        break;
                    }
                }
                // The dialog and mode are handed back on the UI thread, as the response does.
                mBaseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false, true, 0);
                        mPairingMode = -1;
                    }
                });
            }
        };
        threadTimer.start();
    }

    /**
     * Only the response callback matters here; learning events are ignored during pairing.
     */
    OnDeviceListener mPairListener = new OnDeviceListener() {

        @Override
        public void onLearningReceived(byte remote, byte key, byte sequence, boolean first) {
        }

        @Override
        public void onResponseReceived(final boolean isAck) {
            // A response that arrives after the timer has already reset the mode is dropped
            // without a toast.
            if (mPairingMode >= 0) {
                mBaseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting the mode here also ends the timer loop. Its own later cleanup
                        // then finds no dialog to dismiss.
                        showLoading(false, true, 0);
                        mPairingMode = -1;
                        if (isAck) {
                            Toast.makeText(mActivity, "Pairing Success", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mActivity, "Pairing Fail", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    };

    /**
     * True only for a bundle written by onSaveInstanceState here. The key is
     * BaseActivity.class.toString(), i.e. "class com.altatix.remocon.BaseActivity".
     */
    private boolean needRestart(Bundle bundle) {
        return bundle != null && bundle.getString(BaseActivity.class.toString()) != null;
    }

	/**
	 * Sets up the common title bar and the connection animation.
	 *
	 * @param strTitle
	 * @param leftType
	 * @param rightType
	 */
    public void setTitleBar(String strTitle, int leftType, int rightType) {
        // Built once per screen and reused on later calls, for example from onResume.
        if (mTitleView == null) {
            mTitleView = new TitleView(this,
                    findViewById(R.id.common_title));
        }

        mTitleView.setTitleBar(strTitle, leftType, rightType);
        // Stored in the static field, so the static start and stop calls from anywhere in the app
        // act on this screen's image.
        mAniView = (ImageView) findViewById(R.id.img_headline);

        RemoconManager rm = I.R
                .getRemoconManagerInstance(BaseActivity.this);
        // The animation reflects the connection state only at the moment of this call; the static
        // calls update it later.
        if (rm.getState() == NetState.STATE_CONNECTED) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    public void exit() {

        RemoconManager rm = I.R
                .getRemoconManagerInstance(getApplicationContext());
        // The manager is stopped before the task is hidden and the process is killed, so it gets
        // its stop request before the process ends.
        rm.stop();
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void showErrorPopup(int nMesId) {
        PopupDialog popup = new PopupDialog(this);
        popup.setTitle(getString(R.string.alert_alert));
        popup.setButtonType(PopupDialog.TYPE_OK);
        popup.setMessage(nMesId);
        popup.show();
    }

    public void showErrorPopup(String msg) {
        PopupDialog popup = new PopupDialog(this);
        popup.setTitle(getString(R.string.alert_alert));
        popup.setButtonType(PopupDialog.TYPE_OK);
        popup.setMessage(msg);
        popup.show();
    }

    public void showLoading(boolean bShow, boolean bCancel, int nResId) {
        // An id of 0 or less gives an empty message; the pairing cleanup passes 0 when hiding.
        showLoading(bShow, bCancel, nResId > 0 ? getString(nResId) : "");
    }

    public void showLoading(boolean bShow, boolean bCancel,
                            String strMessage) {
        // Any shown dialog is dismissed first. A second show then reuses the same instance with
        // the new message and cancel setting.
        if (m_progDailog != null) {
            m_progDailog.dismiss();
        }

        if (bShow) {
            if (m_progDailog == null) {
                m_progDailog = new ProgressDialog(this);
            }

            m_progDailog.setCancelable(bCancel);
            m_progDailog.setMessage(strMessage);
            m_progDailog.show();

        } else {
            // Hiding drops the instance, so the next show builds a new dialog.
            m_progDailog = null;
        }
    }

    public static void startAnimation() {
        animationControl(true);
    }

    public static void stopAnimation() {
        animationControl(false);
    }

    public static void animationControl(final boolean doItNow) {
        if (mAniView != null) {

            // The animated background is set on the calling thread. The start or stop is posted to
            // the view, so it runs on the UI thread once the view is ready. Stopping swaps in the
            // still headline image.
            mAniView.setBackgroundResource(R.drawable.connected_ani);
            mAniView.post(new Runnable() {
                @Override
                public void run() {
                    // The runnable reads the static field again when it runs. Any exception, such
                    // as a failed cast of the background, is dropped.
                    try {
                        AnimationDrawable frameAnimation = (AnimationDrawable) mAniView
                                .getBackground();
                        if (doItNow) {
                            if (!frameAnimation.isRunning()) {
                                frameAnimation.start();
                            }
                        } else {
                            frameAnimation.stop();
                            mAniView.setBackgroundResource(R.drawable.top_headline_01);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Restarts the app from the login screen in a fresh task.
     */
    public void restartLogin() {
        Intent i = new Intent(this, LoginActivity.class);
        // Together these flags clear the existing task and start login in a new one. The current
        // screen is also finished explicitly.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    public void sendEndLearn() {
        RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
        // Sends the end request for the current shared room; it sends nothing when no manager is
        // returned.
        byte room = DeviceController.toRoom(getRoomType());
        if (rm != null)
            rm.sendEnd(room);
    }

}
