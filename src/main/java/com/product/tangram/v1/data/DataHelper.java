/*
 * Supplies a shape puzzle's data from JSON held in string constants, and keeps the player's
 * progress in one shared static UserEntity. The outline methods parse a category's questions and
 * scale each vertex to the canvas through PointUtils.getScalePoint. They then shift the shape so
 * its smallest x and y become 0. getArrPieces does the same for each piece, adds extra vertices
 * along edges based on the shortest distinct edge length, and builds Piece objects with a random
 * start rotation. Every progress method first calls initData, which loads userEntity from storage
 * once, and the writing ones call storeData right after their change.
 */
package com.product.tangram.v1.data;

import android.content.Context;
import android.graphics.PointF;

import com.product.tangram.v1.components.pieces.Piece;
import com.product.tangram.v1.models.BoxStatusEntity;
import com.product.tangram.v1.models.QuestionEntity;
import com.product.tangram.v1.models.UserEntity;
import com.product.tangram.v1.utils.JSONUtils;
import com.product.tangram.v1.utils.PointUtils;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the shared user entity and helpers that build the default user,
 * configuration and piece JSON objects.
 *
 * Static helpers that turn box and piece config JSON into canvas points, and read and write
 * per-question progress through userEntity.
 */
public class DataHelper {
    /**
     * Null until initData first runs, then reused for the rest of the process, so stored data is
     * read only once. Writes made through it reach storage only where a method calls storeData.
     * Being public and static, any code can replace it, and the next initData call then keeps
     * whatever was assigned.
     */
    public static UserEntity userEntity;

