/*
 * Turns a JSON string into an object of a given class through one shared Gson instance, and
 * returns null instead of throwing when parsing fails.
 */
package com.privinex.parking.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class Json {
    /**
     * A Gson instance is thread-safe, so this one object serves callers on any thread.
     */
    private static final Gson gson = new Gson();

    /**
     * json字符串转为对象
     *
     * @return 对象；字符串为空或不是合法json时为null
     */
    public static <T> T toObject(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
