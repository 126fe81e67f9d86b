/*
 * Builds a playback page of a device's added buttons for the room type that is current when the
 * page is constructed. initView inflates a fresh layout, adds standalone buttons from the stored
 * rows, then adds grouped panels whose child buttons carry their own rows as tags, and returns the
 * root view. A tap on either kind of button sends that row's code as an index code for the room
 * through the remote manager. No learning state is kept, so each tap is handled on its own.
 */
package com.altatix.remocon.addbutton;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.addbutton.subbutton.SubButtonType;
import com.altatix.remocon.common.DBManager;
import com.altatix.remocon.common.I;
import com.altatix.remocon.common.RLObject.RLAddLearn;
import com.altatix.remocon.common.RoomType;
import com.altatix.remocon.controller.DeviceController;
import com.altatix.remocon.controller.RemoconManager;
import com.altatix.smarthome.cn.apsys.R;

import java.util.ArrayList;

public class AddButtonPageView{
    private static final String TAG = "AddButtonPageView";
    
    /**
     * Derived once in the constructor from BaseActivity's room type; a later room change does not
     * update a page that already exists.
     */
    private byte mRoom;
    private byte mDevice;
    private RoomType mRoomType;   // 방 타입    
    private LayoutInflater mInflater;
    
    private AbsoluteLayout mLayoutBg; // 전체 레이아웃

    /**
     * Replaced on every initView call, since each call inflates a new view tree instead of reusing
     * the old one.
     */
    public View mLayoutView = null;

    private Context mContext;
    
    public  AddButtonPageView(Context context, byte device, LayoutInflater inflater){
        this.mContext = context;
        this.mRoomType = BaseActivity.getRoomType();
        this.mDevice = device;
        this.mInflater = inflater;
        
        mRoom = DeviceController.toRoom(this.mRoomType);
    }

    public View initView() {
        this.mLayoutView = mInflater.inflate(R.layout.activity_save_button_device, null);        
        // 전체 layout
        mLayoutBg = (AbsoluteLayout) mLayoutView.findViewById(R.id.layout_bg);
        
        AddButtonType abType;
        DBManager db = DBManager.getInstance(mContext);
        // Two passes over these rows: the first adds standalone buttons and the second inflates
        // group panels, so panels draw above standalone buttons where the two overlap.
        ArrayList<RLAddLearn> array = db.selectAddLearn(mRoom, this.mDevice, true);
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
            // Non-group rows pass this check but match no branch, leaving view null so they are
            // skipped here.
            abType = AddButtonType.addButtonType(addLearn.button_tag);
            if (abType == null) {
                continue;
            }

            if (abType.equals(AddButtonType.AB_AD_SETTOP_NAVI)) {
                // Panels here use the device layouts, which are separate from those inflated by
                // the learning screen.
                view = View.inflate(mContext, R.layout.ad_settopbox_navi_device, null);
            } else if (abType.equals(AddButtonType.AB_AD_DVD_NAVI)) {
                view = View.inflate(mContext, R.layout.ad_dvd_navi_device, null);
            } else if (abType.equals(AddButtonType.AB_AD_CH)) {
                view = View.inflate(mContext, R.layout.ad_ch_device, null);
            } else if (abType.equals(AddButtonType.AB_AD_VOL)) {
                view = View.inflate(mContext, R.layout.ad_vol_device, null);
            }

            if (view != null) {
                setGroupButtonListener(view, addLearn);
                // Panels are placed at the row's stored coordinates, the same way standalone
                // buttons are.
                this.mLayoutBg.addView(view, layoutParam);
            }
        }
        return this.mLayoutView;
    }

    private void setGroupButtonListener(View view, RLAddLearn addLearn) {
        SubButtonType sbType;
        View button;
        // Binds each child row to the panel button whose id its sub-button type gives; unknown
        // tags are skipped silently, and ids missing from the panel are logged.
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
    
    private View.OnClickListener mAddButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RLAddLearn addLearn = (RLAddLearn) v.getTag();
            if (addLearn != null) {
                AddButtonType abType = AddButtonType.addButtonType(addLearn.button_tag);
                if (abType == null) {
                    Log.e(TAG, "NO ADD BUTTON TYPE");
                } else {
                    Log.d(TAG, "ADD BUTTON TYPE = " + abType + " Code: "+addLearn.code);
                    RemoconManager rm = I.R.getRemoconManagerInstance(mContext); 
                    // Sends the stored code for playback; for an integer code the byte cast keeps
                    // only the low eight bits.
                    rm.sendIndexCode(mRoom, (byte) addLearn.code);
                }
            }
        }
    };

    private View.OnClickListener mSubAddButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RLAddLearn addLearn = (RLAddLearn) v.getTag();
            if (addLearn == null) {
                Log.e(TAG, "mSubAddButtonListener addLearn is null");
                return;
            }
            SubButtonType sbType = SubButtonType.subButtonType(addLearn.button_tag);

            if (sbType == null) {
                Log.e(TAG, "mSubAddButtonListener sub button type is null");
            } else {
                Log.d(TAG, "SubButtonType = " + sbType.toString() + " Code: "+addLearn.code);
                RemoconManager rm = I.R.getRemoconManagerInstance(mContext); 
                // Child buttons send their own row's code in the same way standalone buttons do.
                rm.sendIndexCode(mRoom, (byte) addLearn.code);
            }
        }
    };

    // ADD BUTTON
    private void addView(RLAddLearn addLearn, boolean clickable) {
        AddButtonType abType = AddButtonType.addButtonType(addLearn.button_tag);
        if (abType == null) {
            Log.e(TAG, "addView addbuttontype is null");
        } else {
            Button button = new Button(mContext);
            // Unlike the learning screen, buttons start with the type's select image, not its
            // disabled image.
            button.setBackgroundResource(abType.selectImgId());
            button.setClickable(clickable);
            button.setTag(addLearn);
            button.setOnClickListener(mAddButtonListener);
            // Stores the button on the row, so the row refers to the view built on this page.
            addLearn.addBt = button;

            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, addLearn.position_x, addLearn.position_y);
            mLayoutBg.addView(button, params);
        }
    }

}
