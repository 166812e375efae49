/*
 * Holds a range of group indexes to exclude and passes itself to a visitor through
 * visitNotBetween, which can read the clamped bounds back.
 */
package com.solberix.spider.filter.hungry;

public class NotBetweenContainer implements IndexContainer {

    private final int left;
    private final int right;
    private final int groupSize;

    public NotBetweenContainer(int left, int right, int groupSize) {
        this.left = left;
        this.right = right;
        this.groupSize = groupSize;
    }

    @Override
    public <T> T accept(IndexContainerVisitor<T> visitor) {
        return visitor.visitNotBetween(this);
    }

    // Bounds are clamped to the valid group index range [0, groupSize - 1].
    public int getMin() {
        return Math.max(0, left);
    }

    public int getMax() {
        // For example, left 7, right 10 and groupSize 5 give a min of 7 and a max of 4, so min can
        // exceed max.
        return Math.min(right, groupSize - 1);
    }
}
