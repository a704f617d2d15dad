/*
 * Pair of map counts that cannot change after construction; the constructor takes the total first
 * and the completed count second.
 */
package com.product.tangram.v1.models;

public class BoxStatusEntity {

    private int completedMap;
    private int totalMap;

    public BoxStatusEntity(int totalMap, int completedMap) {
        this.totalMap = totalMap;
        this.completedMap = completedMap;
    }

    public int getCompletedMap() {
        return completedMap;
    }

    public int getTotalMap() {
        return totalMap;
    }
}
