package com.lordatra.cjp.bean;

import com.google.gson.Gson;

/**
 * Common part of every response. result "1" means the token is valid, "0" that it has expired
 * (OnRequestCallBack reads it).
 */
public class Bean {
    private String result;

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // For logging: the response as JSON again.
        return new Gson().toJson(this);
    }
}
