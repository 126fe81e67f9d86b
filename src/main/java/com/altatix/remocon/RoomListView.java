/*
 * Builds the home grid of selected rooms, one cell per room with its image and stored name.
 * Tapping a cell stores the room through BaseActivity.setRoomType and opens RoomActivity, which
 * reads it back from there rather than from an intent extra. A long press opens the rename screen,
 * passing the room type in the "RoomType" extra. initView sets the title bar and rebinds the
 * cells, so it can be called again to pick up changes.
 */
package com.altatix.remocon;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.altatix.remocon.common.Preference;
import com.altatix.remocon.common.RoomType;
import com.altatix.smarthome.cn.apsys.R;

import quavora.util.toastlogger.T;

public class RoomListView {
	private static final String TAG = "RoomListView";
	private Preference mConfig;
	public View mLayoutView;

	private Activity mActivity;
    private LayoutInflater mInflater;
    
    /**
     * Drives the title bar inside the inflated layout's common_title view.
     */
    TitleView mTitleView;
    
	public RoomListView(Activity activity, LayoutInflater inflater) {
    	mInflater = inflater;
    	mActivity = activity;
    	mConfig = Preference.getInstance(mActivity);
    	
    	mLayoutView = mInflater.inflate(R.layout.activity_main, null);
    	mTitleView = new TitleView(mActivity, mLayoutView.findViewById(R.id.common_title));
    }

    public View initView() {
		mTitleView.setTitleBar(mActivity.getString(R.string.app_title), TitleView.TITLE_BTN_NONE, TitleView.TITLE_RBTN_ADD_ROOM);
		setLayoutAreas();
		return mLayoutView;
	}
    
	private void setLayoutAreas() {
		// Rooms come in their configured order; room i is drawn in cell i.
		RoomType[] arRoomList = mConfig.getSelectedRoomList();
		
		T.d("arRoomList.length = " + arRoomList.length);

		int[] arTitle = {R.id.txt_area_1, R.id.txt_area_2, R.id.txt_area_3, R.id.txt_area_4, R.id.txt_area_5,
				R.id.txt_area_6, R.id.txt_area_7, R.id.txt_area_8, R.id.txt_area_9, R.id.txt_area_10,
				R.id.txt_area_11, R.id.txt_area_12, R.id.txt_area_13 };
		int[] arButton = {R.id.btn_area_1, R.id.btn_area_2, R.id.btn_area_3, R.id.btn_area_4, R.id.btn_area_5,
				R.id.btn_area_6, R.id.btn_area_7, R.id.btn_area_8, R.id.btn_area_9, R.id.btn_area_10,
				R.id.btn_area_11, R.id.btn_area_12, R.id.btn_area_13 };
		int[] arView = {R.id.layout_area_1, R.id.layout_area_2, R.id.layout_area_3, R.id.layout_area_4, R.id.layout_area_5,
				R.id.layout_area_6, R.id.layout_area_7, R.id.layout_area_8, R.id.layout_area_9, R.id.layout_area_10,
				R.id.layout_area_11, R.id.layout_area_12, R.id.layout_area_13 };
		
		// Hides the first eight cells before binding, so a cell whose room is no longer selected
		// does not stay visible.
		for(int i = 0; i < 8; i++)
			mLayoutView.findViewById(arView[i]).setVisibility(View.INVISIBLE);

		for(int nIndex = 0; nIndex < arRoomList.length; nIndex++)
		{
			RoomType rt = arRoomList[nIndex];
			
			mLayoutView.findViewById(arButton[nIndex]).setBackgroundResource(rt.getImgId());
			
			TextView txt = ((TextView)mLayoutView.findViewById(arTitle[nIndex]));
			String strText = mConfig.getRoomName(rt);
			txt.setText(strText);
			
			View view = mLayoutView.findViewById(arView[nIndex]);
			if(view == null) {
				Log.e(TAG, "[RoomListView] view is null !!!!! => index = " + nIndex);
			}else{
				view.setTag(rt);
				((View)(mLayoutView.findViewById(arView[nIndex]))).setOnClickListener(mOnArea);
				((View)(mLayoutView.findViewById(arView[nIndex]))).setOnLongClickListener(mOnLongClick);
			}
		}
		
		// Cells are shown only after binding; cells at or past the room count keep the INVISIBLE
		// state set above.
		for(int i = 0; i < arRoomList.length; i++)
			mLayoutView.findViewById(arView[i]).setVisibility(View.VISIBLE);
	}// end of setLayoutAreas method
	
	private View.OnLongClickListener mOnLongClick = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			Intent intent = new Intent(mActivity, ChangeRoomNameActivity.class);
			// The extra is the room type's toString, not the display name stored in Preference.
			intent.putExtra("RoomType", ((RoomType)v.getTag()).toString());
			if(intent != null) {
				mActivity.startActivity(intent);
			}
			// Returning true consumes the long press, so the tap listener does not also fire.
			return true;
		}
	};
	
	private View.OnClickListener mOnArea = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			T.d("v.getTag() = " + v.getTag());
			Intent intent = new Intent(mActivity, RoomActivity.class);
			// Has to run before startActivity, since RoomActivity and RoomDeviceListView read the
			// room back through getRoomType() and the intent carries no room.
			BaseActivity.setRoomType((RoomType)v.getTag());
			mActivity.startActivity(intent);
		}
	};
	
}// end of RoomListView class
