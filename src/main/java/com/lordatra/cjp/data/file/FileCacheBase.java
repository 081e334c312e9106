package com.lordatra.cjp.data.file;

import android.content.Context;

/**
 * A cache of JSON texts, one entry per key (PersonalCenterDat keys it by the request URL).
 */
public interface FileCacheBase {

    /**
     * The entry's text, or null when there is none.
     */
    String readJson(Context context, String key);

    void writeJson(Context context, String key, String json);
}
