/*
 * Reads typed values out of org.json objects and arrays without letting JSONException escape. Each
 * getter tries the strict org.json accessor. If the key or index is missing or the value cannot be
 * converted, it prints the stack trace and returns a fallback, so a caller cannot tell a stored
 * value from a fallback equal to it. Only JSONException is caught, so a null object or array still
 * throws NullPointerException.
 */
package com.product.tangram.v1.utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    /**
     * An unparsable string yields an empty JSONObject, so later key lookups on it fall back to
     * their defaults instead of failing.
     */
    public static JSONObject getJSONObjectFromString(String s){
        JSONObject object = new JSONObject();
        try {
            object = new JSONObject(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The default arrives as an int and is widened, so a default of 5 comes back as 5.0 when the
     * key is absent.
     */
    public static double getDoubleFromKey(JSONObject object, String key, int defaultValue) {
        double result = defaultValue;
        try {
            result = object.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getIntFromKey(JSONObject object, String key, int defaultValue) {
        int result = defaultValue;
        try {
            result = object.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A missing key returns the boxed default as given, which may be null; a found value is
     * autoboxed from getLong.
     */
    public static Long getLongFromKey(JSONObject object, String key, Long defaultValue) {
        Long result = defaultValue;
        try {
            result = object.getLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * All-or-nothing: if the key is missing, is not an array, or any element is not an int, the
     * partly filled list is dropped and an empty list returned, so [1, "a", 3] gives an empty
     * list, not [1].
     */
    public static ArrayList<Integer> getArrIntFromKey(JSONObject object, String key) {
        ArrayList<Integer> result = new ArrayList<>();
        try {
            JSONArray jsonArray = object.getJSONArray(key);
            result = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i ++){
                result.add(jsonArray.getInt(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = new ArrayList<>();
        }
        return result;
    }

    public static boolean getBooleanFromKey(JSONObject object, String key, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            result = object.getBoolean(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static float getFloatFromKey(JSONObject object, String key, float defaultValue) {
        float result = defaultValue;
        try {
            result =  (float) object.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getStringFromKey(JSONObject object, String key, String defaultValue) {
        String result  = defaultValue;
        try {
            result = object.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static JSONArray getArrayFromKey(JSONObject object, String key) {
        JSONArray array = new JSONArray();
        try {
            array = object.getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    public static JSONObject getObjectFromArrayById(JSONArray array, int index) {
        JSONObject object = new JSONObject();
        try {
           object = array.getJSONObject(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Falls back to a fixed 0 for an out-of-range index or a non-integer element; the caller gives
     * no default.
     */
    public static int getIntFromArrayById(JSONArray array, int index) {
        int value = 0;
        try {
            value = array.getInt(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }
}
