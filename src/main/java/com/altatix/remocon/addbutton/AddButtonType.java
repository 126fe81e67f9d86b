/*
 * Defines the fixed set of remote-control buttons that can be added. Each button has a numeric tag
 * and three drawable ids, one each for its normal, selected and disabled look. Constants 1 to 29
 * are single buttons. Constants 30 to 33 are groups; for these the constructor fills a list of
 * SubButtonType parts chosen by tag, and the part count is passed in separately. Lookups by tag
 * scan values() in declaration order and return the first match.
 */
package com.altatix.remocon.addbutton;

import com.altatix.remocon.addbutton.subbutton.SubButtonType;
import com.altatix.smarthome.cn.apsys.R;

import java.util.ArrayList;

public enum AddButtonType {
	AB_REMOTE_INFO(1, R.drawable.remote_info, R.drawable.remote_info_select, R.drawable.remote_info_disable),
	AB_REMOTE_POWER(2, R.drawable.remote_power, R.drawable.remote_power_select, R.drawable.remote_power_disable),
	AB_REMOTE_GUIDE(3, R.drawable.remote_guide, R.drawable.remote_guide_select, R.drawable.remote_guide_disable),
	AB_REMOTE_DAY_LEFT(4, R.drawable.remote_day_left, R.drawable.remote_day_left_select, R.drawable.remote_day_left_disable),
	AB_REMOTE_DAY_RIGHT(5, R.drawable.remote_day_right, R.drawable.remote_day_right_select, R.drawable.remote_day_right_disable),

	AB_REMOTE_PAGE_PLUS(6, R.drawable.remote_page_plus, R.drawable.remote_page_plus_select, R.drawable.remote_page_plus_disable),
	AB_REMOTE_PAGE_MINUS(7, R.drawable.remote_page_minus, R.drawable.remote_page_minus_select, R.drawable.remote_page_minus_disable),
	AB_REMOTE_MUTE(8, R.drawable.remote_mute, R.drawable.remote_mute_select, R.drawable.remote_mute_disable),
	AB_REMOTE_EXIT(9, R.drawable.remote_exit, R.drawable.remote_exit_select, R.drawable.remote_exit_disable),
	AB_REMOTE_MENU(10, R.drawable.remote_menu, R.drawable.remote_menu_select, R.drawable.remote_menu_disable),

	AB_BTN_NUM01(11, R.drawable.btn_num01, R.drawable.remote_num_1_select, R.drawable.btn_num01_disable),
	AB_BTN_NUM02(12, R.drawable.btn_num02, R.drawable.remote_num_2_select, R.drawable.btn_num02_disable),
	AB_BTN_NUM03(13, R.drawable.btn_num03, R.drawable.remote_num_3_select, R.drawable.btn_num03_disable),
	AB_BTN_NUM04(14, R.drawable.btn_num04, R.drawable.remote_num_4_select, R.drawable.btn_num04_disable),
	AB_BTN_NUM05(15, R.drawable.btn_num05, R.drawable.remote_num_5_select, R.drawable.btn_num05_disable),
	AB_BTN_NUM06(16, R.drawable.btn_num06, R.drawable.remote_num_6_select, R.drawable.btn_num06_disable),
	AB_BTN_NUM07(17, R.drawable.btn_num07, R.drawable.remote_num_7_select, R.drawable.btn_num07_disable),
	AB_BTN_NUM08(18, R.drawable.btn_num08, R.drawable.remote_num_8_select, R.drawable.btn_num08_disable),
	AB_BTN_NUM09(19, R.drawable.btn_num09, R.drawable.remote_num_9_select, R.drawable.btn_num09_disable),
	AB_BTN_NUM10(20, R.drawable.btn_num10, R.drawable.remote_num_0_select, R.drawable.btn_num10_disable),

	AB_BTN_PLUS100(21, R.drawable.btn_plus100, R.drawable.remote_l_plus_100_select, R.drawable.btn_plus100_disable),
	AB_BTN_LASTCH(22, R.drawable.btn_lastch, R.drawable.remote_l_last_ch_select, R.drawable.btn_lastch_disable),

	AB_REMOTE_REPLAY(23, R.drawable.remote_replay, R.drawable.remote_l_replay_select, R.drawable.remote_replay_disable),
	AB_REMOTE_LIST(24, R.drawable.remote_list, R.drawable.remote_l_list_select, R.drawable.remote_list_disable),
	AB_REMOTE_LIVE(25, R.drawable.remote_live, R.drawable.remote_l_live_select, R.drawable.remote_live_disable),
	AB_REMOTE_A(26, R.drawable.remote_a, R.drawable.remote_l_a_select, R.drawable.remote_a_disable),
	AB_REMOTE_B(27, R.drawable.remote_b, R.drawable.remote_l_b_select, R.drawable.remote_b_disable),
	AB_REMOTE_C(28, R.drawable.remote_c, R.drawable.remote_l_c_select, R.drawable.remote_c_disable),
	AB_REMOTE_D(29, R.drawable.remote_d, R.drawable.remote_l_d_select, R.drawable.remote_d_disable),

