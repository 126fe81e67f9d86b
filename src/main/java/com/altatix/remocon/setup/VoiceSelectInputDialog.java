/*
 * Full-screen translucent dialog that offers two buttons, text input and voice input. Each button
 * forwards its click to the listener supplied through the constructor or a setter. The dialog then
 * dismisses itself in either case.
 */
package com.altatix.remocon.setup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.altatix.smarthome.cn.apsys.R;

public class VoiceSelectInputDialog extends Dialog implements OnClickListener {

	static public final int TYPE_CANCEL = 1;
	static public final int TYPE_OK = 2;

	private Context mContext;
	
	private View.OnClickListener m_clText;
	private View.OnClickListener m_clVoice;

	public VoiceSelectInputDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
	}
	
	/**
	 * Either listener may be null; the matching button then only closes the dialog.
	 */
	public VoiceSelectInputDialog(Context context, View.OnClickListener ClText, View.OnClickListener ClVoice) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;

		m_clText = ClText;
		m_clVoice = ClVoice;
	}	

	public void setVoiceListener(View.OnClickListener clVoice)
	{
		m_clVoice = clVoice;
	}
	
	public void setTextListener(View.OnClickListener clText)
	{
		m_clText = clText;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup_voice_select_input_dialog);

		Button btnText = (Button) findViewById(R.id.popup_btn_text);
		Button btnVoice = (Button) findViewById(R.id.popup_btn_voice);
		btnText.setOnClickListener(this);
		btnVoice.setOnClickListener(this);

	}

	/**
	 * The clicked button view is passed on, so one shared listener can tell the buttons apart by
	 * id. Dismissal happens only after the listener has returned.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popup_btn_text:
			if (m_clText != null)
				m_clText.onClick(v);
			break;
		case R.id.popup_btn_voice:
			if (m_clVoice != null)
				m_clVoice.onClick(v);
			break;
		}
		dismiss();
	}
}
