/*
 * Base projection visitor that answers false for all seven projection kinds it overrides, so a
 * subclass need only override the kinds for which its check should be true. It holds no state.
 */
package com.solberix.direct.impl.hyper.procedure.multi;

import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;

/**
 * Declared abstract, so it is used only through a subclass; for example, a subclass that overrides
 * only the FieldProjection visit answers true for field projections and inherits false for the
 * other six kinds.
 */
public abstract class BaseFalseProjectionVisitor implements ProjectionVisitor<Boolean> {

    @Override
    public Boolean visit(AggregateBasicFunctionProjection aggregateBasicFunctionProjection) {
        return false;
    }

    @Override
    public Boolean visit(AggregateFormulaProjection aggregateFormulaProjection) {
        return false;
    }

    @Override
    public Boolean visit(DisaggregateBasicFunctionProjection disaggregateBasicFunctionProjection) {
        return false;
    }

    @Override
    public Boolean visit(DisaggregateFormulaProjection disaggregateFormulaProjection) {
        return false;
    }

    @Override
    public Boolean visit(FieldProjection fieldProjection) {
        return false;
    }

    @Override
    public Boolean visit(ConstantProjection constantProjection) {
        return false;
    }

    @Override
    public Boolean visit(CaseWhenProjection caseWhenProjection) {
        return false;
    }
}
