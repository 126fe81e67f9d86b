package com.altatix.smarthome.cn.apsys;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
