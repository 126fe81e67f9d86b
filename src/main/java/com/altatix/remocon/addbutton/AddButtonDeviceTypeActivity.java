/*
 * Shows the device types that the preference store lists for the current room type and lets the
 * user pick one. Tapping a row stores its index and redraws the list so that only that row is
 * highlighted. The next button then opens AddButtonActivity with the chosen type's toString()
 * under "device_type", which that screen turns back into a DeviceType. Until a row is chosen, next
 * does nothing.
 */
package com.altatix.remocon.addbutton;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.RoomActivity;
import com.altatix.remocon.common.DeviceType;
import com.altatix.remocon.common.Preference;
import com.altatix.remocon.common.Utils;
import com.altatix.smarthome.cn.apsys.R;

import java.util.ArrayList;

public class AddButtonDeviceTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * Static, but reloaded in every initLayout, so it holds the room type of the most recently
	 * created screen. The adapter and the next button index into it by list position.
	 */
	private static ArrayList<DeviceType> mDeviceList = null;
	
	/**
	 * Index of the chosen row in mDeviceList, or -1 until a row is tapped.
	 */
	private int mSelectedIndex = -1;

	private ListAdapter mListAdapter;
	
	private ListView mListView;
	
	private Preference mConfig = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_code_search);
		
		mConfig = Preference.getInstance(getApplicationContext());
		
		initLayout();
	}

	private void initLayout() {
		
		TextView title = (TextView) findViewById(R.id.txt_main_title);
		title.setText(getString(R.string.add_button));

		TextView explain = (TextView) findViewById(R.id.txt_sub_title);
		explain.setText(getString(R.string.choose_device_title));
		
		findViewById(R.id.btn_left).setOnClickListener(mOnClick);
		findViewById(R.id.btn_back).setVisibility(View.GONE);
		findViewById(R.id.btn_next).setVisibility(View.GONE);

		findViewById(R.id.btn_next_only).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_next_only).setOnClickListener(mOnClick);

		mDeviceList = mConfig.getAddButtonDeviceTypeList(getRoomType());
		
		mListAdapter = new ListAdapter(R.layout.item_setup_list);
		
		mListView = (ListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mListAdapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			
			switch (v.getId()) {
		    case R.id.btn_left:
		    	Utils.callActivityType2(AddButtonDeviceTypeActivity.this, RoomActivity.class);
			break;
		    case R.id.btn_next_only:
		    	intent = new Intent(AddButtonDeviceTypeActivity.this, AddButtonActivity.class);
		    	// With no row chosen (-1), the intent is built but never started.
		    	if (mSelectedIndex >= 0) {
		    			intent.putExtra("device_type", mDeviceList.get(mSelectedIndex).toString());
		    			startActivity(intent);
		    	}
			break;
			}
		}
	};
	
	/**
	 * One row per entry of mDeviceList, inflated from the layout passed in and recycled through a
	 * ViewHolder kept in the row's tag.
	 */
	private class ListAdapter extends BaseAdapter {
		int mLayout;

		public ListAdapter(int layout) {
			mLayout = layout;
		}

		public int getCount() {
			return mDeviceList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v = convertView;
			ViewHolder holder;
			
			// A row is inflated and its child views looked up only once; a recycled row reuses the
			// cached holder from its tag.
			if (v == null) {
				LayoutInflater inflater = LayoutInflater.from(AddButtonDeviceTypeActivity.this);
				v = inflater.inflate(mLayout, null);

				holder = new ViewHolder();
				holder.mCellLayout = (LinearLayout) v.findViewById(R.id.cell);
				holder.mCellTextView = (TextView) v.findViewById(R.id.txt_cell);
				v.setTag(holder);
			}
			else {
				holder = (ViewHolder) v.getTag();
			}

			// Colours are set on every call because a recycled row may still show the previous
			// selection.
			if (mSelectedIndex > -1 && mSelectedIndex == position) {
				holder.mCellLayout.setBackgroundResource(R.drawable.bg_setup_list_cell_s);
				holder.mCellTextView.setTextColor(Color.BLACK);
			}
			else {
				holder.mCellLayout.setBackgroundResource(R.drawable.cell_list_gray_select);
				holder.mCellTextView.setTextColor(Color.WHITE);
			}

			// ETC type shows the user-defined device name if one is set
			if (mDeviceList.get(position) == DeviceType.DEVICE_ETC) {
				String deviceEtc = mConfig.getEtcDeviceName(getRoomType());
				if (deviceEtc != null && deviceEtc.length() > 0)
					holder.mCellTextView.setText(deviceEtc);
				else
					holder.mCellTextView.setText(getString(mDeviceList.get(position).getStringId()));
			}
			else
				holder.mCellTextView.setText(getString(mDeviceList.get(position).getStringId()));
				
			return v;
		}
	}

	private final class ViewHolder {

		LinearLayout mCellLayout;
		
		TextView     mCellTextView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Only records the choice. notifyDataSetChanged makes getView redraw the visible rows, so
		// the old highlight is cleared and the new one is shown.
		mSelectedIndex = position;
		mListAdapter.notifyDataSetChanged();
	}
}
