/*
 * Collects the projections referenced by a list of conditions. It gives each top-level condition
 * its own ConditionExtractor, and all of them write into one internal list; an empty input list
 * throws.
 */
package com.solberix.adapt.polars.impl.write.visitor;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.projection.Projection;

import java.util.ArrayList;
import java.util.List;

public class ConditionsProjectionExtractor {
    private final List<Projection> projections;

    public ConditionsProjectionExtractor() {
        projections = new ArrayList<>();
    }

    public void convert(List<Condition> conditions) {
        if (conditions.size() <= 0) {
            throw new IllegalArgumentException();
        }
        conditions.forEach(condition -> condition.accept(new ConditionExtractor(projections)));
    }

    /**
     * Returns the live internal list, so a second convert call appends more entries to it.
     */
    public List<Projection> getProjections() {
        return projections;
    }
}
