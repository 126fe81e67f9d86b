/*
 * Screen for teaching the remote controller new codes for a device's added buttons in the current
 * room. The device comes from the intent, and each resume rebuilds the layout from the stored
 * add-button rows: standalone buttons first, then grouped panels whose child buttons carry their
 * own rows as tags. Tapping a button asks the remote manager to start learning that row's code,
 * and results arrive through onLearningReceived, which shows one dialog per stage. The first-stage
 * dialog sends the second learning request and blocks further taps. The second-stage dialog lifts
 * the block and clears the current-row slot guarded by mLock.
 */
package com.altatix.remocon.addbutton;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;

import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.RoomActivity;
import com.altatix.remocon.addbutton.subbutton.SubButtonType;
import com.altatix.remocon.common.DBManager;
import com.altatix.remocon.common.DeviceType;
import com.altatix.remocon.common.I;
import com.altatix.remocon.common.RLObject.RLAddLearn;
import com.altatix.remocon.common.Utils;
import com.altatix.remocon.controller.OnDeviceListener;
import com.altatix.remocon.controller.RemoconManager;
import com.altatix.smarthome.cn.apsys.R;

import java.util.ArrayList;

public class AddButtonLearnActivity extends BaseActivity implements OnDeviceListener {

    private static final String TAG = "AddButtonLearnActivity";

    private DeviceType mDeviceType; // 디바이스 타입

    private AbsoluteLayout mLayoutBg; // 전체 레이아웃

    /**
     * Counts learning reports whose key is 0x2C; only the report that arrives while the count is 1
     * changes the play button image.
     */
    private int mPlayCount = 0;
    
    /**
     * True from the first-stage dialog's OK until the second-stage dialog's OK; while it is set,
     * both tap listeners ignore taps, so a new learning cannot start mid-sequence.
     */
    private boolean mIsFirstTouched = false;

    /**
     * Created with the activity on the main thread, so runnables posted here run on that thread;
     * onLearningReceived relies on this to build dialogs and touch views.
     */
    private Handler mHandler = new Handler();

