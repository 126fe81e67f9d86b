/*
 * Edits one lamp mode: it builds a row for every lamp of every selected room, lets the user pick
 * up to 20 rows and set each on or off, then stores, deletes or sends the mode. initData parses
 * the stored mode list from config, reads the command and index from the intent, and fills
 * mLampAll through getAllData. The list adapter draws mLampAll and writes the selection and on/off
 * choices back into it. saveData groups the selected rows by room into a LampMode and writes the
 * serialized list back. sendSaveData packs every selected row into one packet, while applyData
 * sends one packet per lamp with pauses between them.
 */
package com.altatix.remocon.lampmode;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.altatix.protocol.P;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.TitleView;
import com.altatix.remocon.common.I;
import com.altatix.remocon.common.RoomType;
import com.altatix.remocon.controller.DeviceController;
import com.altatix.remocon.controller.RemoconManager;
import com.altatix.smarthome.cn.apsys.R;

import java.util.ArrayList;
import java.util.Arrays;

import quavora.util.toastlogger.T;

public class LampModeSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {	
	private static final String TAG = "LampModeSettingActivity";
	/**
	 * Either LampMode.NEW_LAMP_MODE or LampMode.EDIT_LAMP_MODE, read from the intent; it decides
	 * whether save appends or replaces and whether delete does anything.
	 */
	private int m_nLampCommand;
	/**
	 * Position of the edited mode in the mode list; for a new mode saveData overwrites it with the
	 * appended position, which sendSaveData then maps to a device code.
	 */
	private int m_nLampIndex;
	private String m_strTitle;
	private ListView m_listView;
	private ListAdapter m_listAdapter;
	private TextView m_tvName;	
	
