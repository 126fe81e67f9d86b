/*
 * Shows a paged DVD remote for the current room: a transport page, a menu-navigation page and,
 * when added buttons exist, a third page of those buttons. Each resume sets the title and rebuilds
 * the pager, recounting pages from the database. Clicks on the first two pages go to one of two
 * listeners. Each listener writes a single key code into the first byte of a command array and
 * sends it with the room and DVD device codes through DeviceController. The play button's image
 * and the per-room play state kept in mConfig are flipped together on each press.
 */
package com.altatix.remocon.device;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.altatix.protocol.P;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.TitleView;
import com.altatix.remocon.addbutton.AddButtonPageView;
import com.altatix.remocon.common.DBManager;
import com.altatix.remocon.common.RLObject.RLAddLearn;
import com.altatix.remocon.common.RoomType;
import com.altatix.remocon.controller.DeviceController;
import com.altatix.remocon.controller.OnDeviceListener;
import com.altatix.smarthome.cn.apsys.R;

import java.util.ArrayList;

public class DVDActivity extends BaseActivity implements OnDeviceListener {

    private ViewPager mPager;
    /**
     * 2 when the database holds no added DVD buttons for this room, otherwise 3; the adapter
     * reports it as its page count and finishUpdate reads it to pick the indicator image.
     */
    private int mPageCount;

