/*
 * Float plane-geometry helpers: straight-line distance, interpolation and midpoint of two PointF
 * values, and rescaling a length by a width ratio.
 */
package com.product.tangram.v1.utils;

import android.graphics.PointF;

public class PointUtils {

    public static float getDistance(float x1, float y1, float x2, float y2){
        float x = x2 - x1;
        float y = y2 - y1;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Interpolates with ratio endPoint / startPoint: 10 and 4 give 0.4, a point 40% of the way
     * from one to two; a ratio above 1 lands beyond two.
     */
    public static PointF getPointBetweenTwoPointsByDistance(float startPoint, float endPoint, PointF one, PointF two){
        double ratio = endPoint / startPoint;

        float x = (float) ((one.x * (1 - ratio)) + (two.x * ratio));
        float y = (float) ((one.y * (1 - ratio)) + (two.y * ratio));

        return new PointF(x, y);
    }

    public static PointF getCenterPointBetweenTwoPoints(PointF one, PointF two){
        float x = (one.x + two.x) / 2;
        float y = (one.y + two.y) / 2;

        return new PointF(x, y);
    }

    /**
     * Width 1080 over 540 gives scale 2, so pointWidth 100 becomes 200.
     */
    public static float getScalePoint(int totalWidth, float totalWidthNow, float pointWidth) {
        float scale = totalWidth / totalWidthNow;
        return pointWidth * scale;
    }
}
