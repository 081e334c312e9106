package com.lordatra.cjp.utils;

import android.content.Context;

/**
 * Reads and writes strings of a SharedPreferences file.
 */
public class SpUtils {
    /**
     * The file of the sign-in data: phone, pwd and TOKEN.
     */
    public static final String Config = "config";

    /**
     * A missing key yields "".
     */
    public static String getString(Context context, String spName, String key) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String spName, String key, String value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
