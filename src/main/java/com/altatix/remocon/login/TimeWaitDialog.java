/*
 * Counts down a given number of milliseconds, showing the seconds left once a second under a title
 * and message. Reaching zero acts like OK: the positive listener runs and the dialog closes. The
 * back key runs the negative listener and stops the timer, and a button click runs its listener,
 * stops the timer and dismisses. The timer is created and started in onCreate, so the countdown
 * begins when the dialog is first shown.
 */
package com.altatix.remocon.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.altatix.smarthome.cn.apsys.R;

public class TimeWaitDialog extends Dialog implements View.OnClickListener {

	public static final int TYPE_CANCEL = 0x01;
	public static final int TYPE_OK = 0x02;

	/**
	 * Same flag scheme as SSIDPasswordInputDialog, so only OK is shown.
	 */
	private int m_nButtonType = TYPE_OK;

	private View.OnClickListener m_clPositive;
	private View.OnClickListener m_clNegative;

	private TextView m_tvTitle;
	private TextView m_tvContents;
	private TextView m_tvTime;

	private String m_strTitle;
	private String m_strMessage;

	private TimeCounter mTimer;

	private long mTime;

	public TimeWaitDialog(Context context, String title, String contents, long time) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mTimer = null;

		m_strTitle = title;
		m_strMessage = contents;
		this.mTime = time;
	}

	@Override
	public void onBackPressed() {
		if (m_clNegative != null) {
			m_clNegative.onClick(findViewById(R.id.popup_btn_cancel));
		}
		// Stopped so onFinish cannot later run the positive listener for a dialog the user has
		// left.
		mTimer.cancel();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup_time_wait);

		mTimer = new TimeCounter(mTime, 1000);

		m_tvTitle = (TextView) findViewById(R.id.popup_tv_title);
		m_tvContents = (TextView) findViewById(R.id.popup_tv_contents);
		m_tvTime = (TextView) findViewById(R.id.popup_tv_time);
		m_tvTitle.setText(m_strTitle);

		m_tvContents.setText(m_strMessage);

		Button btnCancel = (Button) findViewById(R.id.popup_btn_cancel);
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

		mTimer.start();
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

		// Cancelled before dismiss so the countdown's onFinish cannot run the positive listener a
		// second time after OK.
		mTimer.cancel();
		dismiss();
	}

	public void setPositiveListener(View.OnClickListener clPositive) {
		m_clPositive = clPositive;
	}

	public void setNegativeListener(View.OnClickListener clNegative) {
		m_clNegative = clNegative;
	}

	public class TimeCounter extends CountDownTimer {
		public TimeCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Whole seconds, rounded down: 119500 ms left shows 119.
			String contents = String.format("%d", millisUntilFinished / 1000);
			m_tvTime.setText(contents);
		}

		@Override
		public void onFinish() {
			if (m_clPositive != null) {
				// Hands the OK button to the listener as if it had been tapped.
				m_clPositive.onClick(findViewById(R.id.popup_btn_ok));
			}
			dismiss();

		}
	}

}