    /**
     * Guards mCurrentAddLearn; a non-null value means a learning session is open that must be
     * ended before another one starts.
     */
    private Object mLock = new Object();
    private RLAddLearn mCurrentAddLearn = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_save_button);

        // The guide only dismisses itself when confirmed, so the layout is still built in onResume
        // while it is showing.
        guide();

        String device = getIntent().getStringExtra("device_type");
        // If this yields null, initLayout logs the problem and finishes the activity.
        mDeviceType = DeviceType.getDeviceType(device);
    }

    private void initLayout() {
        // 전체 layout
        mLayoutBg = (AbsoluteLayout) findViewById(R.id.layout_bg);
        // Cleared first, as this runs on every resume and would otherwise add the buttons again.
        mLayoutBg.removeAllViews();

        // device명 표시
        TextView title = (TextView) findViewById(R.id.txt_main_title);

        if (mDeviceType != null) {
            if (mDeviceType == DeviceType.DEVICE_ETC) {
                // For the generic device type, the user-set name for this room type is preferred;
                // a null or empty name falls back to the type's string.
                String deviceEtc = mConfig.getEtcDeviceName(getRoomType());
                if (deviceEtc != null && deviceEtc.length() > 0) {
                    title.setText(deviceEtc);
                } else {
                    title.setText(mDeviceType.getStringId());
                }
            } else {
                title.setText(mDeviceType.getStringId());
            }

            // 버튼 리스너 지정
            findViewById(R.id.btn_left).setOnClickListener(mOnClick);
            findViewById(R.id.btn_back).setOnClickListener(mOnClick);
            findViewById(R.id.btn_done).setOnClickListener(mOnClick);

            AddButtonType abType;
            DBManager db = DBManager.getInstance(mActivity);
            // Two passes over these rows: the first adds standalone buttons and the second
            // inflates group panels. Because panels are added later, they draw above standalone
            // buttons where the two overlap.
            ArrayList<RLAddLearn> array = db.selectAddLearn(mRoomCode, mDeviceType.getDevice(), true);
            // 그룹버튼이 아닌 버튼 생성
            for (RLAddLearn addLearn : array) {
                abType = AddButtonType.addButtonType(addLearn.button_tag);
                if (abType == null) {
                    Log.e(TAG, "Unknown add button tag !!!!!");
                    continue;
                }

                if (!abType.isGroup()) {
                    addView(addLearn, true);
                }
            }

            // 그룹 버튼 생성
            for (RLAddLearn addLearn : array) {
                AbsoluteLayout.LayoutParams layoutParam = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, addLearn.position_x, addLearn.position_y);

                View view = null;
                // Non-group rows pass this check but match none of the branches below, leaving
                // view null so they are not added a second time.
                abType = AddButtonType.addButtonType(addLearn.button_tag);
                if (abType == null) {
                    continue;
                }

                if (abType.equals(AddButtonType.AB_AD_SETTOP_NAVI)) {
                    view = View.inflate(this, R.layout.ad_settopbox_navi, null);

                } else if (abType.equals(AddButtonType.AB_AD_DVD_NAVI)) {
                    view = View.inflate(this, R.layout.ad_dvd_navi, null);

                } else if (abType.equals(AddButtonType.AB_AD_CH)) {
                    view = View.inflate(this, R.layout.ad_ch, null);

                } else if (abType.equals(AddButtonType.AB_AD_VOL)) {
                    view = View.inflate(this, R.layout.ad_vol, null);
                }

                if (view != null) {
                    setGroupButtonListener(view, addLearn);
                    mLayoutBg.addView(view, layoutParam);
                }
            }
        } else {
            Log.e("ALTATIX", "Device type is null.");
            // Without a device type nothing can be learned, so the screen closes with its title
            // and listeners never set.
            finish();
        }
    }

    private void setGroupButtonListener(View view, RLAddLearn addLearn) {
        SubButtonType sbType;
        View button;
        // Each child row is bound to the panel button whose id its sub-button type gives; children
        // with unknown tags are skipped silently, and ids missing from the panel are logged.
        for (RLAddLearn subAddLearn : addLearn.childArray) {
            sbType = SubButtonType.subButtonType(subAddLearn.button_tag);
            if (sbType != null) {
                button = view.findViewById(sbType.resourceId());
                if (button != null) {
                    button.setOnClickListener(mSubAddButtonListener);
                    button.setTag(subAddLearn);
                } else {
                    Log.e(TAG, "setGroupButtonListener button is null");
                }
            }
        }
    }

    // 버튼 관련 listener
    private View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_left:
                // Unlike Done, this leaves for the room screen without ending the learning session
                // first.
                Utils.callActivityType2(AddButtonLearnActivity.this, RoomActivity.class);
                break;
                
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_done:
                // Ends the open learning session before returning to the room screen.
                sendEndLearn();
                Utils.callActivityType2(AddButtonLearnActivity.this, RoomActivity.class);
                break;

            default:
                break;
            }
        }
    };

    private View.OnClickListener mAddButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mIsFirstTouched) {
                RLAddLearn addLearn = (RLAddLearn) v.getTag();
                if (addLearn != null) {
                    AddButtonType abType = AddButtonType.addButtonType(addLearn.button_tag);
                    if (abType == null) {
                        Log.e(TAG, "NO ADD BUTTON TYPE");
                    } else {
                        Log.d(TAG, "ADD BUTTON TYPE = " + abType + " Code = " + addLearn.code);
                        // Replaces the disabled image set in addView with the type's normal image
                        // before learning starts.
                        v.setBackgroundResource(abType.imageId());
                        sendLearnDevice(v, addLearn);
                    }
                }
            }
        }
    };

    private View.OnClickListener mSubAddButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mIsFirstTouched) {
                RLAddLearn addLearn = (RLAddLearn) v.getTag();
                if (addLearn == null) {
                    Log.e(TAG, "mSubAddButtonListener addLearn is null");
                    return;
                }
                SubButtonType sbType = SubButtonType.subButtonType(addLearn.button_tag);

                if (sbType == null) {
                    Log.e(TAG, "mSubAddButtonListener sub button type is null");
                } else {
                    Log.d(TAG, "SubButtonType = " + sbType.toString() + " Code = " + addLearn.code);
                    v.setBackgroundResource(sbType.imageId());
                    sendLearnDevice(v, addLearn);
                }
            }
        }
    };

    // ADD BUTTON
    private void addView(RLAddLearn addLearn, boolean clickable) {

        AddButtonType abType = AddButtonType.addButtonType(addLearn.button_tag);
        if (abType == null) {
            Log.e(TAG, "addView addbuttontype is null");
        } else {
            Button button = new Button(this);
            // Buttons start with the type's disabled image and change only when tapped.
            button.setBackgroundResource(abType.disableImageId());
            button.setClickable(clickable);
            button.setTag(addLearn);
            button.setOnClickListener(mAddButtonListener);
            // Keeps the created button on the row, so anything holding the row can reach its view.
            addLearn.addBt = button;

            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, addLearn.position_x, addLearn.position_y);
            mLayoutBg.addView(button, params);
        }
    }

    private void guide() {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setTitle(getString(R.string.guide)).setMessage(getString(R.string.learning_explain)).setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initLayout();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Ends any learning session still open when the screen is destroyed.
        sendEndLearn();
        super.onDestroy();
    }

    @Override
    public void onLearningReceived(final byte device, final byte key, final byte code, final boolean isFirst) {
        // Posting moves the dialog and view work onto the main-thread handler, whatever thread
        // delivers this callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showDialogProgress(device, key, code, isFirst);

                // Example: with mPlayCount at 0, the first 0x2C report only raises it to 1; the
                // second swaps the play button image and raises it to 2; later reports only keep
                // counting.
                if (key == (byte) 0x2C) {
                    if (mPlayCount == 1) {
                        Button play = (Button) findViewById(R.id.remote_play);
                        play.setBackgroundResource(R.drawable.remote_dvd_pause_disable);
                    }

                    mPlayCount++;
                }
            }
        });
    }

    @Override
    public void onResponseReceived(boolean isAck) {
    }

    private void sendLearnDevice(View v, RLAddLearn addLearn) {
        byte device = this.mDeviceType.getDevice();
        // Key and code are both the row's code; for an integer code the cast keeps the low eight
        // bits, so 300 is sent as 44.
        byte code = (byte) addLearn.code;
        byte key = code;

        // If a previous row is still being learned, its session is ended through the base class
        // before this row becomes current, so only one session is open at a time.
        synchronized (mLock) {
            if (mCurrentAddLearn != null) {
                super.sendEndLearn();
            }
            mCurrentAddLearn = addLearn;
        }

        v.setSelected(true);
        RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
        // The true flag marks the first learning stage, and this activity is passed as the
        // listener that receives onLearningReceived.
        rm.sendLearningDevice(mRoomCode, device, key, code, true, this);
    }

    // 학습 결과를 받으면 show되는 dialog
    private void showDialogProgress(final byte device, final byte key, final byte code, final boolean isFirst) {

        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        // The first-stage OK repeats the request with the same device, key and code but with the
        // flag false, then blocks taps until the second stage finishes.
        if (isFirst) {
            alt_bld.setMessage(getString(R.string.First_learning_is_done)).setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
                    rm.sendLearningDevice(mRoomCode, device, key, code, false, AddButtonLearnActivity.this);
                    mIsFirstTouched = true;
                }
            });
        } else {
            alt_bld.setMessage(getString(R.string.Second_learning_is_done)).setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // With the current row cleared, the next tap starts learning without ending a
                    // session first.
                    synchronized (mLock) {
                        mCurrentAddLearn = null;
                    }
                    mIsFirstTouched = false;
                }
            });
        }

        AlertDialog alert = alt_bld.create();
        alert.show();
    }
}
