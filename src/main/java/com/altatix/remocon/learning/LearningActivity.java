/*
 * Shows the IR device types set for the current room type as a tappable list, and opens the
 * matching learning screen for the chosen one. initLayout loads the static mDeviceList from
 * mConfig. The inner adapter reads that list for its row count and labels, and the Next handler
 * reads it to pick a screen. A tap only records mSelectedIndex and redraws the list. Nothing opens
 * until the single Next button is pressed.
 */
package com.altatix.remocon.learning;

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

/**
 * 학습을 시작하기 위해 장치를 선택하는 화면
 */

public class LearningActivity extends BaseActivity implements OnItemClickListener {
	/**
	 * Static, so it is shared across instances. Each initLayout replaces it with the list for the
	 * current room type, and the adapter and the Next handler index it by row position.
	 */
	private static ArrayList<DeviceType> mDeviceList = null;

	private ListView mListView = null;
	private ListAdapter mListAdapter = null;
	/**
	 * -1 means no row has been chosen yet. While it stays -1, pressing Next does nothing.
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
		TextView title = (TextView) findViewById(R.id.txt_main_title);
		title.setText(getString(R.string.learning));

		TextView explain = (TextView) findViewById(R.id.txt_sub_title);
		explain.setText(getString(R.string.choose_device_title));

		// Only the single Next button is shown. It shares mOnClick with btn_left, and the handler
		// switches on the view id.
		findViewById(R.id.btn_back).setVisibility(View.GONE);
		findViewById(R.id.btn_next).setVisibility(View.GONE);
		findViewById(R.id.btn_next_only).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_next_only).setOnClickListener(mOnClick);
		findViewById(R.id.btn_left).setOnClickListener(mOnClick);

		mDeviceList = mConfig.getIrDeviceTypeList(getRoomType());

		mListAdapter = new ListAdapter(R.layout.item_setup_list);
		mListView = (ListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mListAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// sendEndLearn runs on every resume, including the return from a device learning screen,
		// and again in onDestroy.
		sendEndLearn();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		sendEndLearn();

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position maps straight to an index in mDeviceList. The redraw lets getView move
		// the highlight to the new row.
		mSelectedIndex = position;
		mListAdapter.notifyDataSetChanged();
	}

	private OnClickListener mOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				// btn_left leaves the chooser for RoomActivity.
				Utils.callActivityType2(LearningActivity.this,
						RoomActivity.class);
				break;
			case R.id.btn_next_only:
				Intent intent = null;
				// Each device type picks its own learning activity. For example, if the tapped row
				// at position 0 holds DEVICE_TV, Next opens LearningTVActivity.
				if (mSelectedIndex >= 0) {
					DeviceType deviceType = mDeviceList.get(mSelectedIndex);
					if (deviceType == DeviceType.DEVICE_TV) {
						intent = new Intent(LearningActivity.this,
								LearningTVActivity.class);
					}
					if (deviceType == DeviceType.DEVICE_DVD) {
						intent = new Intent(LearningActivity.this,
								LearningDVDActivity.class);
					}
					if (deviceType == DeviceType.DEVICE_STB) {
						intent = new Intent(LearningActivity.this,
								LearningSTBActivity.class);
					}
					if (deviceType == DeviceType.DEVICE_AUDIO) {
						intent = new Intent(LearningActivity.this,
								LearningAudioActivity.class);
					}
					if (deviceType == DeviceType.DEVICE_AIRCON) {
						intent = new Intent(LearningActivity.this,
								LearningAirconActivity.class);
					}
					startActivity(intent);
				}
				break;
			}
		}
	};

	private class ListAdapter extends BaseAdapter {

		int mLayout;

		public ListAdapter(int layout) {
			mLayout = layout;
		}

		@Override
		public int getCount() {
			return mDeviceList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the DeviceType. The handlers in this activity look
			// the type up in mDeviceList themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated once and then recycled. The ViewHolder stored in the tag saves the
			// findViewById lookups when the row is reused.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(LearningActivity.this);
				convertView = inflater.inflate(mLayout, null);

				holder = new ViewHolder();
				holder.layout_cell = (LinearLayout) convertView
						.findViewById(R.id.cell);
				holder.text_view = (TextView) convertView
						.findViewById(R.id.txt_cell);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A recycled row may still carry the previous highlight, so both branches set the
			// background and the text colour. The selected row gets the selected cell background
			// with black text, and every other row gets gray with white text.
			if (mSelectedIndex > -1 && mSelectedIndex == position) {
				holder.layout_cell
						.setBackgroundResource(R.drawable.bg_setup_list_cell_s);
				holder.text_view.setTextColor(Color.BLACK);
			} else {
				holder.layout_cell
						.setBackgroundResource(R.drawable.cell_list_gray_select);
				holder.text_view.setTextColor(Color.WHITE);
			}

			// The label comes from the string resource id carried by each DeviceType.
			holder.text_view.setText(getString(mDeviceList.get(position).getStringId()));

			return convertView;
		}
	}

	/**
	 * Caches one inflated row's cell layout and text view.
	 */
	private final class ViewHolder {
		public LinearLayout layout_cell;
		public TextView text_view;
	}

}
