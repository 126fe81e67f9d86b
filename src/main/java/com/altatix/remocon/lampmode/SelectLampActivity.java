/*
 * Lists the lamps of the current room and starts pairing for the one the user taps. initData
 * builds a label for each lamp from the room name, or the extender app name on that product, plus
 * the configured lamp name or its 1-based number. initView binds these labels to the list and
 * installs the tap handler, which passes position+1 to doPairing. The result is set to OK as soon
 * as the screen is created.
 */
package com.altatix.remocon.lampmode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.TitleView;
import com.altatix.remocon.common.Profile;
import com.altatix.remocon.common.RoomType;
import com.altatix.smarthome.cn.apsys.R;

import java.util.ArrayList;

import quavora.util.toastlogger.T;

public class SelectLampActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private ListAdapter m_listAdapter;
	private ListView m_listView;
	private ArrayList<String> m_arLampList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_lamp);
		setTitleBar(getString(R.string.select_lamp_title), TitleView.TITLE_LBTN_BACK, TitleView.TITLE_BTN_NONE);		
		
		initData();
		initView();
		
		// Setting the result here means the caller gets OK however the screen is left.
		setResult(RESULT_OK);	
	}
	
	private void initData() {
		// Any failure is only logged, which leaves the list with whatever entries were added
		// before it, possibly none.
		try {
		m_arLampList = new ArrayList<String>();		
		T.d("getRoomName() =  " + getRoomType());
		String[] arLampName = mConfig.getLampButtonNames(getRoomType());
		int LAMP_COUNT = mConfig.getLampCount(getRoomType());
		T.d("LAMP_COUNT =  " + LAMP_COUNT);
		RoomType room = getRoomType();
		String strRoomName = "";
		// On the extender product every label starts with the extender app name instead of the
		// room name.
		if(Profile.productId == Profile.ID_WiFi_EXTENDER) {
			strRoomName = getString(R.string.app_name_extender);
		} else {
			strRoomName = mConfig.getRoomName(room);
		}					
		for(int nIndex=0; nIndex<LAMP_COUNT; nIndex++) {
			// An unnamed lamp shows its 1-based number, so index 0 in a room named Kitchen reads
			// "Kitchen : 1".
			if( null == arLampName[nIndex] || "null".equals(arLampName[nIndex]) ) {
				// setting  lamp number
				m_arLampList.add((strRoomName  + " : " + (nIndex+1)));
			} else { 
				m_arLampList.add((strRoomName  + " : " + arLampName[nIndex]));
			}
		}
		
		T.d("m_arLampList.size() =  " + m_arLampList.size());
		} catch(Exception e) {
			T.d("e = " + e);
			e.printStackTrace();
		}
	}
	
	private void initView() {
		m_listAdapter = new ListAdapter(R.layout.item_select_lamp);
		m_listView = (ListView)findViewById(R.id.select_lamp_lv);
		m_listView.setOnItemClickListener(this);
		m_listView.setAdapter(m_listAdapter);
		
		// This listener replaces the one set just above, so the activity's own empty onItemClick
		// is never called from this list.
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List rows are 0-based and lamp numbers are 1-based.
				int nLampIndex = position+1;
				Toast.makeText(mActivity, "LAMP NUMBER : "+ nLampIndex ,Toast.LENGTH_SHORT).show();
				
				doPairing(1, nLampIndex);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
	}
	
	@Override
	public void onClick(View v) {	
	}
	
	private class ListAdapter extends BaseAdapter {	
		int mLayout;
		public ListAdapter(int alayout){
			mLayout=alayout;
		}
		@Override
		public int getCount() {			
			return m_arLampList.size();
		}

		@Override
		public String getItem(int position) {			
			return m_arLampList.get(position);			
		}

		@Override
		public long getItemId(int position) {
			return position;			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			// A new row view is inflated on every call, and convertView is not reused.
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(mLayout, null);
			
			TextView tv = (TextView) view.findViewById(R.id.select_lamp_item_tv_name);
			String strLampName = getItem(position);
			
			tv.setText(strLampName);						
			
			return view;
		}
	}
}
