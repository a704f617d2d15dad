/*
 * Keeps the player's progress in memory and saves it as one JSON string in shared preferences. The
 * progress is a score, played maps per category with completion and playing times, and per-map
 * check counts per category. readData rebuilds the lists from the stored string, or from
 * DataHelper.getUserInfoObject() when nothing is stored, and must run before any other method
 * because the lists stay null until it does. The store and set methods change only memory;
 * storeData serializes everything through toString and writes it back. Every lookup scans the
 * lists linearly, first by categoryId and then by mapId.
 */
package com.product.tangram.v1.models;

import android.content.Context;

import com.product.tangram.v1.data.Contract;
import com.product.tangram.v1.data.DataHelper;
import com.product.tangram.v1.data.SharedPreferencesUtils;
import com.product.tangram.v1.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserEntity {

    /**
     * Reset to 0 by readData and read back only from a stored string; the DataHelper fallback
     * never sets it.
     */
    private int score;
    /**
     * One MapPlayed per category, in the order read. Lookups act on the first entry whose
     * categoryId matches, except setShowedPopupCompletedGame, which marks every match.
     */
    private ArrayList<MapPlayed> arrCategoryData;
    /**
     * One MapSetting per category, padded lazily by setCheckTimes rather than by readData.
     */
    private ArrayList<MapSetting> arrCategorySetting;


    public int getScore() {
        return score;
    }

    /**
     * Returns the live list itself, so any change made through it shows up in the next storeData.
     */
    public ArrayList<MapPlayed> getArrMapPlayed(){
        return arrCategoryData;
    }

    public ArrayList<MapSetting> getArrCategorySetting() {
        return arrCategorySetting;
    }

    /**
     * Produces {"score", "mapPlayed":[{"categoryId", "isShowPopupCompletedLevel", "mapIds",
     * "gamePlayedDetails":[{"id", "time", "playingTime"}]}], "mapSetting":[{"categoryId",
     * "gameSetting":[{"id", "checkTimes"}]}]}, and these keys must stay identical to the ones
     * readData reads.
     */
    public String toString(){
        try{
            JSONArray jsonArrMapPlayed = new JSONArray();

            // mapPlayed
            for (int i = 0; i < getArrMapPlayed().size(); i++){
                JSONObject jsonObjPlayed = new JSONObject();
                jsonObjPlayed.put("categoryId", getArrMapPlayed().get(i).getCategoryId());
                jsonObjPlayed.put("isShowPopupCompletedLevel", getArrMapPlayed().get(i).isShowPopupCompletedLevel());

                // mapIds
                JSONArray jsonArrMapId = new JSONArray();
                for (int j = 0; j < getArrMapPlayed().get(i).getArrIds().size(); j++){
                    jsonArrMapId.put(getArrMapPlayed().get(i).getArrIds().get(j));
                }
                jsonObjPlayed.put("mapIds", jsonArrMapId);

                // gamePlayedDetail
                JSONArray jsonArrGamePlayed = new JSONArray();
                for (int j = 0; j < getArrMapPlayed().get(i).getArrGamePlayed().size(); j++){
                    JSONObject jsonObjGamePlayed = new JSONObject();
                    jsonObjGamePlayed.put("id", getArrMapPlayed().get(i).getArrGamePlayed().get(j).getMapId());
                    jsonObjGamePlayed.put("time", getArrMapPlayed().get(i).getArrGamePlayed().get(j).getTimePlayed());
                    jsonObjGamePlayed.put("playingTime", getArrMapPlayed().get(i).getArrGamePlayed().get(j).getTimePlayingGame());
                    jsonArrGamePlayed.put(jsonObjGamePlayed);
                }
                jsonObjPlayed.put("gamePlayedDetails", jsonArrGamePlayed);

                jsonArrMapPlayed.put(jsonObjPlayed);
            }

            // MapSetting
            JSONArray jsonArrMapSetting = new JSONArray();
            for (int i = 0; i < getArrCategorySetting().size(); i++){
                JSONObject jsonObjSetting = new JSONObject();
                jsonObjSetting.put("categoryId", getArrCategorySetting().get(i).categoryId);

                JSONArray jsonArrGameSetting = new JSONArray();
                for (int j = 0; j < getArrCategorySetting().get(i).arrGameSetting.size(); j++){
                    JSONObject jsonObjGameSetting = new JSONObject();
                    jsonObjGameSetting.put("id", getArrCategorySetting().get(i).arrGameSetting.get(j).mapId);
                    jsonObjGameSetting.put("checkTimes", getArrCategorySetting().get(i).arrGameSetting.get(j).checkTimes);
                    jsonArrGameSetting.put(jsonObjGameSetting);
                }
                jsonObjSetting.put("gameSetting", jsonArrGameSetting);

                jsonArrMapSetting.put(jsonObjSetting);
            }

            JSONObject jsonObjMainData = new JSONObject();
            jsonObjMainData.put("score", getScore());
            jsonObjMainData.put("mapPlayed", jsonArrMapPlayed);
            jsonObjMainData.put("mapSetting", jsonArrMapSetting);

            return jsonObjMainData.toString();

        } catch (JSONException jsone){
            // readData treats an empty stored string as "nothing saved" and loads the DataHelper
            // default instead.
            return "";
        }
    }

    public void storeData(Context ctx){
        // Overwrites the whole saved record under Contract.PREF_USER_INFO, so call it after
        // readData and any changes, or the lists written may be null or stale.
        SharedPreferencesUtils.getInstance(ctx).put(Contract.PREF_USER_INFO, toString());
    }

    public void readData(Context ctx){
        // Fresh lists on each call keep a second readData from appending duplicates to the first
        // one's data.
        arrCategoryData = new ArrayList<>();
        arrCategorySetting = new ArrayList<>();
        score = 0;
        String jsonStr = SharedPreferencesUtils.getInstance(ctx).get(Contract.PREF_USER_INFO, String.class, "");
        JSONObject jsonObject;
        // Without a saved string the default object is parsed instead, and its score key is
        // ignored. If DataHelper gives null, the method ends with empty lists and a score of 0.
        if (jsonStr.isEmpty()){
            jsonObject = DataHelper.getUserInfoObject();
            if (jsonObject == null){
                return;
            }
        } else {
            jsonObject = JSONUtils.getJSONObjectFromString(jsonStr);
            score = JSONUtils.getIntFromKey(jsonObject, "score", 0);
        }

        // read mapPlayed
        JSONArray jsonArrayCategory = JSONUtils.getArrayFromKey(jsonObject, "mapPlayed");
        for (int i = 0; i < jsonArrayCategory.length(); i++){
            JSONObject jsonCategory = JSONUtils.getObjectFromArrayById(jsonArrayCategory, i);
            // Missing keys fall back to the defaults passed here: 0 for ids, false for the flag
            // and 0L for the times.
            int categoryId = JSONUtils.getIntFromKey(jsonCategory, "categoryId", 0);
            boolean isShowPopupCompletedLevel = JSONUtils.getBooleanFromKey(jsonCategory, "isShowPopupCompletedLevel", false);

            // mapIds
            ArrayList<Integer> arrayListIds = new ArrayList<>();
            JSONArray jsonArrId = JSONUtils.getArrayFromKey(jsonCategory, "mapIds");
            for (int j = 0; j < jsonArrId.length(); j++){
                int id = JSONUtils.getIntFromArrayById(jsonArrId, j);
                arrayListIds.add(id);
            }

            // gamePlayedDetails
            ArrayList<GamePlayedDetail> arrayListGamePlayed = new ArrayList<>();
            JSONArray jsonArrayGamePlayed = JSONUtils.getArrayFromKey(jsonCategory, "gamePlayedDetails");

            for (int j = 0; j < jsonArrayGamePlayed.length(); j++){
                JSONObject jsonObjGame = JSONUtils.getObjectFromArrayById(jsonArrayGamePlayed, j);
                int id = JSONUtils.getIntFromKey(jsonObjGame, "id", 0);
                Long timePlayed = JSONUtils.getLongFromKey(jsonObjGame, "time", 0L);
                Long timePlayingGame = JSONUtils.getLongFromKey(jsonObjGame, "playingTime", 0L);
                // The constructor takes only the completion time, so the playing time must be set
                // separately; otherwise it stays at its 0L default.
                GamePlayedDetail gamePlayedDetail = new GamePlayedDetail(id, timePlayed);
                gamePlayedDetail.setTimePlayingGame(timePlayingGame);
                arrayListGamePlayed.add(gamePlayedDetail);
            }
            MapPlayed mapPlayed = new MapPlayed(categoryId, isShowPopupCompletedLevel, arrayListIds, arrayListGamePlayed);
            arrCategoryData.add(mapPlayed);
        }


        // Pads a five-category record with an empty category 5. The next check then sees six
        // entries and adds category 6, so 5 entries become 7 and 6 become 7. The two checks must
        // stay in this order.
        if (arrCategoryData.size() == 5){
            arrCategoryData.add(new MapPlayed(5, false, new ArrayList<>(), new ArrayList<>()));
        }

        if (arrCategoryData.size() == 6){
            arrCategoryData.add(new MapPlayed(6, false, new ArrayList<>(), new ArrayList<>()));
        }

        // get mapSetting
        JSONArray jsonAllGameSetting = JSONUtils.getArrayFromKey(jsonObject, "mapSetting");
        // Settings are read as stored, with no padding here; setCheckTimes adds missing categories
        // when it first runs.
        for (int i = 0; i < jsonAllGameSetting.length(); i++){

            JSONObject jsonSetting = JSONUtils.getObjectFromArrayById(jsonAllGameSetting, i);
            int categoryId = JSONUtils.getIntFromKey(jsonSetting, "categoryId", 0);

            ArrayList<GameSettingDetail> arrGameSetting = new ArrayList<>();
            JSONArray arraySetting = JSONUtils.getArrayFromKey(jsonSetting, "gameSetting");
            for (int j = 0; j < arraySetting.length(); j++){
                JSONObject jsonGame = JSONUtils.getObjectFromArrayById(arraySetting, j);
                int mapId = JSONUtils.getIntFromKey(jsonGame, "id", 0);
                int checkTimes = JSONUtils.getIntFromKey(jsonGame, "checkTimes", 0);
                GameSettingDetail gameSettingDetail = new GameSettingDetail(mapId, checkTimes);
                arrGameSetting.add(gameSettingDetail);
            }

            MapSetting mapSetting = new MapSetting(categoryId, arrGameSetting);
            arrCategorySetting.add(mapSetting);
        }
    }

    /**
     * Only changes memory; storeData must run afterwards to keep the result. The score is set even
     * when no category matches. The map id is added once, so a repeat doesn't count again in
     * getTotalCompletedMap.
     */
    public void storeNewScore(Context mContext, int newScore, int categoryId, int mapId, Long timePlayed){
        // The returned early exit below ends the whole method, so only the first matching category
        // holding the map is updated.
        score = newScore;
        for (int i = 0; i < arrCategoryData.size(); i++){
            if (arrCategoryData.get(i).categoryId == categoryId){
                if (!arrCategoryData.get(i).getArrIds().contains(mapId)) {
                    arrCategoryData.get(i).getArrIds().add(mapId);
                }

                // An existing detail for the map keeps its playing time and only has its
                // completion time replaced. A new detail starts with playing time 0L.
                for (int j = 0; j < arrCategoryData.get(i).getArrGamePlayed().size(); j++){
                    if (arrCategoryData.get(i).getArrGamePlayed().get(j).getMapId() == mapId){
                        // timePlayed has no setter, so the outer class writes the inner class's
                        // private field directly, which Java allows.
                        arrCategoryData.get(i).getArrGamePlayed().get(j).timePlayed = timePlayed;
                        return;
                    }
                }

                arrCategoryData.get(i).getArrGamePlayed().add(new GamePlayedDetail(mapId, timePlayed));
            }
        }
    }

    /**
     * Same time update as storeNewScore, but it neither sets the score nor adds to the map id
     * list. A map timed only here therefore counts in neither isPlayedGame nor
     * getTotalCompletedMap.
     */
    public void storeNewTime(Context mContext, int categoryId, int mapId, Long timePlayed){
         for (int i = 0; i < arrCategoryData.size(); i++){
             if (arrCategoryData.get(i).categoryId == categoryId){
                 for (int j = 0; j < arrCategoryData.get(i).getArrGamePlayed().size(); j++){
                     if (arrCategoryData.get(i).getArrGamePlayed().get(j).getMapId() == mapId){
                         arrCategoryData.get(i).getArrGamePlayed().get(j).timePlayed = timePlayed;
                         return;
                     }
                 }

                 arrCategoryData.get(i).getArrGamePlayed().add(new GamePlayedDetail(mapId, timePlayed));
             }
         }
    }

    /**
     * Updates only the playing time. A detail created here gets completion time 0L, which
     * getTimeCompleted cannot tell apart from "never completed".
     */
    public void storePlayingTime(Context mContext, int categoryId, int mapId, Long timePlayingGame){
        for (int i = 0; i < arrCategoryData.size(); i++){
            if (arrCategoryData.get(i).categoryId == categoryId){
                for (int j = 0; j < arrCategoryData.get(i).getArrGamePlayed().size(); j++){
                    if (arrCategoryData.get(i).getArrGamePlayed().get(j).getMapId() == mapId){
                        arrCategoryData.get(i).getArrGamePlayed().get(j).setTimePlayingGame(timePlayingGame);
                        return;
                    }
                }

                GamePlayedDetail detail = new GamePlayedDetail(mapId, 0L);
                detail.setTimePlayingGame(timePlayingGame);
                arrCategoryData.get(i).getArrGamePlayed().add(detail);
            }
        }
    }

    /**
     * Returns 0L both for an unknown category or map and for a stored time of 0.
     */
    public Long getTimeCompleted(int categoryId, int mapId){
        for (int i = 0; i < arrCategoryData.size(); i++){
            if (arrCategoryData.get(i).categoryId == categoryId){
                for (int j = 0; j < arrCategoryData.get(i).getArrGamePlayed().size(); j++){
                    if (arrCategoryData.get(i).getArrGamePlayed().get(j).getMapId() == mapId){
                        return arrCategoryData.get(i).getArrGamePlayed().get(j).timePlayed;
                    }
                }
            }
        }

        return 0L;
    }

    /**
     * Reads the "playingTime" value; 0L when nothing matches.
     */
    public Long getTimePlaying(int categoryId, int mapId){
        for (int i = 0; i < arrCategoryData.size(); i++){
            if (arrCategoryData.get(i).categoryId == categoryId){
                for (int j = 0; j < arrCategoryData.get(i).getArrGamePlayed().size(); j++){
                    if (arrCategoryData.get(i).getArrGamePlayed().get(j).getMapId() == mapId){
                        return arrCategoryData.get(i).getArrGamePlayed().get(j).getTimePlayingGame();
                    }
                }
            }
        }

        return 0L;
    }

    /**
     * Checks the map id list, not the timing details, so only maps passed to storeNewScore or read
     * from "mapIds" count as played.
     */
    public boolean isPlayedGame(int categoryId, int mapId){
        for (int i = 0; i < arrCategoryData.size(); i++){
            if (arrCategoryData.get(i).categoryId == categoryId){
                for (int j = 0; j < arrCategoryData.get(i).getArrIds().size(); j++){
                    // The Integer from the list is unboxed against the int mapId, so this compares
                    // values rather than references.
                    if (arrCategoryData.get(i).getArrIds().get(j) == mapId){
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * The flag becomes true once setShowedPopupCompletedGame runs; an unknown category gives
     * false.
     */
    public boolean isShowPopupCompletedGame(int categoryId){
        for (int i = 0; i < arrCategoryData.size(); i++){
            if (arrCategoryData.get(i).categoryId == categoryId){
                return arrCategoryData.get(i).isShowPopupCompletedLevel;
            }
        }

        return false;
    }

    /**
     * With no early return, every entry with this categoryId is marked. The change is lost unless
     * storeData runs afterwards.
     */
    public void setShowedPopupCompletedGame(int categoryId){
        for (int i = 0; i < arrCategoryData.size(); i++){
            if (arrCategoryData.get(i).categoryId == categoryId){
                arrCategoryData.get(i).isShowPopupCompletedLevel = true;
            }
        }
    }

    /**
     * This counts entries in the map id list, which storeNewScore adds once per map.
     */
    public int getTotalCompletedMap(int categoryId){
        // Returns 0 for a category that isn't in the list.
        for (int i = 0; i < arrCategoryData.size(); i++){
            if (arrCategoryData.get(i).categoryId == categoryId){
                return arrCategoryData.get(i).getArrIds().size();
            }
        }
        return 0;
    }

    /**
     * Seeds categories 0 to 4 into an empty settings list, then the chained size checks add 5 and
     * 6. An empty list ends with seven entries; a five-entry list gains 5 and 6. A categoryId with
     * no entry after this is silently ignored, and like the other setters this only changes
     * memory.
     */
    public void setCheckTimes(int categoryId, int mapId ,int checkTimes){

        if (getArrCategorySetting().size() == 0){
            getArrCategorySetting().add(new MapSetting(0, new ArrayList<>()));
            getArrCategorySetting().add(new MapSetting(1, new ArrayList<>()));
            getArrCategorySetting().add(new MapSetting(2, new ArrayList<>()));
            getArrCategorySetting().add(new MapSetting(3, new ArrayList<>()));
            getArrCategorySetting().add(new MapSetting(4, new ArrayList<>()));
        }

        if (getArrCategorySetting().size() == 5){
            getArrCategorySetting().add(new MapSetting(5, new ArrayList<>()));
        }

        if (getArrCategorySetting().size() == 6){
            getArrCategorySetting().add(new MapSetting(6, new ArrayList<>()));
        }

        for (int i = 0; i < getArrCategorySetting().size(); i++){
            if (getArrCategorySetting().get(i).getCategoryId() == categoryId){
                for (int j = 0; j < getArrCategorySetting().get(i).getArrGameSetting().size(); j++){
                    if (getArrCategorySetting().get(i).getArrGameSetting().get(j).getMapId() == mapId){
                        // checkTimes has no setter, so the outer class assigns the private field
                        // directly.
                        getArrCategorySetting().get(i).getArrGameSetting().get(j).checkTimes = checkTimes;
                        return;
                    }
                }

                // The first setting for a map in this category is appended; the return stops any
                // later entry with the same categoryId from also receiving it.
                getArrCategorySetting().get(i).getArrGameSetting().add(new GameSettingDetail(mapId, checkTimes));
                return;
            }
        }
    }

    /**
     * Returns 0 when the category or map has no setting yet.
     */
    public int getCheckTimes(int categoryId, int mapId){
        for (int i = 0; i < getArrCategorySetting().size(); i++){
            if (getArrCategorySetting().get(i).getCategoryId() == categoryId){
                for (int j = 0; j < getArrCategorySetting().get(i).getArrGameSetting().size(); j++){
                    if (getArrCategorySetting().get(i).getArrGameSetting().get(j).getMapId() == mapId){
                        return getArrCategorySetting().get(i).getArrGameSetting().get(j).getCheckTimes();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * An inner (non-static) class, so instances are created through a UserEntity, as readData and
     * storeNewScore do. It keeps the lists it is given rather than copies, and the lookups above
     * mutate them in place.
     */
    public class MapPlayed{
        private boolean isShowPopupCompletedLevel;
        private int categoryId;
        private ArrayList<Integer> arrIds;
        private ArrayList<GamePlayedDetail> arrGamePlayed;

        public MapPlayed(int categoryId, boolean isShowPopupCompletedLevel, ArrayList<Integer> arrIds,  ArrayList<GamePlayedDetail> arrGamePlayed){
            this.categoryId = categoryId;
            this.isShowPopupCompletedLevel = isShowPopupCompletedLevel;
            this.arrIds = arrIds;
            this.arrGamePlayed = arrGamePlayed;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public boolean isShowPopupCompletedLevel() {
            return isShowPopupCompletedLevel;
        }

        public void setShowPopupCompletedLevel(boolean showPopupCompletedLevel) {
            isShowPopupCompletedLevel = showPopupCompletedLevel;
        }

        public ArrayList<GamePlayedDetail> getArrGamePlayed() {
            return arrGamePlayed;
        }

        public ArrayList<Integer> getArrIds() {
            return arrIds;
        }
    }

    /**
     * timePlayed is serialized as "time" and timePlayingGame as "playingTime".
     */
    public class GamePlayedDetail{
        private int mapId;
        private Long timePlayed;

        /**
         * Defaults to 0L so that details created by storeNewScore or storeNewTime serialize a
         * playing time without one ever being set.
         */
        private Long timePlayingGame = 0L;

        public GamePlayedDetail(int map, Long time){
            this.mapId = map;
            this.timePlayed = time;
        }

        public int getMapId() {
            return mapId;
        }

        public Long getTimePlayed() {
            return timePlayed;
        }

        public void setTimePlayingGame(Long timePlayingGame) {
            this.timePlayingGame = timePlayingGame;
        }

        public Long getTimePlayingGame() {
            return timePlayingGame;
        }
    }

    /**
     * Pairs a category id with its per-map check counts, serialized as "categoryId" and
     * "gameSetting".
     */
    public class MapSetting{
        private ArrayList<GameSettingDetail> arrGameSetting;
        private int categoryId;

        public MapSetting(int categoryId, ArrayList<GameSettingDetail> gameSettings) {
            this.categoryId = categoryId;
            this.arrGameSetting = gameSettings;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public ArrayList<GameSettingDetail> getArrGameSetting() {
            return arrGameSetting;
        }
    }

    /**
     * Holds one map's check count, serialized as "id" and "checkTimes"; setCheckTimes replaces the
     * count in place rather than adding a second entry.
     */
    public class GameSettingDetail{
        private int mapId;
        private int checkTimes;

        public GameSettingDetail(int mapId, int checkTimes){
            this.mapId = mapId;
            this.checkTimes = checkTimes;
        }

        public int getCheckTimes() {
            return checkTimes;
        }

        public int getMapId() {
            return mapId;
        }
    }
}
