/*
 * Confirms a recognized phrase: it shows the phrase as the title and offers Retry and OK. Each
 * button calls its listener when one is set, and then the dialog dismisses itself.
 */
package com.altatix.remocon.setup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.altatix.smarthome.cn.apsys.R;

public class VoiceCheckDialog extends Dialog implements View.OnClickListener {

	public static final int TYPE_CANCEL = 0x01;
	public static final int TYPE_OK = 0x02;

	private Context mContext;

	private String	mVoice = "";

	private View.OnClickListener m_clOk;
	private View.OnClickListener m_clRetry;

	/**
	 * Listeners and the phrase are set afterwards through the setters, before show().
	 */
	public VoiceCheckDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
	}

	public VoiceCheckDialog(Context context, View.OnClickListener clRetry,
			View.OnClickListener clOk) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		m_clRetry = clRetry;
		m_clOk = clOk;
	}

	/**
	 * Must be called before the first show(), because onCreate reads it into the title.
	 */
	public void setVoice(String voice) {
		mVoice = voice;
	}

	public void setRetryListener(View.OnClickListener clRetry) {
		m_clRetry = clRetry;
	}

	public void setPositiveListener(View.OnClickListener clPositive) {
		m_clOk = clPositive;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_voice_check_dialog);

		Button btnRetry = (Button) findViewById(R.id.popup_btn_retry);
		Button btnOk = (Button) findViewById(R.id.popup_btn_ok);

		btnRetry.setOnClickListener(this);
		btnOk.setOnClickListener(this);

		TextView tvTitle = (TextView) findViewById(R.id.popup_tv_title);
		tvTitle.setText(mVoice);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.popup_btn_retry:
			if (m_clRetry != null) m_clRetry.onClick(v);
			break;
		case R.id.popup_btn_ok:
			if (m_clOk != null) m_clOk.onClick(v);
			break;
		}

		// Runs after the listener, so a retry listener that launches the recognizer starts before
		// this dialog closes.
		dismiss();
	}
}
