/*
 * Reads typed values from the private "share_data" preferences file, the same file the tests write
 * settings into.
 */
package com.belvalin.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    public static final String FILE_NAME = "share_data";

    /**
     * Reads the saved setting of key, typed by defaultObject (Integer or String).
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        }
        // Any default that is not an Integer, null included, goes here; a default of another type,
        // such as a Long, fails this cast with ClassCastException.
        return sp.getString(key, (String) defaultObject);
    }
}
