/*
 * Shows a dialog with a title, the current command in a read-only field, an editable field for its
 * replacement, and OK and Cancel buttons chosen by bit flags. Callers set the text and listeners
 * before show, because onCreate copies them into the views when the dialog is first created. OK
 * copies the edited text into mNewCommand before calling the positive listener, so getNewCommand
 * inside that listener returns what was typed. Every click dismisses the dialog.
 */
package com.altatix.remocon.setup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.altatix.smarthome.cn.apsys.R;

public class VoiceEditPopupDialog extends Dialog implements View.OnClickListener
{
	/**
	 * Bit flags combined in m_nButtonType. The default TYPE_OK | TYPE_CANCEL (3) shows both
	 * buttons, and TYPE_OK alone (2) shows only OK.
	 */
	public static final int TYPE_CANCEL = 0x01;
	public static final int TYPE_OK		= 0x02;

	private Context 		mContext;
	private String			m_strTitle;
	private String			mDefaultCommand = "";
	private String			mNewCommand = "";
	
	private int 			m_nButtonType = TYPE_OK | TYPE_CANCEL;
	private View.OnClickListener m_clPositive;
	private View.OnClickListener m_clNegative;

	public VoiceEditPopupDialog( Context context )
	{
		super( context, android.R.style.Theme_Translucent_NoTitleBar );
		
		this.mContext = context;
	}

	
	public VoiceEditPopupDialog( Context context, 
							int nMax, int nCurrent,
							View.OnClickListener clPositive, int nButtonType, View.OnClickListener clNegative )
	{
		super( context, android.R.style.Theme_Translucent_NoTitleBar );
		
		this.mContext = context;

		m_clPositive = clPositive;
		m_clNegative = clNegative;
		
		m_nButtonType = nButtonType;
	}
	
	public void setPositiveListener(View.OnClickListener clPositive)
	{
		this.m_clPositive = clPositive;
	}
	
	public void setNegativeListener(View.OnClickListener clNegative)
	{
		this.m_clNegative = clNegative;
	}
	
	public void setTitle(String strTitle)
	{
		this.m_strTitle = strTitle;
	}
	
	public void setDefaultCommand(String command)
	{
		this.mDefaultCommand = command;
	}
	
	public void setNewCommand(String command)
	{
		this.mNewCommand = command;
	}	
	
	public String getNewCommand()
	{
		return this.mNewCommand;
	}
	
	public void setButtonType(int nType)
	{
		this.m_nButtonType = nType;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_voice_edit_dialog);

		//[START Init Cancel Button.]
		Button btnCancel = (Button)findViewById(R.id.popup_btn_cancel);
		// Each button starts hidden and is shown and wired only when its flag bit is set.
		btnCancel.setVisibility(View.GONE);
		if((m_nButtonType & TYPE_CANCEL) == TYPE_CANCEL)
		{
			btnCancel.setVisibility(View.VISIBLE);
			
			btnCancel.setOnClickListener(this);
		}
		//[END Init Cancel Button.]
		
		//[START Init OK Button.]
		Button btnOK = (Button) findViewById(R.id.popup_btn_ok);
		btnOK.setVisibility(View.GONE);
		if((m_nButtonType & TYPE_OK) == TYPE_OK)
		{
			btnOK.setVisibility(View.VISIBLE);

			btnOK.setOnClickListener(this);
		}
		//[END Init OK Button.]
		
		//[START Init Text.]
		((TextView)findViewById(R.id.popup_tv_title)).setText(m_strTitle);
		((TextView)findViewById(R.id.popup_et_origin)).setText(mDefaultCommand);
		((TextView)findViewById(R.id.popup_et_new)).setText(mNewCommand);
        ((TextView)findViewById(R.id.popup_et_origin)).setFocusable(false);
		//[END Init Text.]
    }
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.popup_btn_cancel:
			if(m_clNegative != null)
			{
				m_clNegative.onClick(v);
			}
			break;
		case R.id.popup_btn_ok:
			// The text is copied only when a positive listener exists; with none, mNewCommand
			// keeps its earlier value.
			if(m_clPositive != null)
			{
				mNewCommand = ((TextView)findViewById(R.id.popup_et_new)).getText().toString();
				m_clPositive.onClick(v);
			}
			break;
		}
		// Dismisses after either button, whether or not a listener ran.
		dismiss();
	}
	
}