	/**
	 * Group entries reuse the normal image as the selected image. Their last argument equals how
	 * many sub-buttons the constructor adds for that tag; for example, tag 30 gets five: up, left,
	 * ok, right, down.
	 */
	AB_AD_SETTOP_NAVI(30, R.drawable.ad_settop_navi, R.drawable.ad_settop_navi, R.drawable.ad_settop_navi_disable, true, 5),
	AB_AD_VOL(31, R.drawable.ad_vol, R.drawable.ad_vol, R.drawable.ad_vol_disable, true, 2),
	AB_AD_CH(32, R.drawable.ad_ch, R.drawable.ad_ch, R.drawable.ad_ch_disable, true, 2),
	AB_AD_DVD_NAVI(33, R.drawable.ad_dvd_navi, R.drawable.ad_dvd_navi, R.drawable.ad_dvd_navi_disable, true, 5);

	
	/**
	 * Drawable ids for the normal, selected and disabled states, returned unchanged by the three
	 * image getters.
	 */
	int nImgId;
	int nSelectImgId;
	int nDisableImgId;
	/**
	 * Numeric key of the constant. Both lookups match on it, and the group constructor also uses
	 * it to pick sub-buttons.
	 */
	int nButtonTag;
	/**
	 * True only for the four constants built with the six-argument constructor.
	 */
	boolean isGroup;
	/**
	 * Set to 1 for single buttons. For groups it is passed in rather than taken from the size of
	 * the sub-button list.
	 */
	int nButtonCount;
	/**
	 * Sub-buttons of a group, kept in the order the constructor adds them; the list stays empty
	 * for single buttons.
	 */
	ArrayList<SubButtonType> subButtonArray;

	/**
	 * Single-button form: not a group, a count of 1 and an empty sub-button list.
	 */
	AddButtonType(int nButtonTag, int nImgId, int nSelectImgId, int nDisableImgId) {
		this.nButtonTag = nButtonTag;
		this.nImgId = nImgId;
		this.nSelectImgId = nSelectImgId;
		this.nDisableImgId = nDisableImgId;
		isGroup = false;
		nButtonCount = 1;
		subButtonArray= new ArrayList<SubButtonType>();
	}

	AddButtonType(int nButtonTag, int nImgId, int nSelectImgId, int nDisableImgId, boolean isGroup, int nButtonCount) {
		this.nButtonTag = nButtonTag;
		this.nImgId = nImgId;
		this.nSelectImgId = nSelectImgId;
		this.nDisableImgId = nDisableImgId;
		this.isGroup = isGroup;
		this.nButtonCount = nButtonCount;
		this.subButtonArray = new ArrayList<SubButtonType>();
		// Sub-buttons are chosen by tag, not by constant. A new group therefore needs both a
		// branch here and a matching count argument; any other tag leaves the list empty.
		if (nButtonTag == 30) {
			subButtonArray.add(SubButtonType.REMOTE_UP);
			subButtonArray.add(SubButtonType.REMOTE_LEFT);
			subButtonArray.add(SubButtonType.REMOTE_OK);
			subButtonArray.add(SubButtonType.REMOTE_RIGHT);
			subButtonArray.add(SubButtonType.REMOTE_DOWN);			
		} else if (nButtonTag == 31) {
			subButtonArray.add(SubButtonType.REMOTE_VOLUP);
			subButtonArray.add(SubButtonType.REMOTE_VOLDOWN);
		} else if (nButtonTag == 32) {
			subButtonArray.add(SubButtonType.REMOTE_CHUP);
			subButtonArray.add(SubButtonType.REMOTE_CHDOWN);
		} else if (nButtonTag == 33) {
			subButtonArray.add(SubButtonType.REMOTE_STOP);
			subButtonArray.add(SubButtonType.REMOTE_REW);
			subButtonArray.add(SubButtonType.REMOTE_PLAY);
			subButtonArray.add(SubButtonType.REMOTE_FF);
			subButtonArray.add(SubButtonType.REMOTE_REC);
		}
	}

	public int imageId() {
		return this.nImgId;
	}
	
	public int selectImgId() {
		return this.nSelectImgId;
	}

	public int disableImageId() {
		return this.nDisableImgId;
	}

	public int buttonTag() {
		return this.nButtonTag;
	}
	
	public boolean isGroup() {
		return this.isGroup;
	}
	
	public int buttonCount() {
		return this.nButtonCount;
	}
	
	/**
	 * Returns the list the constant holds, not a copy. A caller that changes it changes it for
	 * every later use of that constant.
	 */
	public ArrayList<SubButtonType> subButtonArray() {
		return this.subButtonArray;
	}
	
	/**
	 * Linear scan over all constants, giving the same answer as checking addButtonType(tag)
	 * against null; for example, 33 is valid while 34 or 0 is not.
	 */
	public static boolean isValidTag(int tag) {
		boolean bIsValid = false;
		
		for (AddButtonType abType : AddButtonType.values()) {
			if (abType.buttonTag() == tag) {
				bIsValid = true;
				break;
			}
		}
		
		return bIsValid;
	}
	
	/**
	 * Returns the first constant whose tag matches, or null when none does, so callers must check
	 * the result before using it.
	 */
	public static AddButtonType addButtonType(int tag) {
		for (AddButtonType abType : AddButtonType.values()) {
			if (abType.buttonTag() == tag) {
				return abType;
			}
		}

		return null;
	}
	

}
