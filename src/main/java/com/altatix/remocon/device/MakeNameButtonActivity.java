/*
 * Picks a name for one lamp button of the current room, either from preset room and lamp names or
 * by typing it into a text field. Both paths end in setName. That call rewrites the room's
 * comma-separated list of button names, putting the chosen name at the index from the launching
 * intent's "button" extra, and then closes the screen.
 */
package com.altatix.remocon.device;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.common.Preference;
import com.altatix.smarthome.cn.apsys.R;

public class MakeNameButtonActivity extends Activity implements
		TextView.OnEditorActionListener 
{

	private Preference mConfig = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so both requests
		// come first.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_make_name_button);
		
		mConfig = Preference.getInstance(getApplicationContext());
		
		initLayout();

	}

	private void initLayout() {
		
		findViewById(R.id.name_inner_room).setOnClickListener(mOnClick);
		findViewById(R.id.name_bedroom).setOnClickListener(mOnClick);
		findViewById(R.id.name_kitchen).setOnClickListener(mOnClick);
		findViewById(R.id.name_livingroom).setOnClickListener(mOnClick);
		findViewById(R.id.name_study_room).setOnClickListener(mOnClick);
		findViewById(R.id.name_enterance).setOnClickListener(mOnClick);
		findViewById(R.id.name_balcony).setOnClickListener(mOnClick);
		findViewById(R.id.name_outdoor).setOnClickListener(mOnClick);
		findViewById(R.id.name_wall_Lamp).setOnClickListener(mOnClick);
		
		findViewById(R.id.name_lamp).setOnClickListener(mOnClick);
		findViewById(R.id.name_spot_light).setOnClickListener(mOnClick);
		findViewById(R.id.name_stand_light).setOnClickListener(mOnClick);
		findViewById(R.id.name_floor_stand_light).setOnClickListener(mOnClick);
		
		findViewById(R.id.edit_name).setVisibility(View.VISIBLE);
		EditText et = (EditText) findViewById(R.id.edit_name);
		et.setOnEditorActionListener(this);
		
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		
		// Only the Done action saves; any other action returns false, which leaves it to the
		// default handling.
		if(actionId == EditorInfo.IME_ACTION_DONE) {
			EditText et = (EditText) findViewById(R.id.edit_name);
			
			// The names are kept as one comma-separated list, so a comma typed in a name is left
			// out.
			String new_name = et.getText().toString().replace(",", "");
			
			// Empty input stores the literal text "null" instead of an empty entry. Input made
			// only of commas also ends up here, since ",," becomes "" after the replace.
			if(new_name.length() <= 0) {
				setName("null");
			}
			else {
				setName(new_name);
			}
			
			handled = true;
		}
		
		return handled;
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
	
	/**
	 * Each preset button saves its own string resource, and clicks on any other view do nothing.
	 */
	private View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.name_inner_room:
				setName(getString(R.string.name_inner_room));
				break;
				
			case R.id.name_bedroom:
				setName(getString(R.string.name_bedroom));
				break;
				
			case R.id.name_kitchen:
				setName(getString(R.string.name_kitchen));
				break;
				
			case R.id.name_livingroom:
				setName(getString(R.string.name_livingroom));
				break;
				
			case R.id.name_study_room:
				setName(getString(R.string.name_study_room));
				break;
				
			case R.id.name_enterance:
				setName(getString(R.string.name_enterance));
				break;
				
			case R.id.name_balcony:
				setName(getString(R.string.name_balcony));
				break;
				
			case R.id.name_outdoor:
				setName(getString(R.string.name_outdoor));
				break;
				
			case R.id.name_wall_Lamp:
				setName(getString(R.string.name_wall_Lamp));
				break;
				
			case R.id.name_lamp:
				setName(getString(R.string.name_lamp));
				break;
				
			case R.id.name_spot_light:
				setName(getString(R.string.name_spot_light));
				break;
				
			case R.id.name_stand_light:
				setName(getString(R.string.name_stand_light));
				break;
				
			case R.id.name_floor_stand_light:
				setName(getString(R.string.name_floor_stand_light));
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Rebuilds the whole list from the stored names, swapping in strName at index button and
	 * putting a comma after every entry. For example, {A, B, C} with button 1 and "Desk" gives
	 * "A,Desk,C,". If the index is outside the list, the names are saved unchanged. A missing
	 * "button" extra reads as 0, so the first name is replaced.
	 */
	private void saveName(String strName) {
        Bundle extras = getIntent().getExtras();
        int button = extras.getInt("button");
		
        String curName = "";
        String[] names = mConfig.getLampButtonNames(BaseActivity.getRoomType());
        for (int k = 0; k < names.length; k++) {
            if(k == button) {
                curName += strName + ",";
            }
            else {
                curName += names[k] + ",";
            }
		}
		
        mConfig.setLampButtonNames(BaseActivity.getRoomType(), curName);
		
		// The screen closes right after the save, so a single pick ends the edit.
		finish();
	}
	
	/**
	 * Both the preset buttons and the typed name go through here to saveName.
	 */
	private void setName(String new_name) {
		saveName(new_name);
	}
}
