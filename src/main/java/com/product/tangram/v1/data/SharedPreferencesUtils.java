/*
 * Wraps one SharedPreferences file behind a single instance that is created on first use, and
 * offers typed get and put for the five preference types. Callers pass a class token to get so it
 * can pick the matching getter, while put picks the setter from the runtime type of the value.
 * Writes go through apply, so they are queued and not written synchronously.
 */
package com.product.tangram.v1.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    private static SharedPreferencesUtils mInstance;
    private SharedPreferences mSharedPreferences;
    private static final String PREFS_NAME = "share_prefs";

    private SharedPreferencesUtils(Context context) {
        this.mSharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context builds the instance, and later calls ignore their context
     * argument.
     */
    public static SharedPreferencesUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPreferencesUtils(context);
        }
        return mInstance;
    }

    /**
     * Only String, Boolean, Float, Integer and Long are read; any other class gives null. A
     * missing key yields defaultValue. The types other than String unbox defaultValue, so a null
     * default throws.
     */
    public <T> T get(String key, Class<T> clazz, T defaultValue) {
        if (clazz == String.class) {
            return (T) mSharedPreferences.getString(key, (String) defaultValue);
        } else if (clazz == Boolean.class) {
            return (T) Boolean.valueOf(mSharedPreferences.getBoolean(key, (Boolean) defaultValue));
        } else if (clazz == Float.class) {
            return (T) Float.valueOf(mSharedPreferences.getFloat(key, (Float) defaultValue));
        } else if (clazz == Integer.class) {
            return (T) Integer.valueOf(mSharedPreferences.getInt(key, (Integer) defaultValue));
        } else if (clazz == Long.class) {
            return (T) Long.valueOf(mSharedPreferences.getLong(key, (Long) defaultValue));
        } else {
            return null;
        }
    }

    /**
     * A value of any other type, or null, matches no branch, so apply commits an empty edit and
     * nothing is stored.
     */
    public <T> void put(String key, T value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (value instanceof String) editor.putString(key, (String) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        editor.apply();
    }

    /**
     * Removes every key in this file, including the stored level config and the migration flag.
     */
    public void clear() {
        mSharedPreferences.edit().clear().apply();
    }
}
