/*
 * Lets the user browse and edit voice commands for one device type, using two modes of the same
 * screen. Started without a view-mode extra, it lists ten device types, and the Next button starts
 * this activity again in command mode, passing the chosen label and its type code. In command mode
 * getCommandList fills two parallel structures: mItems2 holds the display text and
 * mDeviceRowDataArray the row data, so one list position indexes both, and mPosition holds the
 * selected row. Edit leads through a voice or text dialog to addNewVoiceCommand, and a long press
 * offers deletion. Both store through VoiceDBDataManager, rebuild the lists and reload VoiceData.
 */
package com.altatix.remocon.setup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.ralnetix.tool.Trace;
import com.altatix.mareva.DB;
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
import java.util.Arrays;
import java.util.Locale;

public class VoiceEditActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	private static final String TAG = "VoiceEditActivity";
	private static final String KEY_VIEW_MODE = "key_view_mode";
	private static final String VIEW_MODE_COMMAND = "viewmode_command";
	private static final String KEY_DEVICE_NAME = "key_device_name";
	private static final String KEY_DEVICE_MODE_TYPE = "key_device_mode_type";
	private Context mContext = null;

	private ListView mListView;
	private ListAdapter mListAdapter;
	/**
	 * Display labels for the device-type list, filled only in device mode. mItemIfo at the same
	 * index holds the type code passed on as KEY_DEVICE_MODE_TYPE.
	 */
	private String[] mItems1;
	private String[] mItems2;
	private String[] mItemIfo;
	/**
	 * Row chosen in device mode. It stays -1 until a tap, and Next checks it before leaving.
	 */
	private int mDeviceIndex = -1;
	/**
	 * Number of filled entries in mItems1, used as the device-mode row count.
	 */
	private int mItem1Count = 0;
	/**
	 * null means device mode and VIEW_MODE_COMMAND means command mode; the click handlers and the
	 * adapter branch on this value.
	 */
	private String mViewMode;
	private String mDeviceName;
	private String mDeviceModeType;
	/**
	 * Selected row in the current list, or -1 for none. In command mode it indexes both mItems2
	 * and mDeviceRowDataArray, and the edit, add and delete paths all read it.
	 */
	private int mPosition = -1;
	/**
	 * CHANNEL rows filled by getChannelCommandList and appended to the COMMON command list.
	 */
	private ArrayList<VoiceDBRowData> mChannelRowDataArray = null;
	private ArrayList<VoiceDBRowData> mDeviceRowDataArray = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_voice);

		mChannelRowDataArray = new ArrayList<VoiceDBRowData>();	
		mDeviceRowDataArray = new ArrayList<VoiceDBRowData>();

		initLayout();
	}

	private void initLayout()
	{
		TextView title = (TextView)findViewById(R.id.txt_main_title);
		title.setText(getString(R.string.edit_voice_command));
		TextView explain = (TextView)findViewById(R.id.txt_sub_title);

		findViewById(R.id.btn_left).setOnClickListener(mOnClick);
		findViewById(R.id.btn_back).setOnClickListener(mOnClick);

		findViewById(R.id.btn_edit).setOnClickListener(mOnClick);

		// Command mode is set only when KEY_VIEW_MODE is present with the value VIEW_MODE_COMMAND.
		// mDeviceModeType must be read before getCommandList runs, because that method queries by
		// it.
		Bundle extras = getIntent().getExtras();
		if(getIntent().hasExtra(KEY_VIEW_MODE) == true)
		{
			if(extras.getString(KEY_VIEW_MODE).equals(VIEW_MODE_COMMAND) == true)
			{
				mViewMode = VIEW_MODE_COMMAND;							
				mDeviceName = extras.getString(KEY_DEVICE_NAME);
				mDeviceModeType = extras.getString(KEY_DEVICE_MODE_TYPE);	
				explain.setText(mDeviceName);
				mItems2 = getCommandList();
			}
		}
		else
		{	
			// Device mode hides back and edit and shows only Next, since commands are edited one
			// level down.
			explain.setText(getString(R.string.choose_device_title));

			findViewById(R.id.btn_back).setVisibility(View.GONE);
			findViewById(R.id.btn_edit).setVisibility(View.GONE);
			findViewById(R.id.btn_next_only).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_next_only).setOnClickListener(mOnClick);

			// Labels and type codes are filled in step so each pair shares an index; for example,
			// a tap on row 2 sends the TV label together with the code TV.
			int idx = 0;	
			mItems1 = new String[10];
			mItemIfo = new String[10];

			mItems1[idx] = getString(R.string.voice_type_mode);
			mItemIfo[idx] = "MODE";
			idx++;

			mItems1[idx] = getString(R.string.voice_type_common);
			mItemIfo[idx] = "COMMON";
			idx++;

			mItems1[idx] = getString(R.string.voice_type_tv);
			mItemIfo[idx] = "TV";
			idx++;

			mItems1[idx] = getString(R.string.voice_type_stb);
			mItemIfo[idx] = "STB";
			idx++;

			mItems1[idx] = getString(R.string.voice_type_dvd);
			mItemIfo[idx] = "DVD";
			idx++;

			mItems1[idx] = getString(R.string.voice_type_audio);
			mItemIfo[idx] = "AUDIO";
			idx++;

			mItems1[idx] = getString(R.string.voice_type_aircon);
			mItemIfo[idx] = "AIRCON";
			idx++;

			mItems1[idx] = getString(R.string.voice_type_curtain);
			mItemIfo[idx] = "CURTAIN";
			idx++;

			mItems1[idx] = getString(R.string.voice_type_lamp);
			mItemIfo[idx] = "LAMP";
			idx++;

			mItems1[idx] = getString(R.string.voice_type_lamp_mode);
			mItemIfo[idx] = "LAMP_MODE";
			idx++;

			mItem1Count = idx;
		}

		// list
		mListAdapter = new ListAdapter(R.layout.item_setup_list);
		mListView = (ListView)findViewById(R.id.list);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemLongClickListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// In device mode a tap records the type for Next. In both modes it moves the highlight by
		// setting mPosition and redrawing.
		if(mViewMode == null)
		{
			mDeviceIndex = position;
			mDeviceName = mItems1[position];
		}
		else if(mViewMode.equals(VIEW_MODE_COMMAND) == true)
		{
		}
		mPosition = position;
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// The selection is set first so the delete confirmation acts on the pressed row.
		mPosition = position;
		if(mViewMode == null)
		{
			mDeviceIndex = position;
			mDeviceName = mItems1[position];
		}
		else if(mViewMode.equals(VIEW_MODE_COMMAND) == true)
		{
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld.setTitle("");
			alt_bld.setMessage(getString(R.string.voice_delete_command_request));
			alt_bld.setCancelable(false);
			alt_bld.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// The row is looked up by mPosition when Yes is pressed, then passed to
					// deleteCustom.
					VoiceDBRowData data = mDeviceRowDataArray.get(mPosition);
					VoiceDBDataManager vdm = VoiceDBDataManager.getInstane(mContext);
					vdm.deleteCustom(data);
					// Refreshes the shared VoiceData instance after the database change, as
					// addNewVoiceCommand also does.
					VoiceData.getInstance(mContext).loadAllData();

					// Rebuilds both parallel lists after the delete, and no row stays selected,
					// since mPosition may now be past the end or on another row.
					mItems2 = getCommandList();
					mPosition = -1;

					mListAdapter.notifyDataSetChanged();
				}
			});
			alt_bld.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			    	dialog.cancel();
			    }
			});
			AlertDialog alert = alt_bld.create();
			alert.show();
		}
		mListAdapter.notifyDataSetChanged();
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d("Remocon", "[VoiceEditActivity] onActivityResult Requst Code = " + requestCode);
		Log.d("Remocon", "[VoiceEditActivity] onActivityResult Result Code = " + resultCode);

		// Handles only results from the recognizer started by Voice.startGoogleVoice; any other
		// request goes to the superclass.
		if(requestCode == Voice.GOOGLE_STT)
		{
			if(resultCode == RESULT_OK)
			{				
				ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				
				if(results != null && results.size() > 0)
				{
					// Takes the first recognition candidate. In the check dialog, retry starts
					// recognition again and returns here, while accept saves the text against the
					// selected row.
					final String command = results.get(0);
					VoiceCheckDialog popup = new VoiceCheckDialog(VoiceEditActivity.this);
					popup.setVoice(command);
					popup.setRetryListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Voice.startGoogleVoice(VoiceEditActivity.this);
						}
					});
					popup.setPositiveListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							addNewVoiceCommand(command);
						}
					});
					popup.show();
				}
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	} 
	
	/**
	 * Saves a custom phrase for the row at mPosition. The trimmed text becomes phrase, and an
	 * uppercased copy with spaces removed becomes voice; for example, " Turn on TV " gives phrase
	 * "Turn on TV" and voice "TURNONTV". The row object is edited in place before it goes to
	 * addCustomExclusive. Blank input stores nothing, but the list is still rebuilt. A row must be
	 * selected, since get(-1) would throw.
	 */
	private void addNewVoiceCommand(String command)
	{
		String s = command.trim();
		if(s.length() > 0)
		{
			VoiceDBRowData data = mDeviceRowDataArray.get(mPosition);
			String voice = s.replace(" ", "").toUpperCase();
			data.putData("phrase", s);
			data.putData("voice", voice);

			VoiceDBDataManager vdm = VoiceDBDataManager.getInstane(mContext);
			vdm.addCustomExclusive(data);
		}
		mItems2 = getCommandList();
		mListAdapter.notifyDataSetChanged();
		VoiceData.getInstance(mContext).loadAllData();
	}
	
	/**
	 * Offers voice or typed input to replace defaultCommand. Voice input continues in
	 * onActivityResult, and typed input continues in showChangePopup with an empty new command.
	 */
	private void showEditPopup(final String defaultCommand)
	{
		VoiceSelectInputDialog popup = new VoiceSelectInputDialog(VoiceEditActivity.this);
		popup.setVoiceListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Voice.startGoogleVoice(VoiceEditActivity.this);
			}
		});
		popup.setTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChangePopup(defaultCommand, "");
			}
		});
		popup.show();
	}	
	
	/**
	 * Shows the original command read-only next to an editable field. On OK the dialog copies the
	 * field into its new-command value before this listener runs, so getNewCommand returns the
	 * typed text; Cancel only closes the dialog.
	 */
	private void showChangePopup(final String defaultCommand, final String newCommand)
	{
    	final VoiceEditPopupDialog popup = new VoiceEditPopupDialog(VoiceEditActivity.this);
    	Trace.d("popup.setTitle");
    	popup.setTitle(mContext.getString(R.string.voice_edit_popup_title));
    	popup.setDefaultCommand(defaultCommand);
    	popup.setNewCommand(newCommand);

    	Trace.d("setPositiveListener");		
    	popup.setPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				
				addNewVoiceCommand(popup.getNewCommand());
			}
		});
    	popup.setNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
			}
		});
    	popup.show();						
	}
	
   // Onclick listener event
    private View.OnClickListener mOnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch(v.getId())
            {
            case R.id.btn_left:
            	// The home button's target depends on the product profile: a WiFi extender build
            	// goes to the room screen, and any other build goes to the main pager.
            	if(Profile.productId == Profile.ID_WiFi_EXTENDER)
            	{
            		Utils.callActivityType2(VoiceEditActivity.this, RoomActivity.class);
            	}
            	else
            	{
            		Utils.callActivityType2(VoiceEditActivity.this, MainPagerActivity.class);//main
            	}
                break;
            case R.id.btn_back:
            	finish();
                break;
    		case R.id.btn_next_only:
    			
    			// Next works only in device mode after a row was tapped. It opens a new instance
    			// of this activity in command mode, passing the chosen label as the subtitle and
    			// the type code for the database queries.
    			if(mViewMode == null)
    			{
    				Log.e(TAG, "btn_next_only = " + mDeviceIndex);
    				if(mDeviceIndex < 0)
    				{
    					break;
    				}
    		    	Intent intent = new Intent(VoiceEditActivity.this, VoiceEditActivity.class); 
    		    	intent.putExtra(KEY_VIEW_MODE, VIEW_MODE_COMMAND);
    		    	intent.putExtra(KEY_DEVICE_NAME, mDeviceName);    		    	
    		    	intent.putExtra(KEY_DEVICE_MODE_TYPE, mItemIfo[mDeviceIndex]);
    		    	startActivity(intent);
    			}
    			break;
            case R.id.btn_edit:
            	{
            		// Edit needs a selected row, and that row's current phrase becomes the default
            		// shown in the text dialog.
            		if(mPosition >= 0)
            		{
            			VoiceDBRowData data = mDeviceRowDataArray.get(mPosition);
            			showEditPopup(data.getData("phrase"));
            		}
            	}
                break;
            default:
                break;
            }
        }
    };

    /**
     * Serves both modes from the enclosing activity's fields: device labels come from mItems1, and
     * command text comes from mItems2, with row data from mDeviceRowDataArray at the same index.
     */
    private class ListAdapter extends BaseAdapter 
	{
		int mLayout;
		
		public ListAdapter(int layout) 
		{
			mLayout = layout;
		}

	    @Override
	    public int getCount() 
	    {
			if(mViewMode == null)
			{
				return mItem1Count;
			}
			else if(mViewMode.equals(VIEW_MODE_COMMAND) == true)
			{
				return mItems2.length;
			}
			else
			{
				return 0;
			}
	    }

	    @Override
	    public Object getItem(int position) 
	    {
	    	// Items are identified by position only; the handlers read the activity's arrays
	    	// directly.
	    	return position;
	    }

	    @Override
	    public long getItemId(int position) 
	    {
	    	return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
			ViewHolder holder;
			// Recycled rows are reused through the ViewHolder tag, so views are looked up only
			// when a row is first inflated.
			if(convertView == null) 
			{
				LayoutInflater inflater = LayoutInflater.from(VoiceEditActivity.this);
				convertView = inflater.inflate(mLayout, null);
				holder = new ViewHolder();
			
				holder.layout_cell = (LinearLayout) convertView.findViewById(R.id.cell);
				holder.text_view = (TextView) convertView.findViewById(R.id.txt_cell);
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// The highlight is reapplied on every bind, because a recycled view may still carry
			// the previous row's style.
			if(mPosition > -1 && mPosition == position)
			{
				holder.layout_cell.setBackgroundResource(R.drawable.bg_setup_list_cell_s);
				holder.text_view.setTextColor(Color.BLACK);
			}
			else
			{
				holder.layout_cell.setBackgroundResource(R.drawable.cell_list_gray_select);
				holder.text_view.setTextColor(Color.WHITE);
			}	
			if(mViewMode == null)
			{
				holder.text_view.setText(mItems1[position]);
			}
			else if(mViewMode.equals(VIEW_MODE_COMMAND) == true)
			{	
				// The row data at the same index shows whether the entry is custom, which relies
				// on mItems2 and mDeviceRowDataArray having been built together.
				VoiceDBRowData data = mDeviceRowDataArray.get(position);					
				// custom commands are shown indented under their original command
				if(data.getDataType() == VoiceDBRowData.TYPE_CUSTOM)
				{
					holder.text_view.setText("    \u3134 " + mItems2[position]);
				}
				else
				{
					holder.text_view.setText(mItems2[position]);
				}
			}
			
			return convertView;
	    }
	}

    private final class ViewHolder 
    {
    	LinearLayout layout_cell;
    	TextView 	 text_view;
    }
    
    /**
     * Rebuilds mDeviceRowDataArray and returns the matching display phrases in the same order.
     * Each original row for mDeviceModeType in the current language is followed by every custom
     * row whose DB.getRowDataKey equals its key, so a custom row with no matching original is not
     * listed. For example, originals A and B plus a custom C keyed like A give A, C, B. For
     * COMMON, all CHANNEL rows are appended at the end.
     */
    public String[] getCommandList()
	{	 
		mDeviceRowDataArray.clear();
		
		VoiceData vd =  VoiceData.getInstance(mContext);
		
    	String currentLanguage =  vd.getCurrentLanguage(Locale.getDefault());
    	Trace.d("[getCommandList] Current Language is " + currentLanguage);
    	
		VoiceDBDataManager vdm = VoiceDBDataManager.getInstane(getApplicationContext());
		ArrayList<VoiceDBRowData> origin = vdm.queryByDevice(mDeviceModeType, currentLanguage, "o"); 					
		ArrayList<VoiceDBRowData> custom = vdm.queryCustomByDevice(mDeviceModeType, currentLanguage);
		String[] re = {};
		for (VoiceDBRowData data : origin)
		{
			String key = DB.getRowDataKey(data);
			mDeviceRowDataArray.add(data);	
			re = append(re, data.getData("phrase"));
			
			//Match custom
			ArrayList<Integer> matchList = new ArrayList<Integer>();
			for(int i=0;i<custom.size();i++)
			{
				VoiceDBRowData customData = custom.get(i);					
				String customKey = DB.getRowDataKey(customData);
				if(key.equals(customKey) == true)
				{
					Trace.d("[getCommandList] Custom Voice Exist : " + i);
					matchList.add(i);
					mDeviceRowDataArray.add(customData);	
					re = append(re, customData.getData("phrase"));
				}
			}
		}
		if(mDeviceModeType.equals("COMMON") == true)
		{
			// The appended rows come from mChannelRowDataArray, which this call refills; its
			// returned array is not used here.
			getChannelCommandList();
			for (VoiceDBRowData data : mChannelRowDataArray) 
			{
				mDeviceRowDataArray.add(data);	
				re = append (re, data.getData("phrase"));				
			}
		    return re;
		}
		else
		{
	        return re;
		}
	}
    
    /**
     * Fills mChannelRowDataArray with every original CHANNEL row for the current language followed
     * by every custom one, with no key matching, and returns their phrases in the same order.
     */
    public String[] getChannelCommandList()
    {	 
		mChannelRowDataArray.clear();
		
		VoiceData vd =  VoiceData.getInstance(mContext);
    	String currentLanguage =  vd.getCurrentLanguage(Locale.getDefault());
    	Trace.d("[getCommandList] Current Language is " + currentLanguage);
    	
    	
		VoiceDBDataManager vdm = VoiceDBDataManager.getInstane(getApplicationContext());
		ArrayList<VoiceDBRowData> origin = vdm.queryByDevice("CHANNEL", currentLanguage, "o"); 					
		ArrayList<VoiceDBRowData> custom = vdm.queryCustomByDevice("CHANNEL", currentLanguage);
		origin.addAll(custom);
		String[] re = {};
		for (VoiceDBRowData data : origin)
		{
			mChannelRowDataArray.add(data);	
			re = append(re, data.getData("phrase"));
		}
	    return re;
    }
	
   /**
    * Returns a new array one element longer, with the element at the end, so callers must keep the
    * result. Each call copies the whole array, so building n entries copies on the order of n
    * squared elements.
    */
   private <T> T[] append(T[] arr, T element)
   {
       final int N = arr.length;
       arr = Arrays.copyOf(arr, N + 1);
       arr[N] = element;
       return arr;
   }
}
