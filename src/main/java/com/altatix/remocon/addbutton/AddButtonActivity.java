/*
 * Lets the user lay out custom remote buttons for one device type in the current room.
 * Long-pressing a button type in the gallery takes free codes from mCodeArray and drops an
 * ImageView onto the absolute grid, tagged with its RLAddLearn record. Touching a placed button
 * selects it, so the grid's touch listener drags it. Dropping it into an edge or gallery zone
 * deletes it and returns its codes to the pool. Saving replaces the stored records for this room
 * and device with the grid's current buttons and positions, then opens AddButtonLearnActivity if
 * any buttons were placed.
 */
package com.altatix.remocon.addbutton;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.RoomActivity;
import com.altatix.remocon.addbutton.subbutton.SubButtonType;
import com.altatix.remocon.common.DBManager;
import com.altatix.remocon.common.DeviceType;
import com.altatix.remocon.common.RLObject.RLAddLearn;
import com.altatix.remocon.common.Utils;
import com.altatix.smarthome.cn.apsys.R;

import java.util.ArrayList;
import java.util.Collections;

public class AddButtonActivity extends BaseActivity implements AdapterView.OnItemLongClickListener {
	private static final String TAG = "AddButtonActivity";
	
	private static final int VIBRATE_DURATION = 35;
	
	private DeviceType mDeviceType;

	/**
	 * Saved records for this room and device, read once in onCreate; initLayout draws each one
	 * whose tag AddButtonType accepts.
	 */
	private ArrayList<RLAddLearn> mAddLearnArray;
	/**
	 * Pool of free codes. New buttons always take index 0. Deleting a button puts its codes back
	 * and re-sorts the list, so after a deletion the smallest code is handed out next.
	 */
	private ArrayList<Integer> mCodeArray;
	
	private Vibrator mVibrator;
	
	/**
	 * The placed button last touched, which the grid listener moves or deletes; null until a
	 * button is touched and again after a deletion.
	 */
	private View mSelectedItemView = null;

