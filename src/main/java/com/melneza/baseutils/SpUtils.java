/*
 * Each call opens the named private preferences file through AppContext, so AppContext.init must
 * have run first; put saves with apply.
 */
package com.melneza.baseutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values in named preference files. The default's type picks the getter (Boolean, Integer,
 * Float, Long; anything else, including null, reads a String).
 */
public class SpUtils {

    private static SharedPreferences prefs(String file) {
        return AppContext.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String file, String key, T defValue) {
        SharedPreferences sp = prefs(file);
        Object value;
        if (defValue instanceof Boolean) {
            // If the key holds a value of another type, SharedPreferences throws
            // ClassCastException.
            value = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Float) {
            value = sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            value = sp.getLong(key, (Long) defValue);
        } else {
            // A null default takes this branch and yields null for a missing key; a default of any
            // other unlisted type, such as Double, throws on this cast.
            value = sp.getString(key, (String) defValue);
        }
        return (T) value;
    }

    public static void put(String file, String key, Object value) {
        SharedPreferences.Editor editor = prefs(file).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Other types are stored as their toString text, e.g. a Double 1.5 as "1.5", to be
            // read back with a String default. putString with null removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
