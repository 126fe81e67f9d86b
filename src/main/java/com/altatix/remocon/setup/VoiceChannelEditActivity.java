/*
 * Lists MAX_CHANNEL voice-channel slots for the current language and lets the user edit one slot's
 * spoken phrase and its TV and STB channel values. getChannelMacroList merges stored custom rows
 * from VoiceDBDataManager with blank placeholders into mDeviceRowDataArray, and ListAdapter draws
 * that list with the tapped row (mPosition) highlighted. The edit button opens
 * VoiceSelectInputDialog. Speech goes through Voice.startGoogleVoice, returns in onActivityResult
 * and is confirmed in VoiceCheckDialog, while typed input goes straight to showChangePopup. On OK
 * a changed slot is updated, or deleted when its phrase is empty, and then the list is rebuilt
 * from the database and VoiceData reloads its data.
 */
package com.altatix.remocon.setup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altatix.mareva.Voice;
import com.altatix.mareva.VoiceDBDataManager;
import com.altatix.mareva.VoiceDBRowData;
import com.altatix.mareva.VoiceData;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.MainPagerActivity;
import com.altatix.remocon.RoomActivity;
import com.altatix.remocon.common.Profile;
import com.altatix.remocon.common.Utils;
import com.altatix.smarthome.cn.apsys.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class VoiceChannelEditActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private static final String TAG = "VoiceEditActivity";
	/**
	 * The list always holds this many slots, numbered "0" to "99".
	 */
	private static final int MAX_CHANNEL = 100;
	/**
	 * Label shown for a slot whose phrase is empty.
	 */
	private static final String DEFAULT_VOICE = "Channel";
	private String mDeviceModeType = "CHANNEL_MACRO";

	private Context mContext = null;

	/**
	 * Rows shown in the list, indexed by list position. After getChannelMacroList it holds exactly
	 * MAX_CHANNEL entries in slot-number order.
	 */
	private ArrayList<VoiceDBRowData> mDeviceRowDataArray = null;
	/**
	 * Stored rows keyed by their "number" string, rebuilt on each load. A later row with the same
	 * number replaces an earlier one.
	 */
	private HashMap<String, VoiceDBRowData> mOriginHashMap = null;
	private HashMap<String, VoiceDBRowData> mCustomHashMap = null;

	private ListView mListView;
	private ListAdapter mListAdapter;
	/**
	 * Selected list position, -1 until a row is tapped. The edit button does nothing while it is
	 * -1, and showChangePopup reads the row at this index.
	 */
	private int mPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_voice_channel);

		// Both containers must exist before initLayout, because loadChannelInfo clears and fills
		// them and the adapter reads the list.
		mDeviceRowDataArray = new ArrayList<VoiceDBRowData>();
		mOriginHashMap = new HashMap<String, VoiceDBRowData>();

		initLayout();
	}

	private void initLayout() {
		TextView title = (TextView) findViewById(R.id.txt_main_title);
		title.setText(getString(R.string.voice_command_channel_setting));

		TextView tvSubTitle = (TextView) findViewById(R.id.txt_sub_title);

		findViewById(R.id.btn_left).setOnClickListener(mOnClick);
		findViewById(R.id.btn_edit).setOnClickListener(mOnClick);
		
		tvSubTitle.setText("");

		loadChannelInfo();

		mListAdapter = new ListAdapter(R.layout.item_setup_list);

		mListView = (ListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mListAdapter);

		mListView.setOnItemLongClickListener(this);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		mPosition = position;
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

		mPosition = position;
		mListAdapter.notifyDataSetChanged();
		// Selects the row the same way a tap does but does not consume the long press.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Remocon", "[VoiceEditActivity] onActivityResult Requst Code = " + requestCode);
		Log.d("Remocon", "[VoiceEditActivity] onActivityResult Result Code = " + resultCode);

		// request code used for the speech recognizer
		if (requestCode == Voice.GOOGLE_STT) {

			// A cancelled recognition or an empty result list opens no popup. Only the top
			// candidate is used.
			if (resultCode == RESULT_OK) {
				ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

				if (results != null && results.size() > 0) {
					final String command = results.get(0);

					final VoiceCheckDialog popup = new VoiceCheckDialog(this);

					popup.setVoice(command);
					// Retry relaunches the recognizer, and its result comes back into this method
					// again.
					popup.setRetryListener(new View.OnClickListener() {
						public void onClick(View v) {
							Voice.startGoogleVoice(VoiceChannelEditActivity.this);
						}
					});
					popup.setPositiveListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The recognized text is passed on so that the edit popup pre-fills
							// the phrase with it instead of the stored one.
							showChangePopup(command);
						}
					});
					popup.show();
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Lets the user choose between spoken and typed input for the selected slot.
	 */
	private void showEditPopup() {
		VoiceSelectInputDialog popup = new VoiceSelectInputDialog(this);
		popup.setVoiceListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Voice.startGoogleVoice(VoiceChannelEditActivity.this);
			}
		});

		popup.setTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty command makes showChangePopup pre-fill the slot's current phrase.
				showChangePopup("");
			}
		});

		popup.show();
	}

	/**
	 * Requires mPosition >= 0, which the edit-button case checks before any path here. A non-empty
	 * command overrides the stored phrase in the form, while the TV and STB values always come
	 * from the row.
	 */
	private void showChangePopup(String command) {

		final VoiceChannelEditPopupDialog popup = new VoiceChannelEditPopupDialog(VoiceChannelEditActivity.this);
		VoiceDBRowData voiceData = mDeviceRowDataArray.get(mPosition);

		
		Log.d(TAG, "popup.setTitle");
		popup.setTitle(mContext.getString(R.string.voice_channel_edit_popup_title));

		if (command.length() > 0) {
			popup.setVoiceCommand(command);
		} else{
			popup.setVoiceCommand(voiceData.getData("phrase"));
		}
		popup.setTVChannel(voiceData.getData("tv"));
		popup.setSTBChannel(voiceData.getData("stb"));
		

		Log.d(TAG, "setPositiveListener");
		popup.setPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The row is looked up again at click time through mPosition, and it is the same
				// object held in the list.
				VoiceDBRowData data = mDeviceRowDataArray.get(mPosition);

				String oldVoice 	= data.getData("phrase");
				String oldTV 		= data.getData("tv");
				String oldSTB 	= data.getData("stb");

				String newVoice 	= popup.getVoiceCommand();
				String newTV 		= popup.getTVChannel();
				String newSTB 	= popup.getSTBChannel();

				
				// Nothing is saved unless at least one of the three fields changed. The getters
				// return the edited text because the dialog copies it back before calling this
				// listener.
				if (!newVoice.equals(oldVoice) || !newTV.equals(oldTV) || !newSTB.equals(oldSTB))
				{
					VoiceDBDataManager vdm;
					
					// Clearing the phrase deletes the custom row, so after the reload the slot
					// becomes a blank placeholder labelled DEFAULT_VOICE.
					if (newVoice.length() == 0)
					{
						vdm = VoiceDBDataManager.getInstane(mContext);
						vdm.deleteCustomChannel(data);
					}
					else 
					{
						// The "voice" key stores the phrase with spaces removed and upper-cased in
						// the default locale, so "Channel five" becomes "CHANNELFIVE".
						String voice = newVoice.replace(" ", "");

						data.putData("phrase"	, newVoice);
						data.putData("voice"		, voice.toUpperCase());
						data.putData("tv"			, newTV);
						data.putData("stb"			, newSTB);
						
						vdm = VoiceDBDataManager.getInstane(mContext);
						vdm.updateCustomChannel(data);
					}

					// The list is rebuilt from storage so every position reflects what was saved,
					// and only then is the view refreshed.
					getChannelMacroList();

					mListAdapter.notifyDataSetChanged();

					VoiceData vd = VoiceData.getInstance(mContext);
					vd.loadAllData();
				}
			}
		});

		// Cancel only closes the dialog, which dismisses itself after any button.
		popup.setNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		popup.show();
	}

	private View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_left:// close
				// Close leaves for RoomActivity on the Wi-Fi extender product and for
				// MainPagerActivity otherwise.
				if (Profile.productId == Profile.ID_WiFi_EXTENDER) {
					Utils.callActivityType2(VoiceChannelEditActivity.this, RoomActivity.class);
				} else {
					Utils.callActivityType2(VoiceChannelEditActivity.this, MainPagerActivity.class);
				}
				break;
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_edit:
				if (mPosition >= 0)
					showEditPopup();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Clears both containers, queries the custom channels for the current language and indexes
	 * them by "number". It then walks slots 0 to 99, taking the stored row or creating a
	 * placeholder. For example, stored numbers "3" and "7" give 100 rows, with the stored ones at
	 * positions 3 and 7. A stored number that is not a decimal string between "0" and "99" is
	 * never shown.
	 */
	public void getChannelMacroList() {
		mDeviceRowDataArray.clear();
		mOriginHashMap.clear();

		ArrayList<VoiceDBRowData> rowDataArray;
		VoiceData vd = VoiceData.getInstance(mContext);
		// The language key comes from VoiceData for the device's default locale.
		String currentLanguage = vd.getCurrentLanguage(Locale.getDefault());

		Log.d(TAG, "[getCommandList] Current Language is " + currentLanguage);

		VoiceDBDataManager vdm = VoiceDBDataManager.getInstane(getApplicationContext());
		
		rowDataArray = vdm.queryCustomChannel(currentLanguage);

		for (VoiceDBRowData data : rowDataArray) {

			String number = data.getData("number");

			mOriginHashMap.put(number, data);

		}

		for (int i = 0; i < MAX_CHANNEL; i++) {

			String number = Integer.toString(i);

			if (mOriginHashMap.containsKey(number)) {
				mDeviceRowDataArray.add(mOriginHashMap.get(number));
			} else {
				VoiceDBRowData rowData = new VoiceDBRowData();

				// Placeholder fields are empty strings, so getView shows DEFAULT_VOICE and the OK
				// handler's equals checks compare against "".
				rowData.putData("number", number);
				rowData.putData("voice", "");
				rowData.putData("phrase", "");
				rowData.putData("command", "");
				rowData.putData("language", currentLanguage);
				rowData.putData("attribute", "o");
				rowData.putData("tv", "");
				rowData.putData("stb", "");

				mDeviceRowDataArray.add(rowData);

			}
		}
	}

	private void loadChannelInfo() {
		getChannelMacroList();
	}

	/**
	 * Reads mDeviceRowDataArray live, so a notifyDataSetChanged after a reload is enough to show
	 * new data. getItem returns the position, not the row.
	 */
	private class ListAdapter extends BaseAdapter {
		int mLayout;

		public ListAdapter(int layout) {
			mLayout = layout;
		}

		public int getCount() {
			return mDeviceRowDataArray.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when there is no recycled view, and caches its child views in a
			// ViewHolder on the tag.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(VoiceChannelEditActivity.this);
				convertView = inflater.inflate(mLayout, null);
				holder = new ViewHolder();
				holder.layout_cell = (LinearLayout) convertView.findViewById(R.id.cell);
				holder.text_view = (TextView) convertView.findViewById(R.id.txt_cell);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Both branches set background and text color, because a recycled view still carries
			// the previous row's look.
			if (mPosition > -1 && mPosition == position) {
				holder.layout_cell.setBackgroundResource(R.drawable.bg_setup_list_cell_s);
				holder.text_view.setTextColor(Color.BLACK);
			} else {
				holder.layout_cell.setBackgroundResource(R.drawable.cell_list_gray_select);
				holder.text_view.setTextColor(Color.WHITE);
			}

			if (mDeviceRowDataArray.get(position).getData("phrase").length() == 0) {
				holder.text_view.setText(DEFAULT_VOICE);
			}else {
				holder.text_view.setText(mDeviceRowDataArray.get(position).getData("phrase"));
			}
			return convertView;
		}
	}

	private final class ViewHolder {
		LinearLayout layout_cell;
		TextView text_view;
	}

}
