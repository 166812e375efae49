/*
 * Projection visitor base that sends every projection kind it handles to one abstract handler and
 * passes that handler's result straight back. A subclass only has to implement the single handler
 * to cover all kinds. It can then override individual visit methods for the kinds that need their
 * own treatment, while the rest keep going to the shared handler.
 */
package com.solberix.selector.optimize.visitor;

import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;

public abstract class DefaultHandleProjectionVisitor<T> implements ExtendProjectionVisitor<T> {

    @Override
    public T visit(WindowProjection projection) {
        return defaultHandle(projection);
    }

    @Override
    public T visit(DateFunctionProjection projection) {
        return defaultHandle(projection);
    }

    @Override
    public T visit(AggregateBasicFunctionProjection projection) {
        return defaultHandle(projection);
    }

    @Override
    public T visit(AggregateFormulaProjection projection) {
        return defaultHandle(projection);
    }

    @Override
    public T visit(DisaggregateBasicFunctionProjection projection) {
        return defaultHandle(projection);
    }

    @Override
    public T visit(DisaggregateFormulaProjection projection) {
        return defaultHandle(projection);
    }

    @Override
    public T visit(FieldProjection projection) {
        return defaultHandle(projection);
    }

    @Override
    public T visit(ConstantProjection projection) {
        return defaultHandle(projection);
    }

    @Override
    public T visit(CaseWhenProjection projection) {
        return defaultHandle(projection);
    }

    /**
     * Receives the projection typed only as the general interface, so an implementation that needs
     * the concrete kind must override the matching visit method instead of inspecting the
     * projection here.
     */
    public abstract T defaultHandle(Projection projection);

}
