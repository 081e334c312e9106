/*
 * Formats the current time as a compact timestamp and turns second counts into clock text.
 */
package com.lordatra.cjp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Now as yyyyMMddHHmmss, e.g. 20240501083000.
     */
    public static String getStringDate() {
        // A new formatter is made on every call.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /**
     * Seconds as HH:mm:ss, e.g. 3725 gives 01:02:05.
     */
    public static String secToTime(int seconds) {
        // Hours are not capped: 360000 seconds gives 100:00:00.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
