/*
 * Answers every TargetProperty query with a fixed value: no metric, no expand criteria, no gist
 * summary, metric shown, and a freshly built expand map. It has no state, so every instance
 * compares equal to every other.
 */
package com.solberix.impl.bicriteria.bitargets.property;

import com.solberix.api.bicriteria.bitargets.property.TargetProperty;
import com.solberix.api.bicriteria.bitargets.property.TierTargetExpandIndexMap;

public class EmptyTargetProperty implements TargetProperty {
    private EmptyTargetProperty() {

    }

    @Override
    public boolean isMetric() {
        return false;
    }

    @Override
    public boolean isExpandCriteria() {
        return false;
    }

    @Override
    public boolean isGistSummary() {
        return false;
    }

    @Override
    public boolean isShowMetric() {
        return true;
    }

    @Override
    public TierTargetExpandIndexMap getExpandInfo() {
        // Builds a new map on each call, so a caller that changes the returned map does not affect
        // later calls.
        return new TierTargetExpandIndexMap();
    }

    public static TargetProperty getInstance() {
        // Returns a new object each time; equals and hashCode treat all of them alike.
        return new EmptyTargetProperty();
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof EmptyTargetProperty;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
