/*
 * Shows, for each device or mode group, the voice phrases the user can say in the current
 * language. onCreate loads the layout, and initLayout fills one text view per group from
 * getCommandList. getCommandList queries the voice database for the built-in rows of that group
 * and, after each built-in phrase, lists any custom phrases stored under the same row key. Volume
 * and channel commands get their accepted number range appended. The channel section is hidden,
 * and channel phrases are shown at the end of the common list instead.
 */
package com.altatix.remocon.setup;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.altatix.mareva.DB;
import com.altatix.mareva.VoiceDBDataManager;
import com.altatix.mareva.VoiceDBRowData;
import com.altatix.mareva.VoiceData;
import com.altatix.remocon.BaseActivity;
import com.altatix.smarthome.cn.apsys.R;

import java.util.ArrayList;
import java.util.Locale;

public class VoiceListActivity extends BaseActivity {

	private static final String TAG = "VoiceListActivity";
	/**
	 * Assigned in onCreate before initLayout runs; getCommandList passes it to the VoiceData
	 * singleton, so it must be set first.
	 */
	Context mContext = null;

    //--------------------------------------------------
    // System Activity Life Cycle 

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting_voice_list);
        mContext = this;
        initLayout();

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
	private void initLayout() {
		// The left header button behaves like the system back key.
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

        TextView txt_mode_list = (TextView) findViewById(R.id.txt_mode_list);
        TextView txt_common_list = (TextView) findViewById(R.id.txt_common_list);
        TextView txt_tv_list = (TextView) findViewById(R.id.txt_tv_list);
        TextView txt_stb_list = (TextView) findViewById(R.id.txt_stb_list);
        TextView txt_dvd_list = (TextView) findViewById(R.id.txt_dvd_list);
        TextView txt_audio_list = (TextView) findViewById(R.id.txt_audio_list);
        TextView txt_aircon_list = (TextView) findViewById(R.id.txt_aircon_list);
        TextView txt_curtain_list = (TextView) findViewById(R.id.txt_curtain_list);
        TextView txt_lamp_list = (TextView) findViewById(R.id.txt_lamp_list);
        TextView txt_lamp_mode_list = (TextView) findViewById(R.id.txt_lamp_mode_list);
        TextView txt_channel_macro_list = (TextView) findViewById(R.id.txt_channel_macro_list);

        // Channel phrases get no section of their own: the channel group and the channel macro
        // view are hidden, and the channel list is appended to the common list below.
        findViewById(R.id.layout_voice_type_channel).setVisibility(View.GONE);
        txt_channel_macro_list.setVisibility(View.GONE);

        // Both lists start with a newline when they are not empty, so the channel list can be
        // joined after the common commands without a separator.
        String channelList = getCommandList("CHANNEL");
        txt_mode_list.setText(getCommandList("MODE"));
        txt_common_list.setText(getCommandList("COMMON")+channelList);
        txt_tv_list.setText(getCommandList("TV"));
        txt_stb_list.setText(getCommandList("STB"));
        txt_dvd_list.setText(getCommandList("DVD"));
        txt_audio_list.setText(getCommandList("AUDIO"));
        txt_aircon_list.setText(getCommandList("AIRCON"));
        txt_curtain_list.setText(getCommandList("CURTAIN"));
        txt_lamp_list.setText(getCommandList("LAMP"));
        txt_lamp_mode_list.setText(getCommandList("LAMP_MODE"));
        txt_channel_macro_list.setText(getCommandList("CHANNEL_MACRO"));

	}

    /**
     * Builds a newline-separated phrase list for one group type. Each built-in row adds its
     * phrase, with " [1-10]" for VOL_UP and VOL_DOWN and " [0-999]" for CHANNEL. The phrases of
     * every custom row whose key matches follow directly, so custom variants sit under their
     * built-in command. Every entry is preceded by a newline, so the result is either empty or
     * starts with "\n". For example, a VOL_UP row "volume up" with a matching VOL_UP custom row
     * "louder" gives "\nvolume up [1-10]\nlouder [1-10]".
     */
    private String getCommandList(String DeviceModeType)
    {
        String list = "";
        VoiceData vd = VoiceData.getInstance(mContext);
        // The language derived from the device locale selects which rows both queries below
        // return.
        String currentLange = vd.getCurrentLanguage(Locale.getDefault());

        Log.d(TAG, "[getCommandList] Current Language is "+currentLange);

        VoiceDBDataManager vdm = VoiceDBDataManager.getInstane(getApplicationContext());
        ArrayList<VoiceDBRowData> origRows = vdm.queryByDevice(DeviceModeType, currentLange, "o");
        // Custom rows are fetched once and then scanned in full for every built-in row, so the
        // work grows with the product of the two row counts.
        ArrayList<VoiceDBRowData> custRows = vdm.queryCustomByDevice(DeviceModeType, currentLange);
        for(VoiceDBRowData origRow:origRows)
        {
            // Key that links custom rows to this built-in row; it is compared by string equality
            // in the inner loop.
            String orig = DB.getRowDataKey(origRow);

            if(origRow.getData("command").equals("VOL_UP")||origRow.getData("command").equals("VOL_DOWN"))
            {
                list = list + "\n" + origRow.getData("phrase") + " [1-10]";
            }
            else if(origRow.getData("command").equals("CHANNEL"))
            {
                list = list + "\n" + origRow.getData("phrase") + " [0-999]";
            }
            else
            {
                list = list + "\n" + origRow.getData("phrase");
            }
            for(int i=0;i<custRows.size();i++)
            {
                VoiceDBRowData row = custRows.get(i);
                String cust = DB.getRowDataKey(row);
                // A custom row is listed only under a built-in row with an equal key, so custom
                // rows that match no built-in row never appear.
                if(orig.equals(cust))
                {
                    Log.d(TAG, "[getCommandList] Custom Voice Exist : "+i);
                    if(row.getData("command").equals("VOL_UP")||row.getData("command").equals("VOL_DOWN"))
                    {
                        list = list + "\n" + row.getData("phrase") + " [1-10]";
                    }
                    else if(origRow.getData("command").equals("CHANNEL"))
                    {
                        list = list + "\n" + row.getData("phrase") + " [0-999]";
                    }
                    else
                    {
                        list = list + "\n" + row.getData("phrase");
                    }
                }
            }
        }

        return list;
    }
}
