/*
 * Resolves a single field condition to the projection it tests. Every visit method returns the
 * condition's own getProjection result unchanged, whatever the condition kind. The class keeps no
 * state, so ConditionExtractor can create a new instance for each leaf without side effects.
 */
package com.solberix.adapt.polars.impl.write.visitor;

import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.condition.BetweenCondition;
import com.solberix.impl.criterion.condition.CompareAvgCondition;
import com.solberix.impl.criterion.condition.CompareCondition;
import com.solberix.impl.criterion.condition.FalseCondition;
import com.solberix.impl.criterion.condition.InCondition;
import com.solberix.impl.criterion.condition.NotBetweenCondition;
import com.solberix.impl.criterion.condition.NotInCondition;
import com.solberix.impl.criterion.condition.NotNullCondition;
import com.solberix.impl.criterion.condition.NullCondition;
import com.solberix.impl.criterion.condition.TopBottomNCondition;
import com.solberix.impl.criterion.condition.TrueCondition;

public class FieldConditionNameExtractor implements FieldConditionVisitor<Projection> {

    @Override
    public Projection visit(NullCondition nullCondition) {
        return nullCondition.getProjection();
    }

    @Override
    public Projection visit(NotNullCondition notNullCondition) {
        return notNullCondition.getProjection();
    }

    @Override
    public Projection visit(InCondition inCondition) {
        return inCondition.getProjection();
    }

    @Override
    public Projection visit(NotInCondition notInCondition) {
        return notInCondition.getProjection();
    }

    @Override
    public Projection visit(CompareCondition compareCondition) {
        return compareCondition.getProjection();
    }

    /**
     * Nothing but the projection is read from the condition, here or in any other visit method.
     */
    @Override
    public Projection visit(CompareAvgCondition compareAvgCondition) {
        return compareAvgCondition.getProjection();
    }

    @Override
    public Projection visit(BetweenCondition betweenCondition) {
        return betweenCondition.getProjection();
    }

    /**
     * Negated kinds such as this one and NotInCondition yield the same projection as their
     * positive forms, so the collected list cannot tell them apart.
     */
    @Override
    public Projection visit(NotBetweenCondition notBetweenCondition) {
        return notBetweenCondition.getProjection();
    }

    /**
     * Constant conditions such as this one and FalseCondition still report their projection, so
     * they add an entry to the collected list like any other condition.
     */
    @Override
    public Projection visit(TrueCondition trueCondition) {
        return trueCondition.getProjection();
    }

    @Override
    public Projection visit(FalseCondition falseCondition) {
        return falseCondition.getProjection();
    }

    @Override
    public Projection visit(TopBottomNCondition topBottomNCondition) {
        return topBottomNCondition.getProjection();
    }
}
