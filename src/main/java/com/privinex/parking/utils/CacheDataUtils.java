/*
 * Stores and reads string values in one private SharedPreferences file named app_cache_data.
 */
package com.privinex.parking.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用内数据缓存（SharedPreferences）
 */
public class CacheDataUtils {
    private static final String FILE_NAME = "app_cache_data";

    public static void saveToApp(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getFromApp right after this already sees the value.
        sp.edit().putString(key, value).apply();
    }

    /**
     * The declared type is Object, but the value is always a String or the default, so callers
     * must cast it.
     */
    public static Object getFromApp(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }
}
