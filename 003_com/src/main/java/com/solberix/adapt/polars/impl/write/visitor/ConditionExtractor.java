/*
 * Walks a condition tree and appends to a caller-supplied list the projection of each leaf
 * condition. Combined conditions are descended into, and leaves are resolved through a fresh
 * FieldConditionNameExtractor.
 */
package com.solberix.adapt.polars.impl.write.visitor;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.condition.CombinedCondition;

import java.util.List;

public class ConditionExtractor implements ConditionVisitor<Void> {

    /**
     * Shared with the caller and changed in place, so it must be modifiable; duplicate projections
     * are kept.
     */
    private final List<Projection> projections;

    public ConditionExtractor(List<Projection> projections) {
        this.projections = projections;
    }

    @Override
    public Void visit(CombinedCondition parent) {
        List<Condition> conditions = parent.getConditions();
        // An empty combined condition is rejected rather than contributing nothing.
        if (conditions.size() <= 0) {
            throw new IllegalArgumentException();
        }
        // Passing this same visitor down sends every nested leaf's projection into the one list.
        conditions.forEach(condition -> condition.accept(ConditionExtractor.this));
        return null;
    }

    @Override
    public Void visit(SingleCondition condition) {
        projections.add(condition.accept((SingleConditionVisitor<Projection>) fieldCondition -> {
            return fieldCondition.accept(new FieldConditionNameExtractor());
        }));
        return null;
    }
}