	private AbsoluteLayout mLayoutGrid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_button);
		
		String device = getIntent().getStringExtra("device_type");
		mDeviceType = DeviceType.getDeviceType(device);

		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		DBManager db = DBManager.getInstance(mActivity);
		// Loaded before the layout, because initLayout draws saved buttons and the touch handlers
		// return codes to this pool. Without a device type there is nothing to load, and
		// initLayout closes the screen.
		mCodeArray = db.getAvalableCodeArray(mRoomCode);
		if (mDeviceType != null)
			mAddLearnArray = db.selectAddLearn(mRoomCode, mDeviceType.getDevice(), true);
		guide();

		initLayout();
	}

	/**
	 * Set to 1 when a placed button is touched, which makes the grid drag it and lets the delete
	 * zone remove it. Reset to 0 on ACTION_UP outside the delete zone. mSelectedItemView stays set
	 * after release.
	 */
	private int status = 0;
	
	private void initLayout() {
		TextView title = (TextView) findViewById(R.id.txt_main_title);
		if (mDeviceType == null) {
			Log.e("ALTATIX", "Device type is null.");
			finish();
		}
		else {
			// ETC type shows the user-defined device name if one is set
			if (mDeviceType == DeviceType.DEVICE_ETC) {
				String deviceEtc = mConfig.getEtcDeviceName(getRoomType());
				if (deviceEtc != null && deviceEtc.length() > 0) {
					title.setText(deviceEtc);
				}
				else {
					title.setText(mDeviceType.getStringId());
				}
			}
			else {
				title.setText(mDeviceType.getStringId());
			}
			
			findViewById(R.id.btn_left).setOnClickListener(mOnClick);
			findViewById(R.id.btn_back).setOnClickListener(mOnClick);
			findViewById(R.id.btn_save).setOnClickListener(mOnClick);
			
			Gallery gallery = (Gallery) findViewById(R.id.gallery);
			gallery.setAdapter(new ImageAdapter(this));
			gallery.setOnItemLongClickListener(this);
			
			final float hPixel = getResources().getDisplayMetrics().heightPixels;
			final float wPixel = getResources().getDisplayMetrics().widthPixels;
			
			mLayoutGrid = (AbsoluteLayout) findViewById(R.id.layout_grid);
			// Placed buttons return false from their own touch listener, and an ImageView is not
			// clickable by default. So the gesture falls through to this grid listener, which then
			// receives the move and up events.
			mLayoutGrid.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (mSelectedItemView != null) {
						if(status == 1) {			
							// Centres the view under the finger: a 100 px wide view touched at x =
							// 300 gets left = 250.
							AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, (int) event.getX() - (mSelectedItemView.getWidth()/2), (int) event.getY() - (mSelectedItemView.getHeight()/2));
							
							mSelectedItemView.setLayoutParams(lp);
						}
						
						// Grallery area sensitivity for data deletion
						int grallery_height = (int)getResources().getDimension(R.dimen.in_gallery);
						// Delete zone, for a button being dragged: within 10 px of the left, right
						// or top edge, or lower than heightPixels minus the gallery height. For
						// 1280 and 200, any y above 1080 deletes.
						if (status == 1 && (event.getX() < 10 || event.getX() > wPixel - 10 || event.getY() < 10 || event.getY() > hPixel - grallery_height)) {
							Log.e(TAG, "remove add button enter ");
							RLAddLearn addLearn = (RLAddLearn) mSelectedItemView.getTag();
							// Only codes go back to the pool: a group returns each child's code,
							// not the group record's own. Duplicates are skipped so a code is
							// never listed twice.
							if(addLearn != null){
								if (addLearn.isGroup == 1) {
									for (RLAddLearn subAddbLearn : addLearn.childArray) {
										int code = subAddbLearn.code;
										if (!mCodeArray.contains(code)) {
											Log.e(TAG, "remove add button tag = " + addLearn.button_tag + " code = " + code);
											mCodeArray.add(code);
										}
									}
								}
								else {
									Log.e(TAG, "remove add button tag = " + addLearn.button_tag + " code = " + addLearn.code);
									if (!mCodeArray.contains(addLearn.code))
										mCodeArray.add(addLearn.code);
								}

								Collections.sort(mCodeArray);
								mSelectedItemView.setTag(null);
							}
							
							mLayoutGrid.removeView(mSelectedItemView);
							mSelectedItemView = null;
							
							Log.e(TAG, "remove add button leave ");
						}
						else {
							// Outside the delete zone, lifting the finger ends the drag and the
							// button stays where it was last moved.
							if(event.getAction() == MotionEvent.ACTION_UP)
								status = 0;
						}
						
						return true;
					}
					
					return false;
				}
			});

			// Saved buttons are restored at their stored positions; records whose tag
			// AddButtonType rejects are left off the grid.
			for (RLAddLearn addLearn : mAddLearnArray) {
				if (AddButtonType.isValidTag(addLearn.button_tag))
					addView(addLearn);
			}
		}
	}
	
	/**
	 * Replaces rather than merges: every stored record for this room and device is deleted first,
	 * so buttons removed from the grid vanish from the database. Each child from index 1 is saved
	 * at its current left/top, and a group's children get the group's position. With three
	 * children (the first plus two buttons) the count is 3, so learning starts; with only the
	 * first child the screen just closes.
	 */
	private void saveCode() {
		
		int addButtonCount = mLayoutGrid.getChildCount();
		
		DBManager db = DBManager.getInstance(mActivity);
		db.deleteAddLearnWithUserRoom(mRoomCode, mDeviceType.getDevice(), true);

		for (int i = 1; i < addButtonCount; i++) {
			// The grid's first child is skipped
			if (mLayoutGrid.getChildAt(i) != null) {
				View v = mLayoutGrid.getChildAt(i);
					RLAddLearn addLearn = (RLAddLearn) v.getTag();
					if (addLearn == null) {
					Log.e(TAG, "Child view addLearn is null");
				}
					else {
						addLearn.position_x = mLayoutGrid.getChildAt(i).getLeft();
						addLearn.position_y = mLayoutGrid.getChildAt(i).getTop();

						db.insertAddLearn(addLearn);
						
						for (RLAddLearn add : addLearn.childArray) {
							add.position_x = mLayoutGrid.getChildAt(i).getLeft();
							add.position_y = mLayoutGrid.getChildAt(i).getTop();
							
							db.insertAddLearn(add);
						}
					}
			}
		}
		
		if (addButtonCount > 1) {
			Intent intent = new Intent(mActivity, AddButtonLearnActivity.class);
			intent.putExtra("device_type", mDeviceType.toString());
			startActivity(intent);
		}
		else {
			finish();
		}
	}
	
	/**
	 * Draws one saved button with its disabled image at the stored position. The record is linked
	 * to its view both through addBt and through the view's tag, which saveCode and the delete
	 * zone read back.
	 */
	private void addView(RLAddLearn addLearn) {

		AddButtonType abType = AddButtonType.addButtonType(addLearn.button_tag);
		ImageView iv = new ImageView(this);
		iv.setImageDrawable(getResources().getDrawable(abType.disableImageId()));
		iv.setTag(addLearn);
		addLearn.addBt = iv;
		
		mLayoutGrid.addView(iv, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, addLearn.position_x, addLearn.position_y));

		iv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Marks this view as the drag target before the grid listener handles the same
				// gesture.
				status = 1;
				mSelectedItemView = v;
				return false;
			}
		});

	}

	/**
	 * Shows the instructions each time the screen is created; the dialog can only be closed with
	 * OK.
	 */
	private void guide() {
		
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		
		alt_bld.setTitle(this.getString(R.string.guide))
		.setMessage(this.getString(R.string.add_button_explain))
		.setCancelable(false)
		.setPositiveButton(this.getString(R.string.ok),
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		
		AlertDialog alert = alt_bld.create();
		alert.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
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
	
	/**
	 * Save asks for confirmation before calling saveCode. Left returns to RoomActivity through
	 * Utils.callActivityType2, and back closes this screen without saving.
	 */
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
		    case R.id.btn_save:
		    	
		    	AlertDialog.Builder alt_bld = new AlertDialog.Builder(AddButtonActivity.this);
		    	
		    	alt_bld.setMessage(AddButtonActivity.this.getString(R.string.Would_you_like_to_save)).setCancelable(false).setPositiveButton(AddButtonActivity.this.getString(R.string.yes),
		    	new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int id) {
		    			saveCode();
		    			dialog.dismiss();
		    		}
		    	}).setNegativeButton(AddButtonActivity.this.getString(R.string.no),
		    	new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int id) {
		    			dialog.dismiss();
		    		}
		    	});
		    	
		    	AlertDialog alert = alt_bld.create();
		    	alert.show();
			break;
		    case R.id.btn_left:
		    	Utils.callActivityType2(mActivity, RoomActivity.class);
			break;
		    case R.id.btn_back:
		    	finish();
			break;
			}
		}
	};
	
	/**
	 * Gallery items are the AddButtonType constants in declaration order, so a gallery position is
	 * also the index used in onItemLongClick. A new ImageView is built on every call.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			return AddButtonType.values().length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = new ImageView(mContext);
			iv.setImageResource(AddButtonType.values()[position].imageId());
			iv.setAdjustViewBounds(true);
			iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
			
			return iv;
		}
	}

	/**
	 * Takes the codes the chosen type needs from the front of the pool and places a new tagged
	 * button on the grid. If the pool holds too few codes, nothing is added. Returns false in
	 * every case.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		mVibrator.vibrate(VIBRATE_DURATION);
		
		AddButtonType abType = AddButtonType.values()[position];
		
		int code;

		RLAddLearn addLearn;
		byte room = mRoomCode;
		byte device = mDeviceType.getDevice();
		
		if (abType.isGroup()) {
			if (mCodeArray.size() < abType.buttonCount()) {
				Log.e(TAG, "No more code exist ...");
				return false;
			}
			
			// The group's own code is the pool's first entry, read but not removed, so the first
			// child gets the same value. With pool [5, 6, 7] and two sub-buttons, group_code is 5,
			// the children get 5 and 6, and 7 remains.
			int group_code = mCodeArray.get(0);
			Log.e(TAG, "add button tag = " + abType.buttonTag() + " group_code = " + group_code);
			
			addLearn = RLAddLearn.initWithData(0, room, device, 0, group_code, abType.buttonTag(), 0, 0, 1, 1);
			
			for (SubButtonType sbType : abType.subButtonArray()) {
				code = mCodeArray.get(0);
				Log.e(TAG, "add button tag = " + abType.buttonTag() + " code = " + code);
				
				RLAddLearn add = RLAddLearn.initWithData(code, room, device, 1, group_code, sbType.button_tag(), 0, 0, 1, 1);

				addLearn.childArray.add(add);
				mCodeArray.remove(0);
			}
		}
		else {
			
			if (mCodeArray.size() < 1) {
				Log.e(TAG, "No more code exist ...");
				return false;
			}
			
			code = mCodeArray.get(0);
			Log.e(TAG, "add button tag = " + abType.buttonTag() + " code = " + code);
			addLearn = RLAddLearn.initWithData(code, room, device, 0, 0, abType.buttonTag(), 0, 0, 0, 1);
			mCodeArray.remove(0);
		}

		ImageView iv = new ImageView(this);
		iv.setImageDrawable(getResources().getDrawable(AddButtonType.values()[position].disableImageId()));
		iv.setTag(addLearn);
		
		// Plain ViewGroup params carry no x or y, so the new button starts at the grid's top-left
		// corner until it is dragged.
		mLayoutGrid.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		iv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				status = 1;
				mSelectedItemView = v;
				return false;
			}
		});
		
		return false;
	}
}
