/*
 * Shows the current room's extra-device remote, made only of user-added buttons stored under the
 * byte value 8. Each resume queries the database. With no entries it shows an empty layout whose
 * button opens AddButtonActivity for DEVICE_ETC and closes this screen. Otherwise it shows a
 * one-page pager holding the add-button page and titles the screen with the room's custom device
 * name when one is set.
 */
package com.altatix.remocon.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.TitleView;
import com.altatix.remocon.addbutton.AddButtonActivity;
import com.altatix.remocon.addbutton.AddButtonPageView;
import com.altatix.remocon.common.DBManager;
import com.altatix.remocon.common.DeviceType;
import com.altatix.remocon.common.RLObject.RLAddLearn;
import com.altatix.remocon.controller.OnDeviceListener;
import com.altatix.smarthome.cn.apsys.R;

import java.util.ArrayList;

public class EtcActivity extends BaseActivity implements OnDeviceListener {

    private ViewPager mPager;
    private int mPageCount;

    private AddButtonPageView mAddButtonView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Remove title bar
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_pager);
    }

    private void initLayout() {
        DBManager dbm = DBManager.getInstance(mActivity);
        // The same byte value 8 is passed to AddButtonPageView in the adapter; both must match for
        // the page to show these entries.
        ArrayList<RLAddLearn> array = dbm.selectAddLearn(mRoomCode, (byte) 8, true);
        
        if (array.size() <= 0) {  // Nothing added
            // In this branch no adapter is set, so the count stays unused until a later resume
            // finds entries.
            mPageCount = 0;

            setTitleBar(getString(R.string.etc_device), TitleView.TITLE_LBTN_HOME, TitleView.TITLE_RBTN_VOICE);
            findViewById(R.id.layout_normal).setVisibility(View.GONE);
            findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View btn) {
                    switch(btn.getId())
                    {
                    case R.id.btn_go:
                        Intent intent = new Intent(mActivity, AddButtonActivity.class);
                        // The device type travels as the enum's name string under the key
                        // device_type.
                        intent.putExtra("device_type", DeviceType.DEVICE_ETC.toString());
                        startActivity(intent);                    
                        // finish() removes this empty screen, so leaving the add screen does not
                        // return to it.
                        finish();
                        break;
                    }
                }
            });
        }
        else {
            mPageCount = 1;
            findViewById(R.id.layout_empty).setVisibility(View.GONE);
            findViewById(R.id.layout_normal).setVisibility(View.VISIBLE);

            // A null or empty custom name falls back to the default string; either way the right
            // title button is the rename button.
            String deviceEtc = mConfig.getEtcDeviceName(getRoomType());
            if (deviceEtc != null && deviceEtc.length() > 0)
                setTitleBar(deviceEtc, TitleView.TITLE_LBTN_HOME, TitleView.TITLE_RBTN_RENAME_DEVICE);
            else
                setTitleBar(getString(R.string.etc_device), TitleView.TITLE_LBTN_HOME, TitleView.TITLE_RBTN_RENAME_DEVICE);

            mPager = (ViewPager)findViewById(R.id.pager);
            mPager.setAdapter( new BkPagerAdapter(getApplicationContext()) );

            // With only one page, the page indicator is hidden.
            findViewById(R.id.vf_page_indicator).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-run on every resume, so entries added elsewhere switch the screen from the empty
        // layout to the pager.
        initLayout();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class BkPagerAdapter extends PagerAdapter {

        private LayoutInflater mInflater;

        public BkPagerAdapter( Context ctx) {
            super();
            mInflater = LayoutInflater.from(ctx);
            // Created once per adapter and returned for position 0.
            mAddButtonView = new AddButtonPageView(ctx, (byte) 8, mInflater);
        }

        @Override
        public int getCount() {
            return mPageCount;
        }

        @Override
        public Object instantiateItem(View pager, int position) {

            View view = null;

            // Position 0 is the only page, matching mPageCount of 1.
            switch(position) {
                case 0:
                    view = mAddButtonView.initView();
                    break;
            }

            ((ViewPager)pager).addView(view, 0);

            return view;
        }

        @Override
        public void destroyItem(View pager, int position, Object view) {
            ((ViewPager)pager).removeView( (View)view );
        }

        @Override
        public boolean isViewFromObject(View pager, Object view) {
            return pager == view;
        }

        @Override
        public void startUpdate(View container) {            
        }

        /**
         * Left empty because this screen has no page indicator to update.
         */
        @Override
        public void finishUpdate(View container) {
            
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * This screen ignores learning and response events.
     */
    @Override public void onLearningReceived(byte device, byte key, byte code, boolean isFirst) {}
    @Override public void onResponseReceived(boolean isAck) {}

}
