/*
 * Shows the splash animation and sets app-wide voice, packet-dump and logging flags. Two seconds
 * later it opens LoginActivity and finishes itself. The timer is posted on every resume and
 * removed on every pause, so leaving the screen cancels the jump and returning restarts the full
 * wait.
 */
package com.altatix.remocon;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.ralnetix.tool.Trace;
import com.altatix.mareva.Voice;
import com.altatix.remocon.common.DBManager;
import com.altatix.remocon.controller.PacketData;
import com.altatix.remocon.login.LoginActivity;
import com.altatix.smarthome.cn.apsys.R;

import quavora.util.toastlogger.T;

public class SplashLogoActivity extends BaseActivity {
	
	private static final String TAG = "BaseActivity";
	Handler	mHandler = new Handler();
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash_logo);
    	// These static settings are applied each time the splash is created, before LoginActivity
    	// is opened.
    	Voice.isVoiceEnabled = true;
    	PacketData.isPacketDumpEnable = false;
    	T.setTag("ALTATIX");
    	Trace.init(false);	
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	Log.e(TAG, "onNewIntent !!!!!!");
    	super.onNewIntent(intent);
    }
    
    @Override
	protected void onResume() {
    	super.onResume();
    	
    	DBManager.getInstance(mActivity);
    	animate();
    	
    	// Fires 2000 ms after the latest resume, unless onPause removes it first.
    	mHandler.postDelayed(new Runnable() {
    		public void run() {
    			startApplication();
    		}
    	}, 2000);	
    }
    
    @Override
    protected void onPause() {
    	// onResume posts the delayed start again.
    	mHandler.removeCallbacksAndMessages(null);
    	super.onPause();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    private void startApplication() {
    	Intent mMove;

		mMove = new Intent(this, LoginActivity.class);        	
        
        // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task, clearing the
        // activities above it, instead of stacking a new one. finish then drops the splash from
        // the back stack.
        mMove.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
        		Intent.FLAG_ACTIVITY_SINGLE_TOP |
    			Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        
        startActivity(mMove);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }
    
    private void animate() {        
        final ImageView imgView = (ImageView)findViewById(R.id.img_wifi_ani);        
        imgView.setBackgroundResource(R.drawable.intro_wifi_ani);       
        // Started from a posted Runnable because a frame animation started before its view is
        // attached to a window may not play.
        imgView.post(new Runnable() {
            public void run() {
                AnimationDrawable frameAnimation = (AnimationDrawable) imgView.getBackground();
                frameAnimation.start();
            }
        });
    } 
}