	/**
	 * One row per lamp of every selected room, in room then lamp order; the adapter, save, apply
	 * and send all read it, and the row listeners write selection and on/off back into it.
	 */
	private ArrayList<RoomLampSettings> mLampAll = new ArrayList<RoomLampSettings>();	
	/**
	 * Parsed copy of the stored mode list; it is edited in memory and serialized back to config on
	 * save or delete.
	 */
	LampModeData mLampModeData = new LampModeData(); 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lamp_mode_setting);
		setTitleBar(getString(R.string.lamp_mode_setting), TitleView.TITLE_LBTN_BACK, TitleView.TITLE_RBTN_VOICE);
		// initData must run first, because initView shows the title it sets and the adapter counts
		// the rows it builds.
		initData();
		initView();	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		return true;
	}
	
	private void initData() {		
		String ssLampModeList = mConfig.getLampModeList();
		mLampModeData.loadData(mActivity, ssLampModeList);
		// Both extras are required; getInt yields 0 for a missing key, which reads as index 0.
		m_nLampCommand = getIntent().getExtras().getInt("com.altatix.lamp_mode_command");
		m_nLampIndex = getIntent().getExtras().getInt("com.altatix.lamp_mode_index");
		
		// 100 = new lamp mode, 200 = update existing lamp mode
		if( m_nLampCommand == LampMode.NEW_LAMP_MODE ) {			
			m_strTitle = getString(R.string.lamp_mode_new);
		} else if( m_nLampCommand == LampMode.EDIT_LAMP_MODE ) {
			// Edit mode expects the index to lie within the loaded list, otherwise get throws.
			LampMode lampMode = mLampModeData.mLampModeList.get(m_nLampIndex);
			
			m_strTitle = lampMode.mLampModeName;
		}
		
		getAllData();
	}
	
	private void initView() {
		m_tvName = (TextView)findViewById(R.id.lamp_setting_tv_title);
		m_tvName.setText(m_strTitle);
		m_tvName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog's listener receives the new name through the clicked view's tag.
				new LampModeNameDialog(LampModeSettingActivity.this,m_strTitle,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								m_strTitle = (String)v.getTag();
								m_tvName.setText(m_strTitle);
							}
				}).show();
			}
		});
		// button
		findViewById(R.id.lamp_setting_btn_close).setOnClickListener(this);
		findViewById(R.id.lamp_setting_btn_del).setOnClickListener(this);
		findViewById(R.id.lamp_setting_btn_save).setOnClickListener(this);
		findViewById(R.id.lamp_setting_btn_set).setOnClickListener(this);
		// list
		m_listAdapter = new ListAdapter(R.layout.item_lamp_mode_setting);
		m_listView = (ListView)findViewById(R.id.lamp_setting_lv);
		m_listView.setOnItemClickListener(this);
		m_listView.setAdapter(m_listAdapter);
	}
	
	private void getAllData() {
		RoomType[] roomArray = mConfig.getSelectedRoomList();
		 
		// Used only in edit mode; when it is null the rows keep the constructor defaults of
		// unselected and off.
		LampMode lampMode = mLampModeData.getLampMode(m_nLampIndex);
		
		for(RoomType room : roomArray) {
				// Lamp indexes are 0-based here and become 1-based only when packed into packets.
				for(int nLampIndex=0; nLampIndex<mConfig.getLampCount(room); nLampIndex++) {											
					RoomLampSettings roomLampSet = new RoomLampSettings(room, nLampIndex);
					
					if( m_nLampCommand == LampMode.NEW_LAMP_MODE ) {
						roomLampSet.setLampStatus(false, false);
					} else {
						if( null != lampMode ) {	
							boolean bisSelected = lampMode.isSelected(room, nLampIndex);
							boolean isLampON = lampMode.isChecked(room, nLampIndex);							
							roomLampSet.setLampStatus(bisSelected, isLampON);
						}
					}
					mLampAll.add(roomLampSet);					
				}
		}		 
	}
	
	private void saveData() {		
		// One bucket per room, indexed by RoomType ordinal; for example, a selected lamp in the
		// room with ordinal 2 goes to arSelect[2].
		ArrayList<PairObject>[] arSelect = new ArrayList[RoomType.getRoomCount()];
		for(int i=0; i<RoomType.getRoomCount(); i++) {
			arSelect[i] = new ArrayList<PairObject>();
		}
		
		for(RoomLampSettings roomLampSet : mLampAll) {
			if( roomLampSet.mIsSelected == true ) {				
				int nRoomIndex = roomLampSet.mRoom.ordinal();
				ArrayList<PairObject> arObj = arSelect[nRoomIndex];				
				// The pair holds the 0-based lamp index and its on/off flag, both boxed.
				arObj.add(new PairObject(roomLampSet.mLampIndex, roomLampSet.mIsLampON));				
			}
		}
		
		LampMode lampMode = new LampMode();
		for(int i=0; i<RoomType.getRoomCount(); i++) {
			ArrayList<PairObject> arObj = arSelect[i];
			// Rooms with no selected lamps get no LampModeRoom, so a mode with nothing selected is
			// saved with only its name.
			if( arObj.size() != 0) {
				LampModeRoom lampModeRoom = new LampModeRoom();
				lampModeRoom.setData(RoomType.getRoom(i), arObj );
				lampMode.add(lampModeRoom);
			}				
		}
		lampMode.setLampModeName(m_strTitle);
				
		if( m_nLampCommand == LampMode.NEW_LAMP_MODE ) {
			m_nLampIndex = mLampModeData.size(); // a new mode gets the next index, and its hub slot
			mLampModeData.add(lampMode);
		} else if( m_nLampCommand == LampMode.EDIT_LAMP_MODE ) {						
			mLampModeData.mLampModeList.set(m_nLampIndex, lampMode);
		}
		
		// The whole list is stored as one string, replacing the previous one.
		mConfig.setLampModeList(mLampModeData.getStringData());		
	}
	
	private void deleteData() {
		if( m_nLampCommand == LampMode.NEW_LAMP_MODE ) {
			//nothing to do
		} else if( m_nLampCommand == LampMode.EDIT_LAMP_MODE ) {
			// Removal shifts every later mode down one index before the list is stored again.
			mLampModeData.mLampModeList.remove(m_nLampIndex);
			mConfig.setLampModeList(mLampModeData.getStringData());
		}
	}	
	
	private void applyData() {
		Log.e("LampModeSetting","applyData !!!!!");
		// Loading is shown here and hidden at the end of the worker thread.
		showLoading(true , false,getString(R.string.Please_wait));
		// Sends one packet per selected lamp off the UI thread, with a 500 ms pause after each;
		// three selected lamps take about 1.5 s plus send time.
		new Thread(new Runnable() {
			public void run() {												
				for( RoomLampSettings roomLampSet : mLampAll ) {
					if( roomLampSet.mIsSelected == true ) {
						byte room  = DeviceController.toRoom(roomLampSet.mRoom);
						byte[] command = DeviceController.getCommandByteArray();
						byte[] dc = DeviceController.getDCByteArray();
						dc[0] = 0;
						// dc[1] is the 1-based lamp number, so mLampIndex 0 is sent as 1.
						dc[1] = (byte)(roomLampSet.mLampIndex+1);
						command[0] = room;
						command[1] = roomLampSet.mIsLampON == true ? P.EAR_CODE_LIGHT_ON : P.EAR_CODE_LIGHT_OFF;
						RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
						if( rm != null ) {
							rm.sendPacketEx(room, P.EAR_DEVICE_LIGHT , dc, command, null);
						}
						
						try {
							// wait a moment
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}	
					}
				}				
				
				showLoading(false, true, 0);
			}
		}).start();
	}
	
	private void sendSaveData()
	{
		Log.e("LampModeSetting","sendSaveData !!!!!");
		showLoading(true , false,getString(R.string.Please_wait));
		new Thread(new Runnable() {
			public void run() {
				// Selected rows are counted first to size the packed command array.
				int nCmdCount = 0;				
				for( RoomLampSettings roomLampSet : mLampAll ) {
					if( roomLampSet.mIsSelected == true ) {
						nCmdCount++;
					}
				}
				
				if( nCmdCount > 0 )
				{
					byte room  = 0;
					byte[] dc = DeviceController.getDCByteArray();
					byte[] command = new byte[nCmdCount*3]; //room, light, onoff
					Arrays.fill(command, (byte)0);		
					
					byte device = 0;
					// Only the four listed mode indexes map to a device code, and any other index
					// leaves device at 0.
					if( m_nLampIndex == DefaultLampMode.OUT_MDOE.ordinal() ) {
						device = -104;
					} else if( m_nLampIndex == DefaultLampMode.RETURN_MODE.ordinal() ) {
						device = -105;
					} else if( m_nLampIndex == DefaultLampMode.USER_DEFINE_1.ordinal() ) {
						device = -106;
					} else if( m_nLampIndex == DefaultLampMode.USER_DEFINE_2.ordinal() ) {
						device = -107;
					}
					
					// dc carries a flag of 1 and the entry count; two selected lamps give dc {1,
					// 2} and a 6-byte command {room, lamp+1, on, room, lamp+1, on}.
					dc[0] = 1;
					dc[1] = (byte)(nCmdCount);
					
					int nIndex = 0;
					for( RoomLampSettings roomLampSet : mLampAll ) {
						if( roomLampSet.mIsSelected == true ) {
							command[nIndex++] = DeviceController.toRoom(roomLampSet.mRoom);
							command[nIndex++] = (byte)(roomLampSet.mLampIndex+1);
							command[nIndex++] = roomLampSet.mIsLampON == true ? (byte)1 : (byte)0;
						}
					}					
					RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
					if( rm != null ) {
						// room stays 0 here because each entry carries its own room byte.
						rm.sendPacketEx(room, device , dc, command, null);
					}				
					
				}				
							
				showLoading(false, true, 0);
			}
		}).start();
	}	
	
	@Override
	public void onClick(View v) {
		switch( v.getId() ) {
		case R.id.lamp_setting_btn_close:
			finish();
			break;
		// Deletes and closes; for a new mode nothing was stored, so this only closes the screen.
		case R.id.lamp_setting_btn_del:
			deleteData();			
			finish();
			break;
		case R.id.lamp_setting_btn_save:
			// saveData must run before sendSaveData, because it assigns the index of a newly added
			// mode, which sendSaveData uses to choose the device code.
			saveData();			
			sendSaveData();
			finish();
			break;
		case R.id.lamp_setting_btn_set:
			// Sends the current lamp states at once without saving, and keeps the screen open.
			applyData();
			break;			
		default:
			break;
		}		
	}

	private int getSelectedLampCount() {
		int nCount = 0;
		for( RoomLampSettings roomLampSet : mLampAll ) {
			if( roomLampSet.mIsSelected == true ) {
				nCount++;				 
			}
		}
		
		return nCount;		
	}
	
	/**
	 * Falls back to the 1-based lamp number when the configured name is null or the text "null";
	 * index 2 with no name gives "3".
	 */
	private String getLampName(RoomType room, int nLampIndex) {
		String strLampName = "";
		String[] arLampName = mConfig.getLampButtonNames(room);
		if( null == arLampName[nLampIndex] || "null".equals(arLampName[nLampIndex]) ) {
			strLampName = (nLampIndex + 1) + ""; // setting  lamp number
		} else {		
			strLampName = arLampName[nLampIndex];
		}
		
		return strLampName;
	}
	
	/**
	 * Caches a row's views so a recycled row skips the findViewById lookups.
	 */
	private final class ViewHolder {
		LinearLayout layout;
		TextView name;
		CheckBox check;
		ToggleButton onoff;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
	}
	
	private class ListAdapter extends BaseAdapter {	
		int mLayout;
		public ListAdapter(int alayout){
			mLayout=alayout;
		}
		@Override
		public int getCount() {			
			return mLampAll.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row; the code reads mLampAll directly
			// instead.
			return position;			
		}

		@Override
		public long getItemId(int position) {
			return position;			
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated and cached only for a new row, and recycled rows reuse the holder
			// from their tag.
			if (convertView == null) {				
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(mLayout, null);
			
				holder = new ViewHolder();
				
				holder.layout = (LinearLayout) convertView.findViewById(R.id.lamp_item_ll);
				holder.name = (TextView) convertView.findViewById(R.id.lamp_item_tv_name);
				holder.onoff = (ToggleButton) convertView.findViewById(R.id.lamp_item_tbtn);
				holder.check = (CheckBox) convertView.findViewById(R.id.lamp_item_chk);				
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}			
			
			RoomLampSettings roomLampSet = mLampAll.get(position);
			final RoomType room = roomLampSet.mRoom;
			final int nIndex = roomLampSet.mLampIndex;
			final boolean isSelected = roomLampSet.mIsSelected;
			final boolean isON = roomLampSet.mIsLampON;			
			
			String strRoomName = mConfig.getRoomName(room);
			holder.name.setText(strRoomName  + " : " + getLampName(room, nIndex));
			holder.check.setChecked(isSelected);
			holder.onoff.setChecked(isON);
			
			// Listeners are set again on every bind so that a recycled row acts on its current
			// position.
			final ViewHolder holder1 = holder;
			holder.onoff.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					RoomLampSettings roomLampSet = mLampAll.get(position);
					// Copies the toggle's new state into the row; it counts only for selected rows
					// when saving or sending.
					roomLampSet.mIsLampON = holder1.onoff.isChecked() == false ? false : true;						
				}
			});
			
			holder.layout.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					RoomLampSettings roomLampSet = mLampAll.get(position);
					// toggle select
					if( holder1.check.isChecked() == false ) {
						
						int nSelectLampCount = getSelectedLampCount();
						// at most 20 lamps can be selected
						if( nSelectLampCount < 20 ) {
													
							holder1.check.setChecked(true);				
						}											
					} else {
						holder1.check.setChecked(false);
					}
					
					// The checkbox state is copied back, so a selection refused at the limit
					// leaves the row unselected.
					roomLampSet.mIsSelected = holder1.check.isChecked();
					
					T.d("Selected LampMode count = " +  getSelectedLampCount());
				}
			});	
			
			return convertView;
		}		
	}
}