    private AddButtonPageView mAddButtonView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Remove title bar
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView adds content, so this order must
        // be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout supplies the pager and the vf_page_indicator flipper that initLayout and
        // finishUpdate look up by id.
        setContentView(R.layout.activity_pager);
    }

    /**
     * Called from onResume rather than onCreate, so every return to this screen recounts the added
     * buttons and installs a new adapter.
     */
    private void initLayout() {
        DBManager dbm = DBManager.getInstance(mActivity);
        // Only the size of the result is used, to decide whether the third page exists.
        ArrayList<RLAddLearn> array = dbm.selectAddLearn(mRoomCode, P.EAR_DEVICE_DVD, true);
        if (array.size() <= 0)
            mPageCount = 2;
        else
            mPageCount = 3;

        mPager = (ViewPager)findViewById(R.id.pager);
        // Building the adapter also replaces mAddButtonView with a new instance.
        mPager.setAdapter( new BkPagerAdapter(getApplicationContext()) );

        findViewById(R.id.vf_page_indicator).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        RoomType type = getRoomType();
        setTitleBar(mConfig.getRoomName(type) + " - " + mActivity.getString(R.string.dvd), TitleView.TITLE_LBTN_HOME, TitleView.TITLE_RBTN_VOICE);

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

    /**
     * Builds pages on demand; position 2 is reachable only when mPageCount is 3.
     */
    private class BkPagerAdapter extends PagerAdapter {

        private LayoutInflater mInflater;

        public BkPagerAdapter( Context ctx) {
            super();
            mInflater = LayoutInflater.from(ctx);
            // Created once per adapter and reused if page 2 is instantiated again.
            mAddButtonView = new AddButtonPageView(ctx, P.EAR_DEVICE_DVD, mInflater);
        }

        @Override
        public int getCount() {
            return mPageCount;
        }

        @Override
        public Object instantiateItem(View pager, int position) {

            View view = null;

            switch(position) {
                case 0:
                    view = mInflater.inflate(R.layout.layout_device_dvd_navi, null);
                    Button playBtn = ((Button)view.findViewById(R.id.remote_play));
                    // The initial image follows the saved per-room state, showing the pause image
                    // while playing, so it matches what NaviHandler will send on the next press.
                    if (mConfig.isPlayDVD(getRoomType()))
                        playBtn.setBackgroundResource(R.drawable.remote_pause_select);
                    else
                        playBtn.setBackgroundResource(R.drawable.remote_dvd_play_select);
                    // Each button gets its own NaviHandler; the handler holds no state, so
                    // separate instances behave the same.
                    view.findViewById(R.id.remote_power).setOnClickListener(new NaviHandler());
                    view.findViewById(R.id.remote_stop).setOnClickListener(new NaviHandler());
                    view.findViewById(R.id.remote_rew).setOnClickListener(new NaviHandler());
                    view.findViewById(R.id.remote_play).setOnClickListener(new NaviHandler());
                    view.findViewById(R.id.remote_ff).setOnClickListener(new NaviHandler());
                    view.findViewById(R.id.remote_rec).setOnClickListener(new NaviHandler());
                    view.findViewById(R.id.remote_skipback).setOnClickListener(new NaviHandler());
                    view.findViewById(R.id.remote_ejct).setOnClickListener(new NaviHandler());
                    view.findViewById(R.id.remote_skipjump).setOnClickListener(new NaviHandler());
                    
                    break;
                case 1:
                    // This page reuses the rew and ff ids, but FunHandler maps them to left and
                    // right, so the listener, not the id, decides the code sent.
                    view = mInflater.inflate(R.layout.layout_device_dvd_fun, null);
                    view.findViewById(R.id.remote_menu).setOnClickListener(new FunHandler());
                    view.findViewById(R.id.remote_setup).setOnClickListener(new FunHandler());
                    view.findViewById(R.id.remote_up).setOnClickListener(new FunHandler());
                    view.findViewById(R.id.remote_rew).setOnClickListener(new FunHandler());
                    view.findViewById(R.id.remote_ok).setOnClickListener(new FunHandler());
                    view.findViewById(R.id.remote_ff).setOnClickListener(new FunHandler());
                    view.findViewById(R.id.remote_down).setOnClickListener(new FunHandler());
                    view.findViewById(R.id.remote_lang).setOnClickListener(new FunHandler());
                    view.findViewById(R.id.remote_subtitle).setOnClickListener(new FunHandler());
                    break;
                case 2:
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

        @Override
        public void finishUpdate(View container) {
            // Maps the current page to a flipper child; children 0-1 serve the two-page layout and
            // 2-4 the three-page one. For example, page 1 shows child 1 with two pages and child 3
            // with three, and page 2 shows child 4.
            ViewFlipper vf = ((ViewFlipper)DVDActivity.this.findViewById(R.id.vf_page_indicator));
            switch(DVDActivity.this.mPager.getCurrentItem()) {
                case 0:
                    if (mPageCount == 2)
                        vf.setDisplayedChild(0);
                    else
                        vf.setDisplayedChild(2);
                    break;
                case 1:
                    if (mPageCount == 2)
                        vf.setDisplayedChild(1);
                    else
                        vf.setDisplayedChild(3);
                    break;
                case 2:
                    vf.setDisplayedChild(4);
                    break;
            }
            
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved; pages are rebuilt from the database on each resume.
            return null;
        }
    }

    /**
     * The DVD screen ignores learning and response events.
     */
    @Override public void onLearningReceived(byte device, byte key, byte code, boolean isFirst) {}
    @Override public void onResponseReceived(boolean isAck) {}


    /**
     * 네비를 조작하기 위한 Listener
     */
    class NaviHandler implements View.OnClickListener {
        
        @Override
        public void onClick(View v) {
            // A click whose id has no case leaves command[0] as returned here, and the check at
            // the end sends only when it is nonzero.
            byte[] command = DeviceController.getCommandByteArray();
            byte[] dc = DeviceController.getDCByteArray();

            switch(v.getId()) {
            case R.id.remote_power:
                command[0] = P.EAR_CODE_DVD_POWER_ON;
                break;
            case R.id.remote_stop:
                command[0] = P.EAR_CODE_DVD_STOP;
                break;
            case R.id.remote_rew:
                command[0] = P.EAR_CODE_DVD_REV;
                break;
            case R.id.remote_play:
                // The code sent depends on the stored state. Starting from not playing, a press
                // sends PLAY and shows the pause image, and the toggle below sets the state to
                // playing, so the next press sends PAUSE.
                if (!mConfig.isPlayDVD(getRoomType())) {
                    Log.e("xxxx", "dvd_play");
                    command[0] = P.EAR_CODE_DVD_PLAY;
                    v.setBackgroundResource(R.drawable.remote_pause_select);
                } else {
                    Log.e("xxxx", "dvd_pause");
                    command[0] = P.EAR_CODE_DVD_PAUSE;
                    v.setBackgroundResource(R.drawable.remote_dvd_play_select);
                }
                // The stored state flips here, before the command is sent.
                mConfig.togglePlayDVD(getRoomType());
                break;
            case R.id.remote_ff:
                command[0] = P.EAR_CODE_DVD_FWD;
                break;
            case R.id.remote_rec:
                command[0] = P.EAR_CODE_DVD_REC;
                break;
            case R.id.remote_menu:
                command[0] = P.EAR_CODE_DVD_MENU;
                break;
            case R.id.remote_setup:
                command[0] = P.EAR_CODE_DVD_SETUP;
                break;
            case R.id.remote_skipback:
                command[0] = P.EAR_CODE_DVD_PREV;
                break;
            case R.id.remote_ejct:
                command[0] = P.EAR_CODE_DVD_OPEN;
                break;
            case R.id.remote_skipjump:
                command[0] = P.EAR_CODE_DVD_NEXT;
                break;

            default:
                break;
            }

            if (command[0] != 0x00){
                // Room and device are converted through DeviceController; dc is passed on as
                // obtained.
                byte room = DeviceController.toRoom(getRoomType());
                byte device = DeviceController.toDevice(P.EAR_DEVICE_DVD);

                DeviceController.sendcommand(room, device, dc, command, null);
            }
        }
    }

    /**
     * 기능 버튼을 조작하기 위한 Listener
     */
    class FunHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Works like NaviHandler, but maps this page's buttons to menu-navigation codes.
            byte[] command = DeviceController.getCommandByteArray();
            byte[] dc = DeviceController.getDCByteArray();

            switch(v.getId()) {
            case R.id.remote_rew:
                command[0] = P.EAR_CODE_DVD_LEFT;
                break;
            case R.id.remote_ff:
                command[0] = P.EAR_CODE_DVD_RIGHT;
                break;
            case R.id.remote_up:
                command[0] = P.EAR_CODE_DVD_UP;
                break;
            case R.id.remote_ok:
                command[0] = P.EAR_CODE_DVD_OK;
                break;
            case R.id.remote_down:
                command[0] = P.EAR_CODE_DVD_DOWN;
                break;
            case R.id.remote_menu:
                command[0] = P.EAR_CODE_DVD_MENU;
                break;
            case R.id.remote_setup:
                command[0] = P.EAR_CODE_DVD_SETUP;
                break;
            case R.id.remote_lang:
                command[0] = P.EAR_CODE_DVD_LANG;
                break;
            case R.id.remote_subtitle:
                command[0] = P.EAR_CODE_DVD_SUBTITLE;
                break;

            default:
                break;
            }

            // As in NaviHandler, only a nonzero code is sent.
            if (command[0] != 0x00){
                byte room = DeviceController.toRoom(getRoomType());
                byte device = DeviceController.toDevice(P.EAR_DEVICE_DVD);

                DeviceController.sendcommand(room, device, dc, command, null);
            }
        }

    }

}
