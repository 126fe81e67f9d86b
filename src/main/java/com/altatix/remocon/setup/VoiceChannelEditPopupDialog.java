/*
 * Edit form for one voice channel: the phrase and the TV and STB channel strings. The caller sets
 * the title, the three values and the listeners before show(), and onCreate copies them into the
 * layout's fields. OK copies the edited fields back into the getters' values and then calls the
 * positive listener. Cancel calls the negative listener. Either button then dismisses the dialog,
 * and the button-type bit mask decides which buttons are visible.
 */
package com.altatix.remocon.setup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.altatix.smarthome.cn.apsys.R;

public class VoiceChannelEditPopupDialog extends Dialog implements View.OnClickListener {

	/**
	 * Bit flags for m_nButtonType, combined with |.
	 */
	public static final int TYPE_CANCEL = 0x01;
	public static final int TYPE_OK = 0x02;

	private Context mContext;

	private int m_nButtonType = (TYPE_CANCEL | TYPE_OK); // both buttons shown by default
	private View.OnClickListener m_clPositive;
	private View.OnClickListener m_clNegative;
	
	private String m_strTitle;
	private String mTVChannel = "";
	private String mSTBChannel = ""; 
	private String mVoiceCommand = "";

	public VoiceChannelEditPopupDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
	}

	/**
	 * Sets the listeners and the button mask at construction. The max and current arguments are
	 * not stored.
	 */
	public VoiceChannelEditPopupDialog(Context context, int max, int current, View.OnClickListener clPositive, int nButtonType, View.OnClickListener clNegative) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		m_clPositive = clPositive;
		m_clNegative = clNegative;
		m_nButtonType = nButtonType;
	}

	public void setPositiveListener(View.OnClickListener clPositive) {
		m_clPositive = clPositive;
	}

	public void setNegativeListener(View.OnClickListener clNegative) {
		m_clNegative = clNegative;
	}

	/**
	 * Only stores the text, which onCreate writes to the title view, so call it before the dialog
	 * is first shown.
	 */
	public void setTitle(String strTitle) {
		m_strTitle = strTitle;
	}

	/**
	 * Like the other setters, this takes effect only if called before onCreate. The value is
	 * written to its field there.
	 */
	public void setTVChannel(String channel) {
		mTVChannel = channel;
	}

	public String getTVChannel() {
		return mTVChannel;
	}

	public void setSTBChannel(String channel) {
		mSTBChannel = channel;
	}

	public String getSTBChannel() {
		return mSTBChannel;
	}

	public void setVoiceCommand(String voice) {
		mVoiceCommand = voice;
	}

	public String getVoiceCommand() {
		return mVoiceCommand;
	}

	public void setButtonType(int nType) {
		m_nButtonType = nType;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_voice_channel_edit_dialog);

		Button btnCancel = (Button) findViewById(R.id.popup_btn_cancel);
		// Each button starts hidden and is shown only when its bit is set. For example, TYPE_OK
		// alone shows OK only.
		btnCancel.setVisibility(View.GONE);
		if ((m_nButtonType & TYPE_CANCEL) == TYPE_CANCEL) {
			btnCancel.setVisibility(View.VISIBLE);
			btnCancel.setOnClickListener(this);
		}

		Button btnOK = (Button) findViewById(R.id.popup_btn_ok);
		btnOK.setVisibility(View.GONE);
		if ((m_nButtonType & TYPE_OK) == TYPE_OK) {
			btnOK.setVisibility(View.VISIBLE);
			btnOK.setOnClickListener(this);
		}

		((TextView) findViewById(R.id.popup_tv_title)).setText(m_strTitle);
		((TextView) findViewById(R.id.popup_et_voice)).setText(mVoiceCommand);
		((TextView) findViewById(R.id.popup_et_tv)).setText(mTVChannel);
		((TextView) findViewById(R.id.popup_et_stb)).setText(mSTBChannel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.popup_btn_cancel: 
				if (m_clNegative != null) m_clNegative.onClick(v); 
				break;
			case R.id.popup_btn_ok: 
				// The edited text is copied back before the positive listener runs, so its
				// getters see the new values. Cancel keeps the old values.
				mTVChannel = ((TextView) findViewById(R.id.popup_et_tv)).getText().toString();
				mSTBChannel = ((TextView) findViewById(R.id.popup_et_stb)).getText().toString();
				mVoiceCommand = ((TextView) findViewById(R.id.popup_et_voice)).getText().toString();
				if (m_clPositive != null) {
					m_clPositive.onClick(v); 
				}
				break;
		}
		// Runs after either listener, so the dialog closes even when no listener is set.
		dismiss();
	}
}
