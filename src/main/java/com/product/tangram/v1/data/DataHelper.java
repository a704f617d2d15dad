package com.product.tangram.v1.data;

import com.product.tangram.v1.models.UserEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the shared user entity and helpers that build the default user,
 * configuration and piece JSON objects.
 */
public class DataHelper {
    // current user
    public static UserEntity userEntity;

    /**
     * Builds a fresh default progress object on each call, so callers can change it without
     * affecting later calls. Score starts at 0, and there is one mapPlayed entry for each
     * categoryId from 0 to 6, each with no played maps and the completed-level popup flag set to
     * false.
     */
    public static JSONObject getUserInfoObject() {
        String info = "{\"score\":0,\"mapPlayed\":[{\"categoryId\":0,\"mapIds\":[],\"isShowPopupCompletedLevel\":false},{\"categoryId\":1,\"mapIds\":[],\"isShowPopupCompletedLevel\":false},{\"categoryId\":2,\"mapIds\":[],\"isShowPopupCompletedLevel\":false},{\"categoryId\":3,\"mapIds\":[],\"isShowPopupCompletedLevel\":false},{\"categoryId\":4,\"mapIds\":[],\"isShowPopupCompletedLevel\":false},{\"categoryId\":5,\"mapIds\":[],\"isShowPopupCompletedLevel\":false},{\"categoryId\":6,\"mapIds\":[],\"isShowPopupCompletedLevel\":false}]}";
        // This stays null only if parsing fails. The exception is printed, not rethrown, so
        // callers must check for null.
        JSONObject obj = null;
        try {
            obj = new JSONObject(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Returns the board settings for a level. Levels 0 and 5 share one config, as do 1 and 6.
     * Rotator width always equals height, and moveToPointBetweenTwoPoints is 60 for every level,
     * so only size and totalMaps vary. For example, level 2 gives a 1300 by 1300 rotator and 48
     * maps.
     */
    public static JSONObject getConfigObject(int level) {
        // an unknown level leaves the string empty, which fails to parse and yields null
        String config = "";
        // Known levels are 0 to 6, the same range as the categoryId entries in getUserInfoObject.
        switch (level) {
            case 0:
            case 5:
                config = "{\"rotatorWidth\":1100,\"rotatorHeight\":1100,\"moveToPointBetweenTwoPoints\":60,\"totalMaps\":56}";
                break;
            case 1:
            case 6:
                config = "{\"rotatorWidth\":900,\"rotatorHeight\":900,\"moveToPointBetweenTwoPoints\":60,\"totalMaps\":34}";
                break;
            case 2:
                config = "{\"rotatorWidth\":1300,\"rotatorHeight\":1300,\"moveToPointBetweenTwoPoints\":60,\"totalMaps\":48}";
                break;
            case 3:
                config = "{\"rotatorWidth\":1100,\"rotatorHeight\":1100,\"moveToPointBetweenTwoPoints\":60,\"totalMaps\":55}";
                break;
            case 4:
                config = "{\"rotatorWidth\":1100,\"rotatorHeight\":1100,\"moveToPointBetweenTwoPoints\":60,\"totalMaps\":54}";
                break;
        }
        // Any parse failure returns null, and the error is only printed.
        JSONObject obj = null;
        try {
            obj = new JSONObject(config);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Returns the pieces for an id from 0 to 6. Every piece starts red, unrotated and at 20, 20,
     * so only its point list differs.
     */
    private static JSONObject getPieceObject(int id) {
        // an unknown id leaves the string empty, which fails to parse and yields null
        String data = "";
        // Point coordinates share no common origin or scale. Id 0 lies near x 21000, while id 1
        // spans roughly -51 to 756 on x. Many edges are about 472.44 long, for example 5197.13
        // minus 4724.69 in id 0.
        switch (id) {
            case 0:
                data = "{\"pieces\":[{\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":21658.8,\"y\":5197.13}, {\"x\":21186.4,\"y\":4724.69}, {\"x\":20713.9,\"y\":5197.13}, {\"x\":21186.4,\"y\":5197.13}, {\"x\":21186.4,\"y\":5669.57}]},{\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":21658.8,\"y\":5197.13}, {\"x\":22131.3,\"y\":5197.13}, {\"x\":21658.8,\"y\":4724.69}, {\"x\":21186.4,\"y\":4724.69}]},{\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":20713.9,\"y\":4724.69}, {\"x\":21186.4,\"y\":4724.69}, {\"x\":20713.9,\"y\":5197.13}]},{\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":22131.3,\"y\":5197.13}, {\"x\":22131.3,\"y\":4724.69}, {\"x\":21658.8,\"y\":4724.69}]},{\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":21658.8,\"y\":6142.01}, {\"x\":21658.8,\"y\":5197.13}, {\"x\":21186.4,\"y\":5669.57}, {\"x\":21186.4,\"y\":6142.01}]}]}";
                break;
            case 1:
                data = "{\"pieces\":[{\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":38.2672,\"y\":528.772}, {\"x\":511.067,\"y\":528.772}, {\"x\":372.588,\"y\":390.293}, {\"x\":706.908,\"y\":55.9736}, {\"x\":38.2684,\"y\":55.9736}]}, {\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":283.024,\"y\":7.16292}, {\"x\":755.825,\"y\":479.963}, {\"x\":87.0224,\"y\":479.8}, {\"x\":-51.2964,\"y\":341.482}]}, {\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":59.1,\"y\":59.1012}, {\"x\":531.9,\"y\":531.898}, {\"x\":531.9,\"y\":59.1012}]}]}";
                break;
            case 2:
                data = "{\"pieces\":[{\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":17099.5,\"y\":1965.16}, {\"x\":15958.9,\"y\":1965.16}, {\"x\":16431.4,\"y\":2437.61}, {\"x\":17099.5,\"y\":2437.61}]},{\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":15958.9,\"y\":2437.61}, {\"x\":15958.9,\"y\":1965.16}, {\"x\":16904.1,\"y\":2910.07}, {\"x\":16431.6,\"y\":2910.07}]},{\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":17099.5,\"y\":2437.62}, {\"x\":16431.4,\"y\":2437.61}, {\"x\":16904.1,\"y\":2910.07}, {\"x\":17099.5,\"y\":2910.07}]},{\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":16431.6,\"y\":2910.07}, {\"x\":15958.9,\"y\":2437.61}, {\"x\":15958.9,\"y\":2910.07}]}]}";
                break;
            case 3:
                data = "{\"pieces\":[{\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":3220.34,\"y\":918.668}, {\"x\":2747.9,\"y\":446.228}, {\"x\":2747.9,\"y\":918.668}]}, {\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":3034.45,\"y\":401.674}, {\"x\":3979.33,\"y\":401.674}, {\"x\":3979.33,\"y\":874.114}, {\"x\":3506.89,\"y\":874.114}]}, {\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":3188.97,\"y\":1062.99}, {\"x\":3327.35,\"y\":1201.36}, {\"x\":2993.28,\"y\":1535.43}, {\"x\":2716.53,\"y\":1535.43}, {\"x\":2716.53,\"y\":1062.99}]}, {\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":3946.52,\"y\":1065.88}, {\"x\":3474.08,\"y\":1065.88}, {\"x\":3612.46,\"y\":1204.26}, {\"x\":3278.39,\"y\":1538.32}, {\"x\":3946.52,\"y\":1538.32}]} ]}";
                break;
            case 4:
                data = "{\"pieces\":[{\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":5551.09,\"y\":354.325}, {\"x\":4133.79,\"y\":354.325}, {\"x\":4606.22,\"y\":826.758}, {\"x\":5551.09,\"y\":826.758}]}, {\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":4251.9,\"y\":826.755}, {\"x\":3779.47,\"y\":354.325}, {\"x\":3779.47,\"y\":826.755}]}, {\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":3543.25,\"y\":1417.3}, {\"x\":4015.68,\"y\":1417.3}, {\"x\":3877.31,\"y\":1278.93}, {\"x\":4211.37,\"y\":944.868}, {\"x\":3543.25,\"y\":944.868}]}, {\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":4488.12,\"y\":944.867}, {\"x\":4960.55,\"y\":1417.3}, {\"x\":4292.27,\"y\":1417.14}, {\"x\":4154.05,\"y\":1278.93}]}, {\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":4801.91,\"y\":944.869}, {\"x\":5551.09,\"y\":944.869}, {\"x\":5551.09,\"y\":1417.3}, {\"x\":5274.34,\"y\":1417.3}]}, ]}";
                break;
            case 5:
                data = "{\"pieces\":[{\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":1023.85,\"y\":1708.84}, {\"x\":1496.29,\"y\":2181.27}, {\"x\":1023.85,\"y\":2653.71}, {\"x\":1023.85,\"y\":2181.28}, {\"x\":551.421,\"y\":2181.28}]},{\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":1508.79,\"y\":2697.45}, {\"x\":1508.79,\"y\":2225.02}, {\"x\":1036.35,\"y\":2697.45}, {\"x\":1036.35,\"y\":3169.88}]},{\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":495.17,\"y\":1683.84}, {\"x\":967.604,\"y\":1683.84}, {\"x\":495.17,\"y\":2156.27}]},{\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":1515.73,\"y\":3698.57}, {\"x\":1515.72,\"y\":2753.71}, {\"x\":1043.29,\"y\":3226.14}, {\"x\":1043.29,\"y\":3698.57}]},{\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":2052.21,\"y\":1690.73}, {\"x\":1107.34,\"y\":1690.74}, {\"x\":1579.78,\"y\":2163.17}, {\"x\":2052.21,\"y\":2163.17}]}]}";
                break;
            case 6:
                data = "{\"pieces\":[{\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":1420.17,\"y\":892.288}, {\"x\":2365.05,\"y\":892.288}, {\"x\":1892.61,\"y\":419.848}, {\"x\":1420.17,\"y\":419.848}]}, {\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":2601.27,\"y\":419.848}, {\"x\":2128.83,\"y\":419.848}, {\"x\":2601.27,\"y\":892.288}, {\"x\":3073.71,\"y\":892.288}]}, {\"color\":\"#ff0000\",\"startRotate\":0,\"startX\":20,\"startY\":20,\"points\":[{\"x\":2848.39,\"y\":436.514}, {\"x\":3320.83,\"y\":908.954}, {\"x\":3320.83,\"y\":436.514}]}]}";
                break;
        }
        // Any parse failure returns null here too, as in the other builders.
        JSONObject obj = null;
        try {
            obj = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

}
