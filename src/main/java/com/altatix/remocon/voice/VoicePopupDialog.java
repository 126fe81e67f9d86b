/*
 * Translucent popup that shows a message and an optional second message below a divider, and
 * dismisses itself about 1.8 seconds after it is constructed. The texts are read only in onCreate,
 * so setMessage and setBelowMessage have to be called before the dialog is first shown.
 */
package com.altatix.remocon.voice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.altatix.smarthome.cn.apsys.R;

public class VoicePopupDialog extends Dialog implements OnClickListener {

	private final static String TAG = "VoicePopupDialog";
	private String mMessage = "";
	private String mBelowMessage = "";
	public static final int TYPE_CANCEL = 1;
	public static final int TYPE_OK = 2;
	/**
	 * Message code 1 is the auto-dismiss request posted from the constructor, and other codes are
	 * ignored. The Handler is bound to the looper of the thread that constructs the dialog.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					Log.e(TAG, "Dialog dismiss");
					mDialog.dismiss();
					break;
				default :
					break;
			}
		}
	};
	/**
	 * Lets the anonymous handler above reach this dialog.
	 */
	private Dialog mDialog = this;
	public void setTitle(String strTitle)
	{

	}
	public void setMessage(String message)
	{
		mMessage = message;
	}
	public void setBelowMessage(String message)
	{
		mBelowMessage = message;
	}
	public VoicePopupDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		// Dismiss automatically after a short delay
		Message msg = new Message();
		// The delay counts from construction, not from show, so a dialog that is shown later stays
		// on screen for less than 1800 ms.
		msg.what = 1;
		mHandler.sendMessageDelayed(msg, 1800);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup_voice_dialog);

		TextView tvMessage = (TextView) findViewById(R.id.popup_tv_message);
		tvMessage.setText(mMessage);
		// With no below message, both the divider and the lower text are removed instead of
		// leaving an empty row.
		if(mBelowMessage.length() == 0 )
		{
			findViewById(R.id.layout_voice_popupt_dialog_line).setVisibility(View.GONE);
			findViewById(R.id.popup_tv_below).setVisibility(View.GONE);
		}
		else
		{
			TextView tvBelow = (TextView) findViewById(R.id.popup_tv_below);
			tvBelow.setText(mBelowMessage);
		}
	}

	public void onClick(View v) {
	}
}
