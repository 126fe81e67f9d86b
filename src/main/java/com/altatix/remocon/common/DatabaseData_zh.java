/*
 * Only the file name differs, so Chinese gets its own database file holding the English
 * statements.
 */
package com.altatix.remocon.common;

/**
 * The device code tables for Chinese (zh_CN): the English brand names and the same code numbers,
 * in a database file of their own.
 */
public class DatabaseData_zh extends DatabaseData_en {

    private static final String DB_NAME = "remocon_zh.db";

    @Override
    public String getDBName() {
        return DB_NAME;
    }
}
