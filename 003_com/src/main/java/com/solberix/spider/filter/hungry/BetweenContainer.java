/*
 * Holds an inclusive range of group indexes and clamps it when read: with left -3, right 9 and
 * groupSize 5, getMin gives 0 and getMax gives 4.
 */
package com.solberix.spider.filter.hungry;

public class BetweenContainer implements IndexContainer {
    private final int left;
    private final int right;
    private final int groupSize;

    public BetweenContainer(int left, int right, int groupSize) {
        this.left = left;
        this.right = right;
        this.groupSize = groupSize;
    }

    @Override
    public <T> T accept(IndexContainerVisitor<T> visitor) {
        return visitor.visitBetween(this);
    }

    public int getMin() {
        return Math.max(0, left);
    }

    public int getMax() {
        return Math.min(right, groupSize - 1);
    }
}
