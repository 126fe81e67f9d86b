/*
 * Plain data holder for one button entry: integer fields for codes, room, device, depth, group and
 * screen position, flag fields kept as ints, an optional View, and a list of child entries that
 * lets entries nest. initWithData builds an entry from raw values.
 */
package com.altatix.remocon.common.RLObject;

import android.view.View;

import java.util.ArrayList;

public class RLAddLearn
{
	public int seq;
	public int code;
	public int room_seq;
	public int depth;
	public int group_code;
	public int button_tag;
	public int position_x;
	public int position_y;
	public int device;
	
	public int isGroup;
	public int isAdd;
	
	public int isLearn;
	public View addBt;
	
	public ArrayList<RLAddLearn> childArray;
	
    /**
     * A fresh entry starts with every int at 0 and an empty, non-null child list.
     */
    public RLAddLearn() 
    {
    	seq = 0;
    	code = 0;
    	room_seq = 0;
    	depth = 0;
    	group_code = 0;
    	button_tag = 0;
    	position_x = 0;
    	position_y = 0;
    	
    	isGroup = 0;
    	isAdd = 0;
    	
    	isLearn = 0;
    	addBt = null;
		childArray = new ArrayList<RLAddLearn>();
    }
    
    /**
     * seq and isLearn are not set here, so they keep the constructor's 0.
     */
    public static RLAddLearn initWithData( int code, byte room_seq, byte device, int depth, int group_code, int button_tag, int position_x, int position_y
    		, int isGroup, int isAdd )
    {
       	RLAddLearn addLearn = new RLAddLearn();
       	
       	addLearn.code = code;
       	// Masking with 0xff reads the byte as unsigned, so (byte)0xC8 becomes 200 rather than -56.
       	addLearn.room_seq = room_seq & 0x00ff;
       	addLearn.device = device & 0x00ff;
       	addLearn.depth = depth;
       	addLearn.group_code = group_code;
       	addLearn.button_tag = button_tag;
       	addLearn.position_x = position_x;
       	addLearn.position_y = position_y;
       	addLearn.isGroup = isGroup;
       	addLearn.isAdd = isAdd;
        
        return addLearn;
    }
}
