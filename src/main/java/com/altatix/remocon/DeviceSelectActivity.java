/*
 * Lets the user choose which device types appear in the current room. The on/off flags are read
 * from the room's stored device JSON into assignedLayout, drawn as a list of highlighted or dimmed
 * rows, and toggled by tapping a row. Save writes every flag back under the device type's name;
 * cancel closes without saving. Profile.isApsystems decides whether the flags follow
 * AP_SYSTEMS_DEVICES or the full DeviceType list, and loading, drawing and saving all use the same
 * index-to-type rule.
 */
package com.altatix.remocon;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altatix.remocon.common.DeviceType;
import com.altatix.remocon.common.Profile;
import com.altatix.remocon.common.RoomType;
import com.altatix.smarthome.cn.apsys.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSelectActivity extends BaseActivity 
	implements AdapterView.OnItemClickListener{
	private ListAdapter mListAdapter;
    private ListView mListView;
	/**
	 * One flag per list row; its length is the row count, and index i names AP_SYSTEMS_DEVICES[i]
	 * or DeviceType.getDeviceType(i).
	 */
	private boolean[] assignedLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Must come before setContentView; BaseActivity.onCreate sets no content, so calling it
		// after super is still in time.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.activity_area_setting);
		// The flags are sized and loaded before initLayout, because the adapter's count reads
		// their length.
		if (Profile.isApsystems) {
			assignedLayout = new boolean[DeviceType.AP_SYSTEMS_DEVICES.length];
			getAssignedDevicesApSystems();
		} else {
			assignedLayout = new boolean[DeviceType.values().length];
			getAssignedDevices();
		}
    	initLayout();  	
    	
    }
    
    private void initLayout() {
		findViewById(R.id.btn_save).setOnClickListener(mOnDeviceMenu);
		findViewById(R.id.btn_cancel).setOnClickListener(mOnDeviceMenu);

		mListAdapter = new ListAdapter(R.layout.item_room_setting_list);
		mListView = (ListView)findViewById(R.id.list);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mListAdapter);
    }
    
	private void getAssignedDevices() {
		RoomType room = getRoomType();

		// The key for each index is the device type's toString(). A missing key, or a value that
		// getBoolean cannot read as a boolean, counts as not assigned.
		JSONObject json = mConfig.getDeviceList(room);
		for(int nIndex = 0; nIndex < assignedLayout.length; nIndex++) {
			String device = DeviceType.getDeviceType(nIndex).toString();
			if(json.has(device)) {
				try {
					assignedLayout[nIndex] = json.getBoolean(device);
				} catch (JSONException e) {
					assignedLayout[nIndex] = false;
					e.printStackTrace();
				}
			}else {
				assignedLayout[nIndex] = false;
			}
		}
	}

	private void getAssignedDevicesApSystems() {
		RoomType room = getRoomType();

		JSONObject json = mConfig.getDeviceList(room);
		for (int nIndex = 0; nIndex < assignedLayout.length; nIndex++) {
			String device = DeviceType.AP_SYSTEMS_DEVICES[nIndex].toString();
			if (json.has(device)) {
				try {
					assignedLayout[nIndex] = json.getBoolean(device);
				} catch (JSONException e) {
					assignedLayout[nIndex] = false;
					e.printStackTrace();
				}
			} else {
				assignedLayout[nIndex] = false;
			}
		}
	}
    
    @Override
    protected void onResume() {
        super.onResume();
        // Calls setTitleBar on every resume so the headline animation matches the connection state
        // when the user returns to this screen.
        setTitleBar(getString(R.string.select_device_list), 
        		TitleView.TITLE_LBTN_BACK, 
                TitleView.TITLE_BTN_NONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    private class ListAdapter extends BaseAdapter {
    	int mLayout;
    	
		public ListAdapter(int alayout) {
			mLayout = alayout;
		}

		public int getCount() {
			return assignedLayout.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(DeviceSelectActivity.this);
				convertView = inflater.inflate(mLayout, null);
				holder = new ViewHolder();
				holder.room_settings_layout = (LinearLayout) convertView
						.findViewById(R.id.room_settings_layout);
				holder.txt_area = (TextView) convertView
						.findViewById(R.id.txt_area);
				holder.img_room = (ImageView) convertView
						.findViewById(R.id.img_room);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// An assigned row gets the blue cell, white text and a fully opaque icon; an
			// unassigned row gets the gray cell, gray text and an icon alpha of 76 out of 255,
			// about 30 percent.
			if (assignedLayout[position]) {
				holder.room_settings_layout
						.setBackgroundResource(R.drawable.cell_list_room_blue_select);
				holder.txt_area.setTextColor(Color.parseColor("#FFFFFF"));
				holder.img_room.setAlpha(255);
			} else {
				holder.room_settings_layout
						.setBackgroundResource(R.drawable.cell_list_room_gray_select);
				holder.txt_area.setTextColor(Color.parseColor("#666A70"));
				holder.img_room.setAlpha(76);
			}

			// The listener is set again on every bind, so a recycled row toggles the position it
			// now shows. The notify call then redraws the row with its new style.
			holder.room_settings_layout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							assignedLayout[position] = !assignedLayout[position];
							mListAdapter.notifyDataSetChanged();
						}
					});
			DeviceType deviceType;
			if (Profile.isApsystems) {
				deviceType = DeviceType.AP_SYSTEMS_DEVICES[position];
			} else {
				deviceType = DeviceType.getDeviceType(position);
			}
			// The "etc" device shows the room's custom etc name when one is set; otherwise it
			// shows the default label.
			if (deviceType.equals(DeviceType.DEVICE_ETC)) {
				String deviceEtc = mConfig.getEtcDeviceName(getRoomType());
				if ((deviceEtc != null) && (deviceEtc.length() > 0))
					holder.txt_area.setText(deviceEtc);
				else
					holder.txt_area.setText(deviceType.getStringId());
			} else {
				holder.txt_area.setText(deviceType.getStringId());
			}
			holder.img_room.setImageResource(deviceType.getImgId());
			return convertView;
		}
	}
    
    private final class ViewHolder {
		LinearLayout room_settings_layout;
		TextView txt_area;
		ImageView img_room;
	}

	private View.OnClickListener mOnDeviceMenu = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_save:
				// Builds a fresh object holding every current flag. The finally block stores
				// whatever was put, even if a put throws partway, and the screen then closes.
				JSONObject json = new JSONObject();
				try {
					for (int nIndex = 0; nIndex < assignedLayout.length; nIndex++) {
						String device;

						if (Profile.isApsystems)
							device = DeviceType.AP_SYSTEMS_DEVICES[nIndex]
									.toString();
						else
							device = DeviceType.getDeviceType(nIndex)
									.toString();

						json.put(device,
								assignedLayout[nIndex]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mConfig.setDeviceList(getRoomType(), json);

				}
				finish();
				break;

			case R.id.btn_cancel:
				finish();
				break;
			}
		}
	};

	/**
	 * Toggling is done by each row layout's own click listener, so nothing happens here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
