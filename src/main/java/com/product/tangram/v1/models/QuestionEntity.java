/*
 * Holds one puzzle's outline points together with its completion state and completion time, all
 * set by the constructor and only read afterwards; the getter returns the stored list itself.
 */
package com.product.tangram.v1.models;

import android.graphics.PointF;

import java.util.ArrayList;

public class QuestionEntity {

    private ArrayList<PointF> arrPoints = new ArrayList<>();
    private boolean isComplete;
    private Long timeCompleted;

    public QuestionEntity(ArrayList<PointF> arrPoints, boolean isComplete, Long timeCompleted) {
        this.arrPoints = arrPoints;
        this.isComplete = isComplete;
        this.timeCompleted = timeCompleted;
    }

    public ArrayList<PointF> getArrPoints() {
        return arrPoints;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public Long getTimeCompleted() {
        return timeCompleted;
    }
}
