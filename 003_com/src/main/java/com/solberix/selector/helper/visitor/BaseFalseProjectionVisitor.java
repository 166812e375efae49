/*
 * Abstract projection visitor that answers false for each of the seven projection kinds shown,
 * aggregate and disaggregate alike, so subclasses override only the kinds that should yield true.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;

/**
 * Each method returns false for the given node without visiting nested projections.
 */
public abstract class BaseFalseProjectionVisitor implements ProjectionVisitor<Boolean> {
    /**
     * Aggregate projections answer false in the same way as disaggregate ones.
     */
    @Override
    public Boolean visit(AggregateBasicFunctionProjection projection) {
        return false;
    }

    @Override
    public Boolean visit(AggregateFormulaProjection projection) {
        return false;
    }

    @Override
    public Boolean visit(DisaggregateBasicFunctionProjection projection) {
        return false;
    }

    @Override
    public Boolean visit(DisaggregateFormulaProjection projection) {
        return false;
    }

    @Override
    public Boolean visit(FieldProjection projection) {
        return false;
    }

    @Override
    public Boolean visit(ConstantProjection projection) {
        return false;
    }

    /**
     * Case-when projections answer false as well; any branches they hold are not visited.
     */
    @Override
    public Boolean visit(CaseWhenProjection projection) {
        return false;
    }
}
