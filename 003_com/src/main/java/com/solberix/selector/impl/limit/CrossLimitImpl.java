/*
 * Holds separate limit and offset values for two axes, X and Y, each with its own list of grouping
 * column indexes. It implements Limit only as a type: the single-axis getLimit and getOffset
 * throw, so callers must use the X and Y getters instead.
 */
package com.solberix.selector.impl.limit;

import com.solberix.selector.api.limit.Limit;
import com.fr.stable.AssistUtils;

import java.util.List;

public class CrossLimitImpl implements Limit {
    private List<Integer> xGroups;
    private int xLimit;
    private int xOffset;
    private List<Integer> yGroups;
    private int yLimit;
    private int yOffset;

    public CrossLimitImpl(List<Integer> xGroups, int xLimit, int xOffset, List<Integer> yGroups, int yLimit, int yOffset) {
        // Both lists are kept as given, without copying, so later changes by the caller affect
        // equals and hashCode.
        this.xGroups = xGroups;
        this.xLimit = xLimit;
        this.xOffset = xOffset;
        this.yGroups = yGroups;
        this.yLimit = yLimit;
        this.yOffset = yOffset;
    }

    @Override
    public int getLimit() {
        // There is no single limit here, so any caller that reaches this through the Limit
        // interface gets UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOffset() {
        // Fails the same way as getLimit, since each axis has its own offset.
        throw new UnsupportedOperationException();
    }

    public List<Integer> getXGroups() {
        return xGroups;
    }

    public int getXLimit() {
        return xLimit;
    }

    public int getXOffset() {
        return xOffset;
    }

    public List<Integer> getYGroups() {
        return yGroups;
    }

    public int getYLimit() {
        return yLimit;
    }

    public int getYOffset() {
        return yOffset;
    }

    @Override
    public boolean equals(Object object) {
        // Equal only when all six fields match; the four int fields are compared first, before the
        // two group lists.
        return object instanceof CrossLimitImpl
                && xLimit == ((CrossLimitImpl) object).xLimit
                && xOffset == ((CrossLimitImpl) object).xOffset
                && yLimit == ((CrossLimitImpl) object).yLimit
                && yOffset == ((CrossLimitImpl) object).yOffset
                && AssistUtils.equals(xGroups, ((CrossLimitImpl) object).xGroups)
                && AssistUtils.equals(yGroups, ((CrossLimitImpl) object).yGroups);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, which keeps the two consistent for use
        // in hash maps.
        return AssistUtils.hashCode(xGroups, xLimit, xOffset, yGroups, yLimit, yOffset);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
