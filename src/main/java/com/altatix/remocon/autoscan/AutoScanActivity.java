/*
 * Shows the list of IR device types for the current room, and opens the auto-scan screen for the
 * chosen type once the user picks a row and taps next. The device list is loaded into a static
 * field when the layout is built, and the adapter reads its row count and labels from there.
 * Tapping a row stores its position and redraws the list so only that row is highlighted. The next
 * button then maps the stored position back to a DeviceType.
 */
package com.altatix.remocon.autoscan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.RoomActivity;
import com.altatix.remocon.common.DeviceType;
import com.altatix.remocon.common.Utils;
import com.altatix.smarthome.cn.apsys.R;

import java.util.ArrayList;

public class AutoScanActivity extends BaseActivity implements OnItemClickListener {
	/**
	 * Static, so it is shared by every instance and replaced each time initLayout runs. The
	 * adapter has no other source of rows.
	 */
	private static ArrayList<DeviceType> mDeviceList = null;	

	private ListView mListView;
	private ListAdapter mListAdapter;
	/**
	 * Position of the chosen row, which stays -1 until the user taps one. While it is -1 the next
	 * button does nothing.
	 */
	private int mSelectedIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_code_search);

		initLayout();
	}

	private void initLayout() {
		TextView txt_title = (TextView) findViewById(R.id.txt_main_title);
		txt_title.setText(getString(R.string.auto_scan));

		TextView txt_explain = (TextView) findViewById(R.id.txt_sub_title);
		txt_explain.setText(getString(R.string.auto_scan_main_title));

		findViewById(R.id.btn_left).setOnClickListener(mOnClick);
		findViewById(R.id.btn_back).setVisibility(View.GONE);
		findViewById(R.id.btn_next).setVisibility(View.GONE);
		findViewById(R.id.btn_next_only).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_next_only).setOnClickListener(mOnClick);

		// Must be loaded before the adapter is attached, because getCount reads this list as soon
		// as the ListView asks for rows.
		mDeviceList = mConfig.getIrDeviceTypeList(getRoomType());
		
		mListAdapter = new ListAdapter(R.layout.item_setup_list);
		mListView = (ListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mListAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Called on every return to this screen, including coming back from a scan screen, not
		// only on first start.
		sendEndLearn();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private OnClickListener mOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				// Goes back to the room screen through the shared Utils helper.
				Utils.callActivityType2(AutoScanActivity.this, RoomActivity.class);;
				break;
				
			case R.id.btn_next_only: {
				Intent intent = null;
				
				// With no row chosen the click is ignored.
				if (mSelectedIndex >= 0) {
					DeviceType deviceType = mDeviceList.get(mSelectedIndex);

					// Each supported device type maps to its own scan screen. A type not listed
					// here leaves the intent null, so nothing starts.
					if (deviceType == DeviceType.DEVICE_TV) {
						intent = new Intent(AutoScanActivity.this, AutoScanTVActivity.class);
					}
					if (deviceType == DeviceType.DEVICE_DVD) {
						intent = new Intent(AutoScanActivity.this, AutoScanDVDActivity.class);
					}
					if (deviceType == DeviceType.DEVICE_STB) {
						intent = new Intent(AutoScanActivity.this, AutoScanSettopBoxActivity.class);
					}
					if (deviceType == DeviceType.DEVICE_AUDIO) {
						intent = new Intent(AutoScanActivity.this, AutoScanAudioActivity.class);
					}
					if (deviceType == DeviceType.DEVICE_AIRCON) {
						intent = new Intent(AutoScanActivity.this, AutoScanAirconActivity.class);
					}
					
					if  (intent != null) {
						AutoScanActivity.this.startActivity(intent);
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only records the choice; notifyDataSetChanged makes getView run again so the highlight
		// moves to this row.
		mSelectedIndex = position;

		mListAdapter.notifyDataSetChanged();
	}

	private final class ViewHolder {
		LinearLayout layout_cell;
		TextView text_view;
	}

	private class ListAdapter extends BaseAdapter {
		int mLayout;

		public ListAdapter(int resource) {
			mLayout = resource;
		}

		@Override
		public int getCount() {
			return mDeviceList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the DeviceType, since rows are labelled from
			// mDeviceList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// A new row view is inflated only when none is recycled. The holder caches its two
			// child views in the tag so later calls skip findViewById.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(AutoScanActivity.this);
				convertView = inflater.inflate(mLayout, null);

				holder = new ViewHolder();
				holder.layout_cell = (LinearLayout) convertView.findViewById(R.id.cell);
				holder.text_view = (TextView) convertView.findViewById(R.id.txt_cell);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Both branches set background and text colour because a recycled view may still carry
			// another row's highlight. For example, after row 2 is selected, the view reused for
			// row 5 must be reset to gray and white.
			if (mSelectedIndex > -1 && mSelectedIndex == position) {
				holder.layout_cell.setBackgroundResource(R.drawable.bg_setup_list_cell_s);
				holder.text_view.setTextColor(Color.BLACK);
			} else {
				holder.layout_cell.setBackgroundResource(R.drawable.cell_list_gray_select);
				holder.text_view.setTextColor(Color.WHITE);
			}
			
			// The label comes from the device type's string resource, resolved through the
			// activity.
			holder.text_view.setText(getString(mDeviceList.get(position).getStringId()));

			return convertView;
		}
	}
}
