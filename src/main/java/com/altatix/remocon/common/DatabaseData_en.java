/*
 * Builds its insert statements once, at class load, by rewriting the brand names in the Korean
 * statements. Each statement is copied, and every pair in BRAND_NAMES is tried on it in turn. A
 * name is replaced only where it appears right after "('", that is as the first quoted value of a
 * values list. The zh subclass inherits these same statements.
 */
package com.altatix.remocon.common;

/**
 * The device code tables for every locale but Korean and Chinese: DatabaseData_kr's tables and
 * code numbers, with the brand names in English.
 */
public class DatabaseData_en implements DatabaseData {

    private static final String DB_NAME = "remocon_en.db";

    /** DatabaseData_kr's Korean brand names and their English names. */
    private static final String[][] BRAND_NAMES = {
        { "삼성", "Samsung" }, { "엘지", "LG" }, { "대우", "Daewoo" }, { "대우Carrier", "Daewoo Carrier" },
        { "만도 WINIA", "Mando WINIA" }, { "센츄리", "Century" }, { "범양", "Bumyang" },
        { "귀뚜라미homsys", "Kiturami homsys" }, { "하이얼", "Haier" }, { "KT올레", "KT olleh" },
        { "SK Broadband 하나 TV", "SK Broadband Hana TV" }, { "강남케이블", "Gangnam Cable" },
        { "광주케이블", "Gwangju Cable" }, { "나우", "Now" }, { "대륭", "Daeryung" }, { "대한", "Daehan" },
        { "동국", "Dongkuk" }, { "부산케이블", "Busan Cable" }, { "성북케이블", "Seongbuk Cable" },
        { "세우", "Sewoo" }, { "송파케이블", "Songpa Cable" }, { "제니스", "Zenith" },
        { "충남케이블", "Chungnam Cable" }, { "태광전자", "Taekwang" }, { "태평양", "Taepyeongyang" },
        { "한강케이블", "Hangang Cable" }, { "아남", "Anam" }, { "롯데", "Lotte" }, { "이마트", "E-mart" },
        { "스카이미디어", "Sky Media" }, { "스퀴어", "Squire" }
    };

    /**
     * This runs while the class initialises, so an exception from DatabaseData_kr surfaces as an
     * initialisation error of this class.
     */
    private static final String DB_INSERT_DEVICE_TABLE_DATA[] = inEnglish(new DatabaseData_kr().getTableData());

    private static String[] inEnglish(String[] statements) {
        // clone gives this class its own array to write into, so the array DatabaseData_kr
        // returned stays unchanged.
        String[] english = statements.clone();
        for (int i = 0; i < english.length; i++) {
            for (String[] name : BRAND_NAMES) {
                // The closing quote in the pattern keeps a short name from matching a longer name
                // that starts with it, and each pair works on the output of the pairs before it.
                english[i] = english[i].replace("('" + name[0] + "'", "('" + name[1] + "'");
            }
        }
        return english;
    }

    @Override
    public String getDBName() {
        return DB_NAME;
    }

    @Override
    public String[] getTableData() {
        return DB_INSERT_DEVICE_TABLE_DATA;
    }
}
