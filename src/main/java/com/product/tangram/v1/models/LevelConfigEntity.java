/*
 * Keeps a per-level list of point settings, loads it from preferences as JSON and writes it back
 * after changes. readData must run before the other methods because it creates the list. It seeds
 * defaults when nothing is saved, pads saved lists of three, five or six entries up to seven, and
 * applies a one-time migration guarded by a preference flag. storeNewConfig and storeData save the
 * whole list under the config key.
 */
package com.product.tangram.v1.models;

import android.content.Context;

import com.product.tangram.v1.data.Contract;
import com.product.tangram.v1.data.SharedPreferencesUtils;
import com.product.tangram.v1.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelConfigEntity {

    private ArrayList<PointEntity> arrConfigLevel;

    public ArrayList<PointEntity> getArrConfigLevel() {
        return arrConfigLevel;
    }

    /**
     * Produces {"config":[p0,p1,...]}, the format readData parses. On a JSON error it returns an
     * empty string, which readData treats as nothing saved.
     */
    @Override
    public String toString() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int index = 0; index < getArrConfigLevel().size(); index++) {
                jsonArray.put(getArrConfigLevel().get(index).getPoint());
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("config", jsonArray);
            return jsonObject.toString();
        } catch (JSONException err) {
            return "";
        }
    }

    public void storeData(Context activity) {
        SharedPreferencesUtils.getInstance(activity).put(Contract.PREF_CONFIG, toString());
    }

    /**
     * Mutable holder for one level's point value, so the migration and storeNewConfig can change
     * it in place.
     */
    public static class PointEntity {
        int point;
        public PointEntity(int point) {
            this.point = point;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }
    }

    public void readData(Context activity) {
        arrConfigLevel = new ArrayList<>();
        String rawData = SharedPreferencesUtils.getInstance(activity).get(Contract.PREF_CONFIG, String.class, "");

        // With nothing saved, there are seven levels: indices 1 and 6 are set to 3 and the rest to
        // 5. These are already the new numbers, so the migration below is marked done.
        if (rawData.isEmpty()) {
            SharedPreferencesUtils.getInstance(activity).put(Contract.PREF_NEW_EASY_MODE_NUMBER, true);
            arrConfigLevel.add(new PointEntity(5));
            arrConfigLevel.add(new PointEntity(3));
            arrConfigLevel.add(new PointEntity(5));
            arrConfigLevel.add(new PointEntity(5));
            arrConfigLevel.add(new PointEntity(5));
            arrConfigLevel.add(new PointEntity(5));
            arrConfigLevel.add(new PointEntity(3));
        } else {
            JSONObject jsonObject = JSONUtils.getJSONObjectFromString(rawData);
            JSONArray jsonArray = JSONUtils.getArrayFromKey(jsonObject, "config");
            for (int index = 0; index < jsonArray.length(); index++) {
                int point = JSONUtils.getIntFromArrayById(jsonArray, index);
                arrConfigLevel.add(new PointEntity(point));
            }
            // The checks run in sequence, so three entries become seven in one read: [a,b,c]
            // becomes [3,a,b,c,3], then gains a 3 at the five-entry check and another at the
            // six-entry check, ending as [3,a,b,c,3,3,3].
            if (arrConfigLevel.size() == 3) {
                arrConfigLevel.add(new PointEntity(3));
                arrConfigLevel.add(0, new PointEntity(3));
            }
            if (arrConfigLevel.size() == 5) {
                arrConfigLevel.add(new PointEntity(3));
            }
            if (arrConfigLevel.size() == 6) {
                arrConfigLevel.add(new PointEntity(3));
            }
            // One-time migration: every level except 1 and 6 that is set to 3 becomes 5
            boolean flag = SharedPreferencesUtils.getInstance(activity).get(Contract.PREF_NEW_EASY_MODE_NUMBER, Boolean.class, false);
            // A list of any size other than seven skips the rewrite but is still saved, and the
            // flag is still set, so it is never migrated later.
            if (!flag) {
                if (arrConfigLevel.size() == 7) {
                    for (int index = 0; index < arrConfigLevel.size(); index++) {
                        if (index != 1 && index != 6 && arrConfigLevel.get(index).getPoint() == 3) {
                            arrConfigLevel.get(index).setPoint(5);
                        }
                    }
                }
                storeData(activity);
                SharedPreferencesUtils.getInstance(activity).put(Contract.PREF_NEW_EASY_MODE_NUMBER, true);
            }
        }
    }

    public void storeNewConfig(Context activity, int newLevel, int currentLevel) {
        // An index past the end is ignored, so nothing is changed or saved.
        if (currentLevel >= arrConfigLevel.size()) return;
        arrConfigLevel.get(currentLevel).setPoint(newLevel);
        storeData(activity);
    }

    public int getConfigByLevel(int currentLevel) {
        // Returns 0 for a level past the end of the list.
        if ((currentLevel) >= getArrConfigLevel().size()) return 0;
        return getArrConfigLevel().get(currentLevel).getPoint();
    }
}
