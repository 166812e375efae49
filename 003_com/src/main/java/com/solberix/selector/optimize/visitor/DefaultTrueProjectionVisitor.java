/*
 * Projection visitor that answers true for each projection kind it handles and inspects nothing
 * about the projection it receives. It mirrors the always-false visitor: a subclass overrides just
 * the kinds it wants to reject and inherits true for every other kind.
 */
package com.solberix.selector.optimize.visitor;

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

public class DefaultTrueProjectionVisitor implements ExtendProjectionVisitor<Boolean> {
    @Override
    public Boolean visit(WindowProjection projection) {
        return true;
    }

    @Override
    public Boolean visit(DateFunctionProjection projection) {
        return true;
    }

    @Override
    public Boolean visit(AggregateBasicFunctionProjection projection) {
        return true;
    }

    @Override
    public Boolean visit(AggregateFormulaProjection projection) {
        return true;
    }

    @Override
    public Boolean visit(DisaggregateBasicFunctionProjection projection) {
        return true;
    }

    /**
     * A formula answers true here without its parameters being visited, so a formula over rejected
     * parts still passes unless a subclass overrides this method.
     */
    @Override
    public Boolean visit(DisaggregateFormulaProjection projection) {
        return true;
    }

    @Override
    public Boolean visit(FieldProjection projection) {
        return true;
    }

    @Override
    public Boolean visit(ConstantProjection projection) {
        return true;
    }

    /**
     * Case-when also answers true here without its branches being examined.
     */
    @Override
    public Boolean visit(CaseWhenProjection projection) {
        return true;
    }
}
