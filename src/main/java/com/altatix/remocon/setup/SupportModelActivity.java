/*
 * Shows, for each device category, the model names read from the local database as
 * newline-separated text, with a back button that leaves the screen. initLayout fills four text
 * views with one getModelNameList call each, and each call picks a table by category letter and
 * concatenates the model column of its rows.
 */
package com.altatix.remocon.setup;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.common.DBManager;
import com.altatix.smarthome.cn.apsys.R;

import java.util.ArrayList;

public class SupportModelActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_support_model);

		initLayout();
	}

	private void initLayout() {

		// The header's left button behaves like the system back key.
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView txt_tv_list		= (TextView)findViewById(R.id.txt_tv_list);
		TextView txt_dvd_list	= (TextView) findViewById(R.id.txt_dvd_list);
		TextView txt_stb_list		= (TextView) findViewById(R.id.txt_stb_list);
		TextView txt_audio_list			= (TextView) findViewById(R.id.txt_audio_list);
		
		
		// Each letter selects the table that getModelNameList queries: 'T' reads TV, 'D' reads
		// DVD, 'S' reads STB and 'C' reads AUDIO.
		txt_tv_list.setText(getModelNameList('T'));
		txt_dvd_list.setText(getModelNameList('D'));
		txt_stb_list.setText(getModelNameList('S'));
		txt_audio_list.setText(getModelNameList('C'));
	}

	/**
	 * Builds the query from the category letter, runs it through DBManager, and appends each row's
	 * first column to the result, with a newline before it. Null and empty model values are
	 * skipped. For example, rows "A1", "" and "B2" give "\nA1\nB2".
	 */
	public String getModelNameList(int device_type){
		ArrayList<ArrayList<String>> stringList = null;
		String query = "";
		if(device_type == 'S'){
			query = "SELECT model FROM STB;";
		}else if(device_type == 'T'){
			query = "SELECT model FROM TV;";
		}else if(device_type == 'D'){
			query = "SELECT model FROM DVD;";
		}else if(device_type == 'S'){
			query = "SELECT model FROM STB;";
		}else if(device_type == 'C'){
			query = "SELECT model FROM AUDIO;";
		}
		// The query selects one column, so only index 0 of each returned row is read below.
		stringList = DBManager.getInstance(mActivity).selectRecordsFromDBList(query, null);
		
		boolean distinctFlag = false;
		String prevModel=null;;
		String re = "";
		for(int x = 0 ; x < stringList.size() ; x++){
			if(stringList.get(x).get(0) != null && (stringList.get(x).get(0)).length()>0){
				if(distinctFlag == false || !prevModel.equals((stringList.get(x)).get(0)))
					re += "\n" + (stringList.get(x)).get(0);
			}
		}
		// When no rows qualify, the result is the empty string. Otherwise it starts with a
		// newline.
		return re;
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
}
