/*
 * Lets the user choose which room types are in use. The on/off state of every RoomType is read
 * from the stored room list into assignedLayout and shown as one tinted row per room. Tapping a
 * row toggles its flag, and the flags are written back only on Save. assignedLayout is the one
 * state shared by the loader, the adapter and the save handler. Its index doubles as the RoomType
 * index, so RoomType.getRoom(i) and RoomType.getRoomId(i) must follow the same order as
 * RoomType.values(). Cancel or Back leaves the stored list untouched.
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

import com.altatix.remocon.common.RoomType;
import com.altatix.smarthome.cn.apsys.R;

import org.json.JSONObject;

public class RoomSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView	  	mListView;
	/**
	 * One flag per RoomType, false by default, so a room missing from the stored list shows as
	 * unselected.
	 */
	private boolean[]		assignedLayout = new boolean[RoomType.values().length];
	private ListAdapter     mListAdapter;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        // Has to run before setContentView, since window features cannot be requested once content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_area_setting);
        // The right side shows only the voice button: getRBtnType finds no action bit in
        // TITLE_RBTN_VOICE, so the action button stays hidden.
        setTitleBar(getString(R.string.select_room), TitleView.TITLE_LBTN_BACK, TitleView.TITLE_RBTN_VOICE);
        // init 
        getAssignedAreas();
        // init layout
        initLayout();
    }
    
    private void initLayout() {
    	findViewById(R.id.btn_save).setOnClickListener(mOnDeviceMenu);
    	findViewById(R.id.btn_cancel).setOnClickListener(mOnDeviceMenu);
    	
    	mListAdapter = new ListAdapter(R.layout.item_room_setting_list);
    	
    	mListView = (ListView) findViewById(R.id.list);
    	mListView.setOnItemClickListener(this);
    	mListView.setAdapter(mListAdapter);
    }

    private void getAssignedAreas() {
        JSONObject jsonRoomList = mConfig.getRoomList();
        
        // With no stored list every room stays false. Only keys that are present are copied, and a
        // value that getBoolean cannot read marks that room unselected instead of stopping the
        // loop.
        if(null != jsonRoomList) {
    		for (int nIndex = 0; nIndex < assignedLayout.length; nIndex++) {
    			RoomType type = RoomType.getRoom(nIndex);
    			try {
    				if(jsonRoomList.has(type.toString())) {
    					assignedLayout[nIndex] = jsonRoomList.getBoolean(type.toString());
    				}
				} catch (Exception e) {
					e.printStackTrace();
					assignedLayout[nIndex] = false;
				}
    		}
        }
    }
    
    private View.OnClickListener mOnDeviceMenu = new View.OnClickListener() {
        public void onClick(View v) {
        	switch(v.getId()) {
	        case R.id.btn_save:
	        	// Every room type is written, selected or not. The finally block stores the object
	        	// even if a put fails, and then it holds only the rooms written before the
	        	// failure.
	        	JSONObject json = new JSONObject();
	        	try {
					for(int nIndex = 0; nIndex < assignedLayout.length; nIndex++) {
						String roomType = RoomType.getRoom(nIndex).toString();
						json.put(roomType, assignedLayout[nIndex]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mConfig.setRoomList(json);
				}
	        	
	        	// rooms that are not selected get their lamp count reset
	        	for(int nIndex = 0; nIndex < assignedLayout.length; nIndex++) {
	        		RoomType room = RoomType.getRoom(nIndex);
	        		if(false == assignedLayout[nIndex])
	        			mConfig.setLampCount(room, 1);
	        	}
	        	finish();
        		break;
			case R.id.btn_cancel:
				finish();
				break;
	        }
        }
  	};
  	
    @Override
    protected void onResume() {
        super.onResume();
        setTitleBar(getString(R.string.select_room), TitleView.TITLE_LBTN_BACK, TitleView.TITLE_RBTN_VOICE);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	/**
	 * Row clicks do nothing here; toggling is done by the click listener that each row's layout
	 * gets in getView.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	private final class ViewHolder
	{
		LinearLayout room_settings_layout;
		TextView txt_area;
		ImageView img_room;
    }
	
	private class ListAdapter extends BaseAdapter
	{
		int mLayout;

		public ListAdapter(int layout) {
			mLayout = layout;
		}

		@Override
		public int getCount() {
			// One row per RoomType, so position is always a valid index into assignedLayout and
			// RoomType.
			return assignedLayout.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) { // 고유한 프라이머리 키가 만들어 진다면, 그 키를 리턴。
			return position;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflated rows keep their child views in a ViewHolder tag, so recycled rows skip the
			// findViewById lookups.
			if(convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(RoomSelectActivity.this);
				convertView = inflater.inflate(mLayout, null);
				holder = new ViewHolder();
				holder.room_settings_layout = (LinearLayout)convertView.findViewById(R.id.room_settings_layout);
				holder.txt_area = (TextView)convertView.findViewById(R.id.txt_area);
				holder.img_room = (ImageView)convertView.findViewById(R.id.img_room);				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if(assignedLayout[position]) {
				holder.room_settings_layout.setBackgroundResource(R.drawable.cell_list_room_blue_select);
				holder.txt_area.setTextColor(Color.parseColor("#FFFFFF"));
				holder.img_room.setAlpha(255);
			}
			else {
				holder.room_settings_layout.setBackgroundResource(R.drawable.cell_list_room_gray_select);
				holder.txt_area.setTextColor(Color.parseColor("#666A70"));
				// Unselected rooms show their icon at alpha 76 of 255, about 30 percent opacity.
				holder.img_room.setAlpha(76);
			}
			
			// A new listener is bound on every getView call, so the captured position matches the
			// row the recycled view now shows. The toggle only changes memory, and
			// notifyDataSetChanged redraws the colours.
			holder.room_settings_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					assignedLayout[position] = !assignedLayout[position];
					mListAdapter.notifyDataSetChanged();
				}
			});

			RoomType room = RoomType.getRoom(position);
			String sRoomName = mConfig.getRoomName(room);
		
			holder.txt_area.setText(sRoomName);
			holder.img_room.setImageResource(RoomType.getRoomId(position));

			return convertView;
		}
	}
}
