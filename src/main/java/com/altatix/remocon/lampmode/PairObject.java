/*
 * Holds two untyped values, used here for a lamp index and its on/off flag.
 */
package com.altatix.remocon.lampmode;

public class PairObject {
    public Object mFirst = null;
    public Object mSecond = null;

    public PairObject(Object first, Object second) {
        this.mFirst = first;
        this.mSecond = second;
    }
}
