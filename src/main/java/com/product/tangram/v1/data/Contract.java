/*
 * Preference key names shared across the app, plus a debug switch that is a compile-time constant.
 */
package com.product.tangram.v1.data;

public class Contract {
    public static final String PREF_CONFIG = "config";
    public static final String PREF_USER_INFO = "userinfo";
    public static final String PREF_RATED_GAME = "ratedgame";
    /**
     * Marks whether the one-time level-number migration in LevelConfigEntity.readData has already
     * run.
     */
    public static final String PREF_NEW_EASY_MODE_NUMBER = "applyneweasymodenumber";
    public static final String PREF_VOLUMN = "volumnonandoff";
    public static final String PREF_LANGUAGE = "language";
    public static final String PREF_SCORE = "score";

    public static final boolean DEBUG = false;
}