    /**
     * Builds the default user record: score 0 and one mapPlayed entry for each category id 0 to 6,
     * each with an empty mapIds list and the popup flag false. If parsing failed, the stack trace
     * is printed and null is returned.
     */
    public static JSONObject getUserInfoObject() {
        String info = "{\"score\":0,\"mapPlayed\":[{\"categoryId\":0,\"mapIds\":[],\"isShowPopupCompletedLevel\":false},{\"categoryId\":1,\"mapIds\":[],\"isShowPopupCompletedLevel\":false},{\"categoryId\":2,\"mapIds\":[],\"isShowPopupCompletedLevel\":false},{\"categoryId\":3,\"mapIds\":[],\"isShowPopupCompletedLevel\":false},{\"categoryId\":4,\"mapIds\":[],\"isShowPopupCompletedLevel\":false},{\"categoryId\":5,\"mapIds\":[],\"isShowPopupCompletedLevel\":false},{\"categoryId\":6,\"mapIds\":[],\"isShowPopupCompletedLevel\":false}]}";
        JSONObject obj = null;
        try {
            obj = new JSONObject(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Levels 0 and 5 share one config and levels 1 and 6 share another, so each of the seven ids 0
     * to 6 gets a parsed object. As in the other getters, a parse failure is printed and turned
     * into null rather than thrown.
     */
    public static JSONObject getConfigObject(int level) {
        // an unknown level leaves the string empty, which fails to parse and yields null
        String config = "";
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
        JSONObject obj = null;
        try {
            obj = new JSONObject(config);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Each piece carries color, startRotate, startX, startY and a closed polygon in points.
     * getArrPieces, the only caller here, reads just points, startX and startY. The id picks the
     * piece set for one category, in the same units as that category's question points.
     */
    private static JSONObject getPieceObject(int id) {
        // an unknown id leaves the string empty, which fails to parse and yields null
        String data = "";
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
        JSONObject obj = null;
        try {
            obj = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Returns the puzzles of a category id from 0 to 6 as {"questions":[...]}. A puzzle's
     * gameCode is its index in the list, and its points outline the union of that category's
     * pieces from getPieceObject, in the same design units.
     */
    public static JSONObject getQuestionObject(int boxId) {
        // an unknown id leaves the string empty, which fails to parse and yields null
        String questions = "";
        // Each question holds two widths. getConfigTotalWidth reads totalWidthFromCustomerInPixel,
        // while getAllArrPointResult reads the larger totalWidthFromCustomerInPixelViewSmall; for
        // category 0, gameCode 0 these are 3100 and 8400. getNextGame walks the list and reads
        // gameCode.
        switch (boxId) {
            case 0:
                questions = "{\"questions\":[{\"categoryId\":0,\"gameCode\":0,\"totalWidthFromCustomerInPixel\":3100,\"totalWidthFromCustomerInPixelViewSmall\":8400,\"allowRotate\":45,\"difference\":60,\"difficultyLevel\":5,\"difficultyLevelEasyMode\":2.5,\"score\":50,\"isSpecial\":false,\"removeLine\":[],\"points\":[{\"x\":0, \"y\":0}, {\"x\":1417.32, \"y\":0}, {\"x\":1417.32, \"y\":472.44}, {\"x\":944.88, \"y\":472.44}, {\"x\":944.88, \"y\":1417.32}, {\"x\":472.44, \"y\":1417.32}, {\"x\":472.44, \"y\":472.44}, {\"x\":0, \"y\":472.44}]},{\"categoryId\":0,\"gameCode\":1,\"totalWidthFromCustomerInPixel\":4200,\"totalWidthFromCustomerInPixelViewSmall\":11200,\"allowRotate\":45,\"difference\":60,\"difficultyLevel\":5.5,\"difficultyLevelEasyMode\":3,\"score\":55,\"isSpecial\":false,\"removeLine\":[],\"points\":[{\"x\":472.44, \"y\":0}, {\"x\":1417.32, \"y\":0}, {\"x\":1417.32, \"y\":472.44}, {\"x\":944.88, \"y\":472.44}, {\"x\":944.88, \"y\":1417.32}, {\"x\":472.44, \"y\":1889.76}, {\"x\":472.44, \"y\":472.44}, {\"x\":0, \"y\":472.44}]}]}";
                break;
            case 1:
                questions = "{\"questions\":[{\"categoryId\":1,\"gameCode\":0,\"totalWidthFromCustomerInPixel\":2500,\"totalWidthFromCustomerInPixelViewSmall\":6800,\"allowRotate\":45,\"difference\":60,\"difficultyLevel\":2,\"difficultyLevelEasyMode\":1,\"score\":20,\"isSpecial\":false,\"removeLine\":[],\"points\":[{\"x\":0, \"y\":0}, {\"x\":1140.57, \"y\":0}, {\"x\":1140.57, \"y\":472.44}, {\"x\":0, \"y\":472.44}]},{\"categoryId\":1,\"gameCode\":1,\"totalWidthFromCustomerInPixel\":3600,\"totalWidthFromCustomerInPixelViewSmall\":9600,\"allowRotate\":45,\"difference\":60,\"difficultyLevel\":2.5,\"difficultyLevelEasyMode\":1.5,\"score\":25,\"isSpecial\":false,\"removeLine\":[],\"points\":[{\"x\":472.44, \"y\":0}, {\"x\":1140.57, \"y\":0}, {\"x\":1613.01, \"y\":472.44}, {\"x\":0, \"y\":472.44}]}]}";
                break;
            case 2:
                questions = "{\"questions\":[{\"categoryId\":2,\"gameCode\":0,\"totalWidthFromCustomerInPixel\":2500,\"totalWidthFromCustomerInPixelViewSmall\":6800,\"allowRotate\":45,\"difference\":60,\"difficultyLevel\":4,\"difficultyLevelEasyMode\":2,\"score\":40,\"isSpecial\":false,\"removeLine\":[],\"points\":[{\"x\":0, \"y\":0}, {\"x\":1140.57, \"y\":0}, {\"x\":1140.57, \"y\":944.88}, {\"x\":0, \"y\":944.88}]},{\"categoryId\":2,\"gameCode\":1,\"totalWidthFromCustomerInPixel\":3600,\"totalWidthFromCustomerInPixelViewSmall\":9600,\"allowRotate\":45,\"difference\":60,\"difficultyLevel\":4.5,\"difficultyLevelEasyMode\":2.5,\"score\":45,\"isSpecial\":false,\"removeLine\":[],\"points\":[{\"x\":0, \"y\":0}, {\"x\":1613.01, \"y\":0}, {\"x\":1140.57, \"y\":472.44}, {\"x\":1140.57, \"y\":944.88}, {\"x\":472.44, \"y\":944.88}, {\"x\":0, \"y\":472.44}]}]}";
                break;
            case 3:
                questions = "{\"questions\":[{\"categoryId\":3,\"gameCode\":0,\"totalWidthFromCustomerInPixel\":2100,\"totalWidthFromCustomerInPixelViewSmall\":5600,\"allowRotate\":45,\"difference\":60,\"difficultyLevel\":6,\"difficultyLevelEasyMode\":3,\"score\":60,\"isSpecial\":false,\"removeLine\":[],\"points\":[{\"x\":0, \"y\":0}, {\"x\":944.88, \"y\":0}, {\"x\":944.88, \"y\":944.88}, {\"x\":0, \"y\":944.88}]},{\"categoryId\":3,\"gameCode\":1,\"totalWidthFromCustomerInPixel\":3100,\"totalWidthFromCustomerInPixelViewSmall\":8400,\"allowRotate\":45,\"difference\":60,\"difficultyLevel\":6.5,\"difficultyLevelEasyMode\":3.5,\"score\":65,\"isSpecial\":false,\"removeLine\":[],\"points\":[{\"x\":0, \"y\":0}, {\"x\":944.88, \"y\":0}, {\"x\":944.88, \"y\":472.44}, {\"x\":1417.32, \"y\":472.44}, {\"x\":1417.32, \"y\":944.88}, {\"x\":472.44, \"y\":944.88}, {\"x\":472.44, \"y\":472.44}, {\"x\":0, \"y\":472.44}]}]}";
                break;
            case 4:
                questions = "{\"questions\":[{\"categoryId\":4,\"gameCode\":0,\"totalWidthFromCustomerInPixel\":3100,\"totalWidthFromCustomerInPixelViewSmall\":8400,\"allowRotate\":45,\"difference\":60,\"difficultyLevel\":8,\"difficultyLevelEasyMode\":4,\"score\":80,\"isSpecial\":false,\"removeLine\":[],\"points\":[{\"x\":0, \"y\":0}, {\"x\":1417.32, \"y\":0}, {\"x\":1417.32, \"y\":944.88}, {\"x\":0, \"y\":944.88}]},{\"categoryId\":4,\"gameCode\":1,\"totalWidthFromCustomerInPixel\":4200,\"totalWidthFromCustomerInPixelViewSmall\":11200,\"allowRotate\":45,\"difference\":60,\"difficultyLevel\":8.5,\"difficultyLevelEasyMode\":4.5,\"score\":85,\"isSpecial\":false,\"removeLine\":[],\"points\":[{\"x\":0, \"y\":0}, {\"x\":1417.32, \"y\":0}, {\"x\":1417.32, \"y\":472.44}, {\"x\":1889.76, \"y\":472.44}, {\"x\":1889.76, \"y\":944.88}, {\"x\":472.44, \"y\":944.88}, {\"x\":472.44, \"y\":472.44}, {\"x\":0, \"y\":472.44}]}]}";
                break;
            case 5:
                questions = "{\"questions\":[{\"categoryId\":5,\"gameCode\":0,\"totalWidthFromCustomerInPixel\":4200,\"totalWidthFromCustomerInPixelViewSmall\":11200,\"allowRotate\":45,\"difference\":60,\"difficultyLevel\":7,\"difficultyLevelEasyMode\":3.5,\"score\":70,\"isSpecial\":false,\"removeLine\":[],\"points\":[{\"x\":0, \"y\":0}, {\"x\":1889.76, \"y\":0}, {\"x\":1889.76, \"y\":472.44}, {\"x\":944.88, \"y\":472.44}, {\"x\":944.88, \"y\":1417.32}, {\"x\":472.44, \"y\":1417.32}, {\"x\":472.44, \"y\":472.44}, {\"x\":0, \"y\":472.44}]},{\"categoryId\":5,\"gameCode\":1,\"totalWidthFromCustomerInPixel\":4200,\"totalWidthFromCustomerInPixelViewSmall\":11200,\"allowRotate\":45,\"difference\":60,\"difficultyLevel\":7.5,\"difficultyLevelEasyMode\":4,\"score\":75,\"isSpecial\":false,\"removeLine\":[],\"points\":[{\"x\":472.44, \"y\":0}, {\"x\":1889.76, \"y\":0}, {\"x\":1889.76, \"y\":472.44}, {\"x\":944.88, \"y\":472.44}, {\"x\":944.88, \"y\":1417.32}, {\"x\":472.44, \"y\":1889.76}, {\"x\":472.44, \"y\":472.44}, {\"x\":0, \"y\":472.44}]}]}";
                break;
            case 6:
                questions = "{\"questions\":[{\"categoryId\":6,\"gameCode\":0,\"totalWidthFromCustomerInPixel\":3100,\"totalWidthFromCustomerInPixelViewSmall\":8400,\"allowRotate\":45,\"difference\":60,\"difficultyLevel\":1,\"difficultyLevelEasyMode\":0.5,\"score\":10,\"isSpecial\":false,\"removeLine\":[],\"points\":[{\"x\":0, \"y\":0}, {\"x\":1417.32, \"y\":0}, {\"x\":1417.32, \"y\":472.44}, {\"x\":0, \"y\":472.44}]},{\"categoryId\":6,\"gameCode\":1,\"totalWidthFromCustomerInPixel\":4200,\"totalWidthFromCustomerInPixelViewSmall\":11200,\"allowRotate\":45,\"difference\":60,\"difficultyLevel\":1.5,\"difficultyLevelEasyMode\":1,\"score\":15,\"isSpecial\":false,\"removeLine\":[],\"points\":[{\"x\":472.44, \"y\":0}, {\"x\":1417.32, \"y\":0}, {\"x\":1889.76, \"y\":472.44}, {\"x\":0, \"y\":472.44}]}]}";
                break;
        }
        JSONObject obj = null;
        try {
            obj = new JSONObject(questions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }


    /**
     * Get array point result to draw outline result
     *
     * @param canvasSize: width, height canvas
     * @param json:       config json
     */
    public static ArrayList<PointF> getArrPointResult(int canvasSize, float totalWidth, JSONObject json) {
        // Used for a single question object, such as the one from getObjectQuestion. The caller
        // picks totalWidth, the design width that getScalePoint maps onto canvasSize, and it must
        // be the same value the pieces are scaled with for the two to line up.
        ArrayList<PointF> pointArr = new ArrayList<>();
        JSONArray pointsArr = JSONUtils.getArrayFromKey(json, "points");
        // Total width include start point <==> totalWidth pixel on device
        for (int i = 0; i < pointsArr.length(); i++) {
            JSONObject object = JSONUtils.getObjectFromArrayById(pointsArr, i);
            // Coordinates are read as ints, so fractional design values such as 1417.32 lose their
            // fraction before scaling.
            int xFromCustomer = JSONUtils.getIntFromKey(object, "x", 0);
            int yFromCustomer = JSONUtils.getIntFromKey(object, "y", 0);

            float x = PointUtils.getScalePoint(canvasSize, totalWidth, xFromCustomer);
            float y = PointUtils.getScalePoint(canvasSize, totalWidth, yFromCustomer);
            //  ------------- big --------------- small -------------------- point ----------
            //  --------  totalWidth ------ canvasWidth ------ PointPercent -----------------

            pointArr.add(new PointF(x, y));
        }

        // Starting both minimums at Integer.MAX_VALUE means the first point always replaces them.
        // With no points the list stays empty and the shift below does nothing.
        float smallestX = 1F * Integer.MAX_VALUE;
        float smallestY = 1F * Integer.MAX_VALUE;
        for (PointF p : pointArr) {
            if (smallestX > p.x) {
                smallestX = p.x;
            }

            if (smallestY > p.y) {
                smallestY = p.y;
            }
        }

        // to move set left of result equal 0
        for (PointF p : pointArr) {
            // Both the coordinate and the minimum are cut to int before subtracting, so every
            // result is a whole number and the left and top edges land exactly on 0. For example,
            // x 12.7 with smallestX 3.4 becomes 12 - 3 = 9. The outline is moved, not resized.
            p.x = (int) p.x - (int) smallestX;
            p.y = (int) p.y - (int) smallestY;
        }
        return pointArr;
    }


    /**
     * Returns the question at array position questionId, which equals its gameCode in the shown
     * data. An unknown boxId gives null before any array lookup. What an out-of-range position
     * gives depends on JSONUtils.getObjectFromArrayById.
     */
    public static JSONObject getObjectQuestion(int boxId, int questionId) {
        JSONObject configQuestionObject = getQuestionObject(boxId); // config json
        if (configQuestionObject == null) {
            return null;
        }

        JSONArray arrObj = JSONUtils.getArrayFromKey(configQuestionObject, "questions"); // array question
        return JSONUtils.getObjectFromArrayById(arrObj, questionId);  // config object json
    }

    /**
     * Returns 0 for an unknown boxId. Unlike the int reads used for points, the width is read as a
     * double, so a fractional width would survive. For box 1, question 1 the result is 3600.
     */
    public static float getConfigTotalWidth(int boxId, int questionId) {
        JSONObject configQuestionObject = getQuestionObject(boxId); // config json
        if (configQuestionObject == null) {
            return 0;
        }

        JSONArray arrObj = JSONUtils.getArrayFromKey(configQuestionObject, "questions"); // array question
        return (float) JSONUtils.getDoubleFromKey(JSONUtils.getObjectFromArrayById(arrObj, questionId),
                "totalWidthFromCustomerInPixel", 0);
    }

    /**
     * 1. return array result to draw canvas
     * 2. Scale result in canvas
     * 3. return array status result
     */

    public static ArrayList<QuestionEntity> getAllArrPointResult(Context context, int canvasSize, int boxId) {
        // Does the same scaling and shifting as getArrPointResult, but for every question of the
        // box at once. It also attaches each question's completion flag and best time. An unknown
        // boxId gives an empty list rather than null.
        JSONObject configQuestionObject = getQuestionObject(boxId); // config json
        if (configQuestionObject == null) {
            return new ArrayList<>();
        }
        JSONArray arrQuestion = JSONUtils.getArrayFromKey(configQuestionObject, "questions"); // array question
        ArrayList<QuestionEntity> allPointResult = new ArrayList<>(); // result return

        boolean isPlayedGame;
        for (int i = 0; i < arrQuestion.length(); i++) {
            ArrayList<PointF> pointArr = new ArrayList<>();
            JSONObject question = JSONUtils.getObjectFromArrayById(arrQuestion, i);

            // The small-view width is read as an int and widened to float. It replaces the width
            // getConfigTotalWidth returns, so the same outline is mapped against a wider design
            // width (8400 instead of 3100 for category 0, gameCode 0).
            float totalWidth = JSONUtils.getIntFromKey(question, "totalWidthFromCustomerInPixelViewSmall", 0);
            int categoryId = JSONUtils.getIntFromKey(question, "categoryId", 0);
            int gameCode = JSONUtils.getIntFromKey(question, "gameCode", 0);

            JSONArray pointsArr = JSONUtils.getArrayFromKey(question, "points");
            for (int j = 0; j < pointsArr.length(); j++) {
                JSONObject object = JSONUtils.getObjectFromArrayById(pointsArr, j);
                int xFromCustomer = JSONUtils.getIntFromKey(object, "x", 0);
                int yFromCustomer = JSONUtils.getIntFromKey(object, "y", 0);

                float x = PointUtils.getScalePoint(canvasSize, totalWidth, xFromCustomer);
                float y = PointUtils.getScalePoint(canvasSize, totalWidth, yFromCustomer);

                pointArr.add(new PointF(x, y));
            }

            float smallestX = 1F * Integer.MAX_VALUE;
            float smallestY = 1F * Integer.MAX_VALUE;
            for (PointF p : pointArr) {
                if (smallestX > p.x) {
                    smallestX = p.x;
                }

                if (smallestY > p.y) {
                    smallestY = p.y;
                }
            }

            // to move set left of result equal 0
            for (PointF p : pointArr) {
                // Same whole-number shift as in getArrPointResult, so each outline's bounding box
                // starts at 0,0.
                p.x = (int) p.x - (int) smallestX;
                p.y = (int) p.y - (int) smallestY;
            }

            // Progress is looked up by the categoryId and gameCode stored inside the question, not
            // by the boxId argument; in the shown data these agree. Both calls go through
            // initData, so the first outline list built also loads the stored user data.
            isPlayedGame = isCompletedMap(context, categoryId, gameCode);
            Long timeCompleted = DataHelper.getTimeCompleted(context, categoryId, gameCode);
            allPointResult.add(new QuestionEntity(pointArr, isPlayedGame, timeCompleted));
        } // end for loop

        return allPointResult;
    }


    public static BoxStatusEntity getBoxStatus(Context context, int boxId) {
        // initData runs before the boxId check, so even an unknown box loads the stored user data.
        initData(context);
        JSONObject configJson = getQuestionObject(boxId);

        if (configJson == null) {
            // Question count first, completed count second, matching the normal return below; an
            // unknown box reports 0 of 0.
            return new BoxStatusEntity(0, 0);
        }

        JSONArray arrObj = JSONUtils.getArrayFromKey(configJson, "questions"); // array question
        // The completed count comes from userEntity, while the total comes from the question list,
        // so the two come from different sources and are not checked against each other.
        int totalCompletedMap = userEntity.getTotalCompletedMap(boxId);

        return new BoxStatusEntity(arrObj.length(), totalCompletedMap);
    }


    /**
     * questionId is passed straight to userEntity.isPlayedGame; callers here pass a question's
     * gameCode.
     */
    public static boolean isCompletedMap(Context context, int boxId, int questionId) {
        initData(context);
        // get map status from stored user data
        return userEntity.isPlayedGame(boxId, questionId);
    }


    /**
     * set piece from piece json
     *
     * @param canvasSize: width, height canvas
     * @param maxWidth:   width from customer
     * @param pieceId:    index in list piece json
     * @return: ArrayList<Piece>
     */
    public static ArrayList<Piece> getArrPieces(Context context, int canvasSize, float maxWidth, int pieceId) {
        // Works in two passes. The first scales and normalises every piece and collects all of its
        // edge lengths. The second uses the shortest distinct length to add extra vertices along
        // longer edges, then builds one Piece per JSON entry with that piece's bounds and start
        // position.
        ArrayList<Piece> pieces = new ArrayList<>();
        // An unknown pieceId yields null here, and the method returns an empty list instead of
        // failing.
        JSONObject configJson = getPieceObject(pieceId);
        if (configJson == null) {
            return new ArrayList<>();
        }

        JSONArray arrPieceObject = JSONUtils.getArrayFromKey(configJson, "pieces");

        // to set pos start replace in point array
        ArrayList<ArrayList<PointF>> arrAllPiecePoint = new ArrayList<>();
        // Holds the lengths of every edge of every piece, including each closing edge from the
        // last vertex back to the first. Lengths are measured after each piece is shifted to the
        // origin.
        ArrayList<Float> listDis = new ArrayList<>();

        // get all pieces point
        for (int i = 0; i < arrPieceObject.length(); i++) {
            ArrayList<PointF> arrPointInPiece = new ArrayList<>();
            JSONObject pieceObject = JSONUtils.getObjectFromArrayById(arrPieceObject, i);
            JSONArray arrPieces = JSONUtils.getArrayFromKey(pieceObject, "points");
            for (int j = 0; j < arrPieces.length(); j++) {
                JSONObject point = JSONUtils.getObjectFromArrayById(arrPieces, j);
                // Read as ints like the outline points, so fractions are lost before scaling with
                // maxWidth. maxWidth must match the outline's width for pieces and outline to
                // share a scale.
                int xArray = JSONUtils.getIntFromKey(point, "x", 0);
                int yArray = JSONUtils.getIntFromKey(point, "y", 0);

                float x = PointUtils.getScalePoint(canvasSize, maxWidth, xArray);
                float y = PointUtils.getScalePoint(canvasSize, maxWidth, yArray);
                //  ------------- big --------------- small ----------------- point ---------
                //  --------  totalWidth ------canvasSize --------------PointPercent ----------

                arrPointInPiece.add(new PointF(x, y));
            }

            // need scale by small piece
            PointF largestP = new PointF(0, 0);
            // The minimum is taken per piece, so each piece is shifted to its own origin,
            // independent of where it sits in the design.
            float smallestX = 1F * Integer.MAX_VALUE;
            float smallestY = 1F * Integer.MAX_VALUE;
            for (PointF p : arrPointInPiece) {
                if (smallestX > p.x) {
                    smallestX = p.x;
                }

                if (smallestY > p.y) {
                    smallestY = p.y;
                }
            }

            for (PointF p : arrPointInPiece) {
                // After the int cut, every coordinate is a whole number of at least 0; the
                // smallest x and smallest y both become 0.
                p.x = (int) p.x - (int) smallestX;  // must cast float to int
                p.y = (int) p.y - (int) smallestY;

                if (largestP.x < p.x) {
                    largestP.x = p.x;
                }
                if (largestP.y < p.y) {
                    largestP.y = p.y;
                }
            }

            // A polygon with n vertices adds n lengths; the ternary wraps the last vertex to index
            // 0 so the closing edge is counted. A triangle adds 3.
            for (int j = 0; j < arrPointInPiece.size(); j++) {
                PointF p1 = arrPointInPiece.get(j);
                PointF p2 = arrPointInPiece.get(j == arrPointInPiece.size() - 1 ? 0 : j + 1);
                // point divisione piece
                listDis.add(PointUtils.getDistance(p1.x, p1.y, p2.x, p2.y));
            }

            // The same shifted point lists are reused and grown in place by the second pass.
            arrAllPiecePoint.add(arrPointInPiece);
        }

        // The threshold is 10 design units mapped through the same scale as the points. It serves
        // both as the tolerance for merging similar lengths and as the remainder an edge must
        // exceed before it gets extra points.
        float minDisPoint2Point = PointUtils.getScalePoint(canvasSize,
                maxWidth, 10F); // need to no delete boundPath point

        // Thinning keeps the first of any group of close lengths, so the minimum found next can be
        // up to the tolerance above the true shortest edge. For example, [45, 40] with tolerance
        // 10 becomes [45], and smallest is 45.
        thinDistList(listDis, minDisPoint2Point);

        // find smallest point base then we divider another points
        float smallest = getMinDis(listDis);

        for (int i = 0; i < arrAllPiecePoint.size(); i++) {
            ArrayList<PointF> arrPointInPiece = arrAllPiecePoint.get(i);

            // All points are at least 0 after the shift, so starting at 0,0 leaves largestP as the
            // bounding width and height. Inserted points lie between two vertices and never widen
            // those bounds. The result is passed to Piece as its size.
            PointF largestP = new PointF();
            for (int j = 0; j < arrPointInPiece.size(); j++) {
                // add a new point to half

                if (largestP.x < arrPointInPiece.get(j).x) {
                    largestP.x = arrPointInPiece.get(j).x;
                }
                if (largestP.y < arrPointInPiece.get(j).y) {
                    largestP.y = arrPointInPiece.get(j).y;
                }

                PointF p1 = arrPointInPiece.get(j);
                // The list grows as points are inserted, so size() is read each time. The last
                // vertex still pairs with index 0, and the closing edge can be split too.
                PointF p2 = arrPointInPiece.get(j == arrPointInPiece.size() - 1 ? 0 : j + 1);

                // point divisione piece
                float distance = PointUtils.getDistance(p1.x, p1.y, p2.x, p2.y);

                // Tests the remainder after removing whole multiples of smallest. With smallest 40
                // and a threshold of 5, an edge of 95 leaves 15 and is split, while an edge of 80
                // leaves 0 and is not. An edge as long as smallest always leaves 0, so the
                // shortest edges are never split.
                if (distance % smallest > minDisPoint2Point) {
                    // The midpoint goes right after p1, and j steps onto it so the loop does not
                    // treat the half-edge as a new edge.
                    arrPointInPiece.add(j + 1, new PointF(p1.x + (p2.x - p1.x) / 2, p1.y + (p2.y - p1.y) / 2));
                    j += 1;

                    // With 95 and 40 the ratio is 2.375, so two more points are added around the
                    // midpoint. At 80 the remainder test above already fails, so this branch is
                    // not reached.
                    float ratio = distance / smallest;
                    // at least, get 1: default
                    if (ratio > 2) {
                        // get a point Start between a line
                        PointF aPointStart = PointUtils.getPointBetweenTwoPointsByDistance(distance, smallest, p1, p2);
                        // Inserted at the midpoint's index, pushing the midpoint one place on, so
                        // the order becomes p1, aPointStart, midpoint.
                        arrPointInPiece.add(j, new PointF(aPointStart.x, aPointStart.y));
                        j += 1;

                        // get b point end between a line
                        PointF bPointEnd = PointUtils.getPointBetweenTwoPointsByDistance(distance, smallest, p2, p1);
                        // j now points past the midpoint, so bPointEnd lands between the midpoint
                        // and p2. The edge ends up as p1, aPointStart, midpoint, bPointEnd, p2,
                        // and the loop's own j++ moves on to p2.
                        j += 1;
                        arrPointInPiece.add(j, new PointF(bPointEnd.x, bPointEnd.y));
                    }

                } // end if
            }// end for
            // Index i matches the piece whose points were just built, since both passes walk the
            // pieces in JSON order.
            JSONObject configPiece = JSONUtils.getObjectFromArrayById(arrPieceObject, i);
            // One of eight angles, 0 to 315 in steps of 45. startRotate from the JSON is not read,
            // so the start angle changes on every call.
            int degree = new Random().nextInt(8) * 45;

            // Unlike the point coordinates, the start position is read as a float, then mapped
            // with the same scale as the points.
            float startXFromJson = JSONUtils.getFloatFromKey(configPiece, "startX", 0F);
            float startX = PointUtils.getScalePoint(canvasSize, maxWidth, startXFromJson);
            //  ------------- big ------------------ small ------------ point ------------
            //  ---------  totalWidth -------- canvasSize ------ PointPercent ------------

            float startYFromJson = JSONUtils.getFloatFromKey(configPiece, "startY", 0F);
            float startY = PointUtils.getScalePoint(canvasSize, maxWidth, startYFromJson);
            //  ------------- big ------------------ small ------------ point ------------
            //  ---------  totalWidth -------- canvasSize ------ PointPercent ------------

            Piece piece = new Piece(context, largestP.x, largestP.y, startX, startY, degree, arrPointInPiece);
            pieces.add(piece);
        }

        return pieces;
    }


    /**
     * Linear scan for the smallest length; an empty list returns Float.MAX_VALUE.
     */
    private static float getMinDis(ArrayList<Float> listDis) {
        float min = Float.MAX_VALUE;
        for (int i = 0; i < listDis.size(); i++) {
            if (listDis.get(i) < min) {
                min = listDis.get(i);
            }
        } // -- end for get min distance from lines

        return min;
    }


    /**
     * remove distances that differ from an earlier one by less than the deviation
     *
     * @param listDis:      in there
     * @param tolerance: deviation of dis be happened
     */
    private static void thinDistList(ArrayList<Float> listDis, float tolerance) {
        int size = listDis.size();

        // Compares every remaining pair in order and edits the list in place. size is kept in step
        // with removals so the loops never read past the end.
        for (int a = 0; a < size; a++) {
            for (int b = a + 1; b < size; b++) {
                float dis = listDis.get(a) - listDis.get(b);
                float checkDis = listDis.get(b) - listDis.get(a);

                // Both differences are below the tolerance only when the two values are closer
                // than tolerance. The earlier entry is kept and the later one is dropped. For
                // example, [40, 45, 100] with tolerance 10 becomes [40, 100].
                if (dis < tolerance && checkDis < tolerance) {
                    // b is an int, so ArrayList.remove(int) removes by index, not by value.
                    listDis.remove(b);
                    size--;
                    // Stepping b back means the element that slid into position b is compared next
                    // and is not skipped.
                    b--;
                }
            }// --- end for 2
        }
    }

    /**
     * Returns whatever userEntity stores for this box and order. onUpdateTimeCompletedGame treats
     * a value of 0 as no time recorded yet.
     */
    public static Long getTimeCompleted(Context context, int boxId, int order) {
        initData(context);
        return userEntity.getTimeCompleted(boxId, order);
    }

    /**
     * Completed game and store it
     *
     * @param score:    total score after this game
     * @param boxId:    position of box
     * @param order:    order in box
     * @param duration: duration from starting playing
     */
    public static void onCompleteGame(Context context, int score, int boxId, int order, Long duration) {
        // The new score is stored in memory first and then persisted with storeData, so a crash
        // between the two calls loses only the disk copy.
        initData(context);
        userEntity.storeNewScore(context, score, boxId, order, duration);
        userEntity.storeData(context);
    }

    /**
     * Keeps the best (shortest) completion time. A stored 0 means none yet: stored 0 with 42 saves
     * 42, stored 30 with 42 keeps 30, and stored 50 with 42 saves 42. Nothing is written when the
     * time is kept.
     */
    public static void onUpdateTimeCompletedGame(Context context, int boxId, int order, Long duration) {
        initData(context);
        Long currDuration = userEntity.getTimeCompleted(boxId, order);
        if (currDuration == 0 || currDuration > duration) {
            userEntity.storeNewTime(context, boxId, order, duration);
            userEntity.storeData(context);
        }
    }


    /**
     * Reads the stored playing time for this box and order, loading user data first if needed.
     */
    public static Long getTimePlaying(Context context, int boxId, int order) {
        initData(context);
        return userEntity.getTimePlaying(boxId, order);
    }


    // Store playing time
    public static void onUpdateTimePlayingGame(Context context, int boxId, int order, Long duration) {
        // Unlike the completion time, the playing time is stored and persisted on every call,
        // whatever value it replaces.
        initData(context);
        userEntity.storePlayingTime(context, boxId, order, duration);
        userEntity.storeData(context);
    }


    /**
     * Reads the stored check count for this box and order, loading user data first if needed.
     */
    public static int getCheckTimes(Context context, int boxId, int order) {
        initData(context);
        return userEntity.getCheckTimes(boxId, order);
    }

    /**
     * Overwrites the count, not adds to it, and persists at once.
     */
    public static void setCheckTimes(Context context, int boxId, int order, int times) {
        initData(context);
        userEntity.setCheckTimes(boxId, order, times);
        userEntity.storeData(context);
    }

    /**
     * Picks the question to open after position index. Once the box's popup flag is set it simply
     * steps forward and wraps. Before that, it returns the first uncompleted gameCode after index,
     * then one before it. If none is left it sets the flag and returns -1. An unknown box also
     * returns -1.
     */
    public static int getNextGame(Context context, int boxId, int index) {
        JSONObject boxJson = getQuestionObject(boxId);
        if (boxJson == null) {
            return -1;
        }

        JSONArray arrObj = JSONUtils.getArrayFromKey(boxJson, "questions");

        // checking after user completed last Or just completed first Time
        boolean isPopupCompletedBox = isShowCompletedLevelPopup(context, boxId);
        // In this branch completion is ignored: with two questions, index 1 gives 0 and index 0
        // gives 1.
        if (isPopupCompletedBox) { // popup already shown
            if (index + 1 <= arrObj.length() - 1) {
                return index + 1;
            } else {
                return 0;
            }
        }

        // get next game
        for (int i = index + 1; i < arrObj.length(); i++) {
            JSONObject currGame = JSONUtils.getObjectFromArrayById(arrObj, i);
            int order = JSONUtils.getIntFromKey(currGame, "gameCode", 0);
            boolean isPlayed = isCompletedMap(context, boxId, order);
            if (!isPlayed) {
                return order;
            }
        }

        for (int i = 0; i < index; i++) {
            JSONObject currGame = JSONUtils.getObjectFromArrayById(arrObj, i);
            int order = JSONUtils.getIntFromKey(currGame, "gameCode", 0);
            boolean isPlayed = isCompletedMap(context, boxId, order);
            if (!isPlayed) {
                return order;
            }
        }

        // Every other question is completed, so the flag is set and persisted. Later calls for
        // this box take the wrapping branch above instead of reaching -1 again.
        setShowCompletedLevelPopup(context, boxId);
        return -1;
    }

    /**
     * Reads the box's popup flag from the shared userEntity; it stays false until
     * setShowCompletedLevelPopup runs.
     */
    public static boolean isShowCompletedLevelPopup(Context context, int boxId) {
        initData(context);
        return userEntity.isShowPopupCompletedGame(boxId);
    }

    /**
     * Sets the flag in memory and persists it; nothing here ever clears it again.
     */
    public static void setShowCompletedLevelPopup(Context context, int boxId) {
        initData(context);
        userEntity.setShowedPopupCompletedGame(boxId);
        userEntity.storeData(context);
    }

    /**
     * Creates and reads the entity only while the field is null, so stored data changed after the
     * first load is not picked up in this process.
     */
    private static void initData(Context context) {
        if (userEntity == null) {
            userEntity = new UserEntity();
            userEntity.readData(context);
        }
    }

}// end class
