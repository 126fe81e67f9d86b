/*
 * Translucent dialog for typing a lamp mode name, prefilled with the name given. On Save with
 * non-empty text, it hands the text to the caller's listener through the clicked view's tag, then
 * closes. Cancel closes without calling the listener.
 */
package com.altatix.remocon.lampmode;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.altatix.smarthome.cn.apsys.R;

public class LampModeNameDialog extends Dialog implements
	View.OnClickListener{

	
	android.view.View.OnClickListener m_clListener;
	String m_strName;
	EditText m_etName;
	
	/**
	 * This constructor leaves the listener and name null, so Save with text only closes the
	 * dialog.
	 */
	public LampModeNameDialog(Context context){
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}
	public LampModeNameDialog(Context context, String strName, android.view.View.OnClickListener clListener){
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		m_clListener = clListener;
		m_strName = strName;
	}
	@Override
	public void onClick(View v) {
		// An empty field keeps the dialog open on Save. Cancel always closes it.
		String strNewName = m_etName.getEditableText().toString();
		if((strNewName ==null || strNewName.length() == 0) && v.getId()== R.id.lamp_dialog_btn_save){
			return;
		}

		if(m_clListener != null && v.getId()== R.id.lamp_dialog_btn_save){
			// The new name rides on the Save button's tag, so the listener must read it from the
			// view it receives.
			v.setTag(strNewName);
			m_clListener.onClick(v);
		}
		
		dismiss();
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_lamp_mode_name_dialog);
		Button btnSave = (Button)findViewById(R.id.lamp_dialog_btn_save);
		Button btncancel = (Button)findViewById(R.id.lamp_dialog_btn_cancel);
		m_etName = (EditText)findViewById(R.id.lamp_dialog_et_name);
		// Runs after the constructor has stored m_strName, so the field opens with the name passed
		// in.
		m_etName.setText(m_strName);
		btnSave.setOnClickListener(this);
		btncancel.setOnClickListener(this);
	}
	
}
