/*
 * Base visitor that returns null for each of the seven projection kinds in the basic visitor
 * interface. A subclass overrides only the kinds it cares about, and a caller must expect null
 * from every kind the subclass leaves alone. It implements only ProjectionVisitor, so window and
 * date-function projections from the extended visitor are not covered here.
 */
package com.solberix.impl.criterion.projection;

import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;

/**
 * Answers null for every projection kind; a subclass overrides the kinds it handles.
 */
public abstract class AbstractProjectionVisitor<T> implements ProjectionVisitor<T> {

    /**
     * Like every other default here, returns null.
     */
    @Override
    public T visit(AggregateBasicFunctionProjection projection) {
        return null;
    }

    @Override
    public T visit(AggregateFormulaProjection projection) {
        return null;
    }

    @Override
    public T visit(DisaggregateBasicFunctionProjection projection) {
        return null;
    }

    @Override
    public T visit(DisaggregateFormulaProjection projection) {
        return null;
    }

    @Override
    public T visit(FieldProjection projection) {
        return null;
    }

    @Override
    public T visit(ConstantProjection projection) {
        return null;
    }

    /**
     * Case-when projections also fall back to null unless a subclass overrides this method.
     */
    @Override
    public T visit(CaseWhenProjection projection) {
        return null;
    }
}
