/*
 * Full-screen translucent dialog that shows a network name and a password field and passes button
 * taps to listeners set by the caller. The listener runs before the dialog dismisses itself, so it
 * can still read getPassword. getPassword needs the views found in onCreate, which runs when the
 * dialog is first shown.
 */
package com.altatix.remocon.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.altatix.smarthome.cn.apsys.R;

public class SSIDPasswordInputDialog extends Dialog implements View.OnClickListener {
	/**
	 * Bit flags for m_nButtonType; TYPE_CANCEL | TYPE_OK, value 3, would show both buttons.
	 */
	public static final int TYPE_CANCEL = 0x01;
	public static final int TYPE_OK = 0x02;

	/**
	 * Defaults to OK only, and nothing here changes it, so the cancel button stays hidden and no
	 * click reaches the negative listener.
	 */
	private int m_nButtonType = TYPE_OK;

	private View.OnClickListener m_clPositive;
	private View.OnClickListener m_clNegative;

	private EditText m_etPassword;

	private String m_ssid;

	public SSIDPasswordInputDialog(Context context, String ssid) 	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		m_ssid = ssid;
	}
	
	public String getPassword(){
		return m_etPassword.getText().toString();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup_ssid_password);
		TextView tvSsid = (TextView) findViewById(R.id.popup_tv_ssid);
		tvSsid.setText(m_ssid);
		m_etPassword = (EditText)findViewById(R.id.popup_et_password);
		
		Button btnCancel = (Button) findViewById(R.id.popup_btn_cancel);
		btnCancel.setVisibility(View.GONE);
		if ((m_nButtonType & TYPE_CANCEL) == TYPE_CANCEL)
		{
			btnCancel.setVisibility(View.VISIBLE);
			btnCancel.setOnClickListener(this);
		}

		Button btnOK = (Button) findViewById(R.id.popup_btn_ok);
		btnOK.setVisibility(View.GONE);
		if ((m_nButtonType & TYPE_OK) == TYPE_OK)
		{
			btnOK.setVisibility(View.VISIBLE);
			btnOK.setOnClickListener(this);
		}
	}

	public void setPositiveListener(View.OnClickListener clPositive) {
		m_clPositive = clPositive;
	}

	public void setNegativeListener(View.OnClickListener clNegative) {
		m_clNegative = clNegative;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popup_btn_cancel:
			if (m_clNegative != null) {
				m_clNegative.onClick(v);
			}
			break;
		case R.id.popup_btn_ok:
			if (m_clPositive != null) {
				m_clPositive.onClick(v);
			}
			break;
		}

		dismiss();
	}

}
