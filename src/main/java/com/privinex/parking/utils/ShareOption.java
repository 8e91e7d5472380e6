/*
 * Writes string values into a private SharedPreferences file named share_option.
 */
package com.privinex.parking.utils;

import android.content.Context;

/**
 * 保存简单的键值数据
 */
public class ShareOption {
    private static final String FILE_NAME = "share_option";

    /**
     * This file is separate from CacheDataUtils' file, so values written here cannot be read
     * through CacheDataUtils.getFromApp.
     */
    public static void writerString(String key, String value, Context context) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
