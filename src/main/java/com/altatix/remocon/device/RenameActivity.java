/*
 * Shows a screen without a title holding one text field, filled with the Etc device name stored
 * for the current room. When the keyboard's Done action fires, the trimmed text is saved for the
 * room that BaseActivity.getRoomType gives at that moment, and the activity finishes. Other editor
 * actions return false, so the field handles them itself.
 */
package com.altatix.remocon.device;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.common.Preference;
import com.altatix.smarthome.cn.apsys.R;

/**
 * Lets the user type a name for the current room's Etc device. The name is stored and the screen
 * then closes; an empty name brings back the default one.
 */
public class RenameActivity extends Activity implements TextView.OnEditorActionListener {
	private Preference mConfig = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rename);
		mConfig = Preference.getInstance(getApplicationContext());

		EditText etName = (EditText) findViewById(R.id.edit_name);
		etName.setText(mConfig.getEtcDeviceName(BaseActivity.getRoomType()));
		etName.setOnEditorActionListener(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			EditText et = (EditText) findViewById(R.id.edit_name);
			// trim stores a name made only of spaces as empty.
			mConfig.setEtcDeviceName(BaseActivity.getRoomType(), et.getText().toString().trim());
			finish();
			return true;
		}
		return false;
	}
}
