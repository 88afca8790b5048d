/*
 * Wraps the private app_data preferences file with string get and put helpers and the names of the
 * keys stored in it. Writes use apply, which updates memory at once and saves to disk in the
 * background, so a read right after a write sees the new value.
 */
package com.garmenix.tropigasvip.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values, all strings. A key with nothing stored reads as "".
 */
public class SharedData {

    public static final String KEY_ID = "KEY_ID";
    public static final String KEY_NAME = "KEY_NAME";
    public static final String KEY_EMAIL = "KEY_EMAIL";
    public static final String KEY_PHONE = "KEY_PHONE";
    public static final String KEY_NIT = "KEY_NIT";
    public static final String KEY_CARD = "KEY_CARD";
    public static final String KEY_PRICE = "KEY_PRICE";
    public static final String KEY_ADDRESS = "KEY_ADDRESS";
    public static final String KEY_ADDRESS_RMK = "KEY_ADDRESS_RMK";
    public static final String KEY_LAT = "KEY_LAT";
    public static final String KEY_LANG = "KEY_LANG";

    SharedPreferences prefs;

    public SharedData(Context context) {
        prefs = context.getSharedPreferences("app_data", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public String getStringData(String key) {
        return prefs.getString(key, "");
    }

    public void addStringSharedPrefs(String key, String value) {
        // Writing "" is how a caller empties a value; getStringData cannot tell it apart from a
        // key never set.
        prefs.edit().putString(key, value).apply();
    }
}
