/*
 * Answers whether a single projection is itself an aggregate, for use by PolarsHelper.isAggregate.
 * Only the two aggregate projection types return true. A date function is judged by the projection
 * it wraps, and every other type returns false without visiting its children.
 */
package com.solberix.adapt.parser.impl.utils;

import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;

class IsAggregateVisitor implements ExtendProjectionVisitor<Boolean> {

    /**
     * Returns false without inspecting the window's contents, so a window projection alone never
     * marks a query as aggregate.
     */
    @Override
    public Boolean visit(WindowProjection windowProjection) {
        return false;
    }

    /**
     * Recurses into the wrapped projection, so a date function over a SUM counts as aggregate and
     * one over a plain field does not.
     */
    @Override
    public Boolean visit(DateFunctionProjection dateFunctionProjection) {
        return dateFunctionProjection.getProjection().accept(this);
    }

    @Override
    public Boolean visit(AggregateBasicFunctionProjection aggregateBasicFunctionProjection) {
        return true;
    }

    @Override
    public Boolean visit(AggregateFormulaProjection aggregateFormulaProjection) {
        return true;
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

    /**
     * Branch expressions are not visited, so a CASE WHEN that contains an aggregate still yields
     * false.
     */
    @Override
    public Boolean visit(CaseWhenProjection caseWhenProjection) {
        return false;
    }
}
