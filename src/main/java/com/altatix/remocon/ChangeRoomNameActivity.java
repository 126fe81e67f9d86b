/*
 * Lets the user rename the room passed in the "RoomType" intent extra, either by tapping a preset
 * room-name button or by typing a name and pressing Done. Both paths store the name in preferences
 * and close the screen.
 */
package com.altatix.remocon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.altatix.remocon.common.Preference;
import com.altatix.remocon.common.RoomType;
import com.altatix.smarthome.cn.apsys.R;

public class ChangeRoomNameActivity extends Activity implements TextView.OnEditorActionListener {
private Preference mConfig = null;
private Context mContext = null;

/**
 * Ten button slots; initLayout shows one per RoomType value, so the enum must have at most ten
 * values or the lookup goes out of bounds.
 */
int []mRoomButtonList = {
		R.id.change_room_btn_01, R.id.change_room_btn_02, R.id.change_room_btn_03, R.id.change_room_btn_04, R.id.change_room_btn_05,
		R.id.change_room_btn_06, R.id.change_room_btn_07, R.id.change_room_btn_08, R.id.change_room_btn_09, R.id.change_room_btn_10
		
};

private View.OnClickListener mOnClick = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		// The tag is the RoomType set in initLayout. The name saved is that type's display string,
		// and a button without a tag does nothing.
		RoomType selectedRoom = (RoomType)v.getTag();
		if(null != selectedRoom) {
			String roomName = mContext.getString(selectedRoom.getStringId());
			setCustomRoomName(roomName);			
		}
	}
};
	
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_LEFT_ICON);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_change_room_name);
    mContext = this;
	mConfig	= Preference.getInstance(getApplicationContext());
	initLayout();	
}
	
	private void initLayout() {
		int i;
		// Every slot is hidden first so that only the first RoomType.values().length buttons end
		// up visible.
		for(i = 0; i < mRoomButtonList.length; i++) {
			findViewById(mRoomButtonList[i]).setOnClickListener(mOnClick);	
			findViewById(mRoomButtonList[i]).setVisibility(View.GONE);
		}
		RoomType []roomList = RoomType.values();
		for(i = 0; i < roomList.length; i++) {
			Button btnRoom = (Button)findViewById(mRoomButtonList[i]);
			btnRoom.setVisibility(View.VISIBLE);
			btnRoom.setTag(roomList[i]);
			btnRoom.setText(roomList[i].getStringId());
		}
	
		EditText etName = ((EditText)findViewById(R.id.edit_name));
		etName.setVisibility(View.VISIBLE);
		etName.setOnEditorActionListener(this);		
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
    
    private void setCustomRoomName(String roomName) {
		// Needs the "RoomType" extra; the chosen name is stored under that room, not under the
		// button's room.
		String roomType = getIntent().getExtras().getString("RoomType");
		RoomType room = RoomType.getRoom(roomType);
        mConfig.setRoomName(room, roomName );
		finish();
    }

    // implementation of interface TextView.OnEditorActionListener
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    	boolean retVal = false;
    	if (actionId == EditorInfo.IME_ACTION_DONE) {
    		EditText et = ((EditText)findViewById(R.id.edit_name));
    		String new_name = et.getText().toString();
    		// Empty input stores an empty name. Any action other than Done returns false, so the
    		// editor handles it as usual.
    		if(0 >= new_name.length()) {
    			setCustomRoomName("");
    		} else {
    			setCustomRoomName(new_name);
    		}
	        retVal = true;
    	}
    	return retVal;
    }

}
