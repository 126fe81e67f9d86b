/*
 * Mutable state of one lamp row in the mode editor: its room, its 0-based lamp index, whether it
 * belongs to the mode and whether it should be on. New rows start unselected and off.
 */
package com.altatix.remocon.lampmode;

import com.altatix.remocon.common.RoomType;

class RoomLampSettings {
    public RoomType mRoom;
    public int mLampIndex;
    public boolean mIsSelected;
    public boolean mIsLampON;

    public RoomLampSettings(RoomType room, int lampIndex) {
        this.mRoom = room;
        this.mLampIndex = lampIndex;
        this.mIsLampON = false;
        this.mIsSelected = false;
    }

    public void setLampStatus(boolean isSelected, boolean isLampON) {
        this.mIsSelected = isSelected;
        this.mIsLampON = isLampON;
    }
}
