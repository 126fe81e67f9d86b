/*
 * Fills one page of an eight-cell grid with the devices enabled for the room held in
 * BaseActivity's room type, and opens a device's control screen when its cell is tapped. initView
 * first loads mDeviceList through one of two loaders, then draws the eight slots from it and hides
 * the null ones. Both loaders read the room's device map from Preference and keep keys set to true
 * that map to a DeviceType. They drop the door lock outside the living room, put the result in a
 * fixed type order and take this page's eight entries.
 */
package com.altatix.remocon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.altatix.mareva.Voice;
import com.altatix.remocon.common.DeviceType;
import com.altatix.remocon.common.Preference;
import com.altatix.remocon.common.Profile;
import com.altatix.remocon.common.RoomType;
import com.altatix.remocon.device.AirconActivity;
import com.altatix.remocon.device.AudioActivity;
import com.altatix.remocon.device.CurtainActivity;
import com.altatix.remocon.device.DVDActivity;
import com.altatix.remocon.device.DoorlockActivity;
import com.altatix.remocon.device.EtcActivity;
import com.altatix.remocon.device.GasValveActivity;
import com.altatix.remocon.device.LampActivity;
import com.altatix.remocon.device.STBActivity;
import com.altatix.remocon.device.TVActivity;
import com.altatix.remocon.device.ThermostatActivity;
import com.altatix.smarthome.cn.apsys.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomDeviceListView {
	private static final String TAG = "RoomDeviceListView";
	private Preference mConfig;
	
	/**
	 * Zero-based page index; page p reads entries 8p to 8p+7 of the ordered device list.
	 */
	private int mDevicePage = 0;
	
	/**
	 * Inflated once per instance; initView redraws this view in place and returns it each time.
	 */
	public View mLayoutView;

	private Activity mActivity;
    private LayoutInflater mInflater;
    
    /**
     * Parallel id tables: index i of arTitle, arButton and arView are the label, image button and
     * clickable cell of grid slot i.
     */
    int[] arTitle = {R.id.txt_area_1, R.id.txt_area_2, R.id.txt_area_3, R.id.txt_area_4, R.id.txt_area_5,
    		R.id.txt_area_6, R.id.txt_area_7, R.id.txt_area_8, R.id.txt_area_9, R.id.txt_area_10,
    		R.id.txt_area_11, R.id.txt_area_12, R.id.txt_area_13 };
	
    int[] arButton = {R.id.btn_area_1, R.id.btn_area_2, R.id.btn_area_3, R.id.btn_area_4, R.id.btn_area_5,
			R.id.btn_area_6, R.id.btn_area_7, R.id.btn_area_8, R.id.btn_area_9, R.id.btn_area_10,
			R.id.btn_area_11, R.id.btn_area_12, R.id.btn_area_13 };
	
    int[] arView = {R.id.layout_area_1, R.id.layout_area_2, R.id.layout_area_3, R.id.layout_area_4, R.id.layout_area_5,
			R.id.layout_area_6, R.id.layout_area_7, R.id.layout_area_8, R.id.layout_area_9, R.id.layout_area_10,
			R.id.layout_area_11, R.id.layout_area_12, R.id.layout_area_13 };
    
    /**
     * Device per grid slot for this page, rebuilt by the loaders; null marks an empty slot.
     */
    DeviceType[] mDeviceList = new DeviceType[8];
	
	
	
	public RoomDeviceListView(int page, Activity activity, LayoutInflater inflater) {
    	mDevicePage = page;
    	mInflater = inflater;
    	mActivity = activity;
    	mConfig = Preference.getInstance(mActivity);
    	mLayoutView = mInflater.inflate(R.layout.layout_area, null);
    }

    
    /**
     * Can be called repeatedly, because it reloads from Preference and rewrites every slot;
     * RoomActivity calls it on resume and on pager updates.
     */
    public View initView() {
		
		if(Profile.isApsystems) {
			loadDeviceApSystems();
		} else {
			loadDevice();
		}
		
		// Row 5 and cells 9 and 10 lie outside the eight slots drawn below, so they are hidden
		// here.
		mLayoutView.findViewById(R.id.layout_row_5).setVisibility(View.GONE);
		mLayoutView.findViewById(R.id.layout_area_9).setVisibility(View.INVISIBLE);
		mLayoutView.findViewById(R.id.layout_area_10).setVisibility(View.INVISIBLE);
		
		for(int i = 0; i < 8; i++) {
			DeviceType type = mDeviceList[i];
			if(type == null) {
				// INVISIBLE rather than GONE keeps an empty cell's space, so the filled cells keep
				// their grid positions.
				mLayoutView.findViewById(arView[i]).setVisibility(View.INVISIBLE);
				continue;
			}
			if(i >= 8)
				mLayoutView.findViewById(R.id.layout_row_5).setVisibility(View.VISIBLE);
			
			mLayoutView.findViewById(arButton[i]).setBackgroundResource(type.getImgId());
			
			TextView txt = (TextView)mLayoutView.findViewById(arTitle[i]);
			// The catch-all device shows the name stored for it in this room and falls back to the
			// generic label when that name is null or empty.
			if(type == DeviceType.DEVICE_ETC) {
				String str = mConfig.getEtcDeviceName(BaseActivity.getRoomType());
				if(str != null && str.length()>0)
					txt.setText(str);
				else
					txt.setText(mActivity.getString(R.string.etc_device));
			} else {
				txt.setText(type.getStringId());
			}
			
			// The tag carries the DeviceType to mOnDeviceMenu; only filled slots get the listener.
			mLayoutView.findViewById(arView[i]).setTag(type);
			mLayoutView.findViewById(arView[i]).setOnClickListener(mOnDeviceMenu);
			mLayoutView.findViewById(arView[i]).setVisibility(View.VISIBLE);
		}
		return mLayoutView;
	}
	
	private void loadDevice() {
		
		for(int i =0; i < mDeviceList.length; i++)
			mDeviceList[i] = null;
		
		JSONObject listDevice = mConfig.getDeviceList(BaseActivity.getRoomType());
		int deviceIndex = 0;
		int VOICE_INDEX = 7;
		
		ArrayList<DeviceType> arrEnable = new ArrayList<DeviceType>();
		JSONArray names = listDevice.names();
		// names() returns null for an object with no keys, hence the null check in the loop
		// condition.
		for(int i = 0; names != null && i < names.length(); ++i )
		{
			try{
				String strDevice = names.getString(i);
				// getBoolean throws for values that are not booleans; such keys are logged by the
				// catch and skipped, as are keys that match no DeviceType.
				if(listDevice.getBoolean(strDevice))
				{
					DeviceType dt = DeviceType.getDeviceType(strDevice);
					if(dt != null)
					{
						if(dt == DeviceType.DEVICE_DOORLOCK)
						{
							if(BaseActivity.getRoomType() != RoomType.ROOM_LIVING)
							{
								continue;
							}
						}
						// Removing before adding keeps a single entry even if two keys map to the
						// same type.
						arrEnable.remove(dt);
						arrEnable.add(dt);
					}
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		ArrayList<DeviceType> listDevByRoom = new ArrayList<DeviceType>();
		// Walking the enum's declaration order makes the grid order independent of the JSON key
		// order.
		for(DeviceType dt : DeviceType.values())
		{
			if(arrEnable.contains(dt))
			{
				listDevByRoom.add(dt);
			}
		}
		
		
		// On page 0 voice always takes slot 7, whatever its position in the list.
		if(mDevicePage == 0 && listDevByRoom.contains(DeviceType.DEVICE_VOICE))
		{
			mDeviceList[VOICE_INDEX] = DeviceType.DEVICE_VOICE;
		}
		
		// Ten entries with voice at index 9: page 0 puts voice in slot 7 and indices 0 to 6 in
		// slots 0 to 6, and drops index 7 at the slot-7 check. Page 1 moves voice to index 7,
		// shifting old indices 7 and 8 to 8 and 9, so its slice shows exactly those.
		if(mDevicePage > 0 && listDevByRoom.contains(DeviceType.DEVICE_VOICE))
		{
			listDevByRoom.remove(DeviceType.DEVICE_VOICE);
			listDevByRoom.add(VOICE_INDEX,DeviceType.DEVICE_VOICE);
		}
		
		
		int nCount = 0;
		// Entries left for this page, capped at eight. The count is zero or negative when the page
		// lies past the list, and then the loop adds nothing.
		if(listDevByRoom.size() - (8 * mDevicePage) < 8)
			nCount = listDevByRoom.size() - (8 * mDevicePage);
		else
			nCount = 8;
		
		for(int nIndex = (mDevicePage * 8); nIndex < (mDevicePage * 8) + nCount; ++nIndex)
		{
			DeviceType dt = listDevByRoom.get(nIndex);
			if(dt != DeviceType.DEVICE_VOICE)
			{
				// Skips slot 7 when voice holds it; deviceIndex then reaches 8, so the device at
				// this index is left for the next page.
				if(mDevicePage == 0 && deviceIndex == VOICE_INDEX && mDeviceList[deviceIndex] != null )
				{
					deviceIndex++;
				}
				if(deviceIndex < 8)
				{
					mDeviceList[deviceIndex++] = dt;
				}
			}
		}
	}

	/**
	 * Filters like loadDevice but keeps only types in DeviceType.AP_SYSTEMS_DEVICES, in that
	 * array's order. It reserves no voice slot and fills slots 0 to 7 in sequence.
	 */
	private void loadDeviceApSystems() {

		for(int i =0; i < mDeviceList.length; i++) {
			mDeviceList[i] = null;
		}

		JSONObject listDevice = mConfig.getDeviceList(BaseActivity.getRoomType());
		int deviceIndex = 0;

		ArrayList<DeviceType> arrEnable = new ArrayList<DeviceType>();
		JSONArray names = listDevice.names();
		for(int i = 0; names != null && i < names.length(); ++i )
		{
			try{
				String strDevice = names.getString(i);
				if(listDevice.getBoolean(strDevice))
				{
					DeviceType dt = DeviceType.getDeviceType(strDevice);
					if(dt != null)
					{
						if(dt == DeviceType.DEVICE_DOORLOCK)
						{
							if(BaseActivity.getRoomType() != RoomType.ROOM_LIVING)
							{
								continue;
							}
						}
						arrEnable.remove(dt);
						arrEnable.add(dt);
					}
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}

		ArrayList<DeviceType> listDevByRoom = new ArrayList<DeviceType>();
		ArrayList<DeviceType> listApsystemsDevice = new ArrayList<DeviceType>();

		for(DeviceType dt : DeviceType.AP_SYSTEMS_DEVICES)
		{
			listApsystemsDevice.add(dt);
		}
		for(DeviceType dt : listApsystemsDevice)
		{
			if(arrEnable.contains(dt))
			{
				listDevByRoom.add(dt);
			}
		}



		int nCount = 0;
		if(listDevByRoom.size() - (8 * mDevicePage) < 8)
			nCount = listDevByRoom.size() - (8 * mDevicePage);
		else
			nCount = 8;

		for(int nIndex = (mDevicePage * 8); nIndex < (mDevicePage * 8) + nCount; ++nIndex)
		{
			if(deviceIndex < 8)
			{
				mDeviceList[deviceIndex++] = listDevByRoom.get(nIndex);
			}

		}
	}

	
    /**
     * Maps the tapped cell's DeviceType to its control activity. Voice starts speech input through
     * Voice instead, and any other type does nothing.
     */
    private View.OnClickListener mOnDeviceMenu = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			Context currentThis = mActivity;
			DeviceType type = (DeviceType)v.getTag();
			switch(type) {
			case DEVICE_TV:
				intent = new Intent(currentThis, TVActivity.class);
				break;
			case DEVICE_DVD:
				intent = new Intent(currentThis, DVDActivity.class);
				break;
			case DEVICE_STB:
				intent = new Intent(currentThis, STBActivity.class);
				break;
			case DEVICE_AUDIO:
				intent = new Intent(currentThis, AudioActivity.class);
				break;
			case DEVICE_AIRCON:
				intent = new Intent(currentThis, AirconActivity.class);
				break;
				
			case DEVICE_LAMP:
				intent = new Intent(currentThis, LampActivity.class);
				break;
			case DEVICE_CURTAIN:
				intent = new Intent(currentThis, CurtainActivity.class);
				break;
			case DEVICE_GASVALVE:
				intent = new Intent(currentThis, GasValveActivity.class);
				break;
				
			case DEVICE_THERMOSTAT:
				intent = new Intent(currentThis, ThermostatActivity.class);
				break;
			case DEVICE_DOORLOCK:
				intent = new Intent(currentThis, DoorlockActivity.class);
				break;
			case DEVICE_ETC:
				intent = new Intent(currentThis, EtcActivity.class);
				break;
			case DEVICE_VOICE:
				Voice.startGoogleVoice(mActivity);
				break;
			default:
				break;
			}
			
			if(intent != null) {
				mActivity.startActivity(intent);
			}
		}
	};
}
