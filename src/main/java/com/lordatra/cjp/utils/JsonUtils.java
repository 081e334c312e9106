package com.lordatra.cjp.utils;

import com.google.gson.Gson;

import java.util.Map;

public class JsonUtils {

    /**
     * The map as a JSON object text; a nested map becomes a nested object.
     */
    public static String newJson(Map<?, ?> map) {
        return new Gson().toJson(map);
    }
}
