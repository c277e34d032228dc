package com.lf.controler.tools;

import com.google.gson.Gson;

/**
 * Builds beans from JSON.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * The bean of the given class, or null when the JSON doesn't fit it.
     */
    public static <T> T getInstanceByJson(Class<T> c, String json) {
        try {
            return GSON.fromJson(json, c);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
