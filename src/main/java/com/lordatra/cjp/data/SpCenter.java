/*
 * Wraps one SharedPreferences file, named by Config, in a process-wide singleton that reads and
 * writes strings, booleans and longs. Each call looks the file up again through the stored
 * application context; getters fall back to "", false or the caller's default, and setters commit
 * synchronously.
 */
package com.lordatra.cjp.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SpCenter {

    /**
     * Names the preferences file behind every getter and setter; changing it switches all later
     * reads and writes to another file.
     */
    public String Config = "DATA_CENTER_SP";
    private static SpCenter singleton;
    private Context mContext;

    private SpCenter(Context context) {
        // Keeping the application context means the singleton does not hold on to the activity or
        // service that created it.
        this.mContext = context.getApplicationContext();
    }

    /**
     * Double-checked lazy creation. The application context of the first caller is kept for the
     * life of the process, and later context arguments are ignored.
     */
    public static SpCenter getSingleton(Context context) {
        if (singleton == null) {
            synchronized (SpCenter.class) {
                if (singleton == null) {
                    singleton = new SpCenter(context);
                }
            }
        }
        return singleton;
    }

    /**
     * Unlike the other methods, uses the given context and file name rather than the stored
     * context and Config.
     */
    public SharedPreferences getSharePreference(Context context, String SP_name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_name, Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    //String
    public String getString(String key) {
        String value = mContext.getSharedPreferences(Config, Context.MODE_PRIVATE).getString(key, "");
        return value;
    }

    public void putString(String key, String value) {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(Config, Context.MODE_PRIVATE);
        // commit blocks until the value is written; its boolean result is discarded.
        sharedPreferences.edit().putString(key, value).commit();
    }

    //boolean
    public boolean getBoolean(String key) {
        SharedPreferences sp = mContext.getSharedPreferences(Config, Context.MODE_PRIVATE);
        boolean value = sp.getBoolean(key, false);
        return value;
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(Config, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    //long
    public long getLong(String key, long defaut) {
        SharedPreferences sp = mContext.getSharedPreferences(Config, Context.MODE_PRIVATE);
        long value = sp.getLong(key, defaut);
        return value;
    }

    public void putLong(String key, long value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(Config, Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong(key, value).commit();
    }

}
