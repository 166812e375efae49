/*
 * Supplies a projection visitor in which each visit method shown throws UnsupportedEngineException
 * with the same message. A subclass overrides only the projection kinds it can translate, and any
 * other kind handed to it fails at once instead of yielding a value.
 * ExtendPeriodDatePathTypeVisitor is such a subclass: it replaces just the DateFunctionProjection
 * and DisaggregateBasicFunctionProjection cases. It inherits the failing behaviour for window,
 * aggregate, formula, field, constant and case-when projections.
 */
package com.solberix.adapt.parser.impl.converter.group.period;

import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;

/**
 * 处理Extend逻辑的时候，只需要处理baseProjection即可
 *
 * @see com.solberix.impl.criterion.projection.extend.DateFunctionProjection
 */
public abstract class AbsExtendDateProjectionVisitor<T> implements ExtendProjectionVisitor<T> {

    @Override
    public T visit(WindowProjection windowProjection) {
        throw new UnsupportedEngineException("unsupported Projection");
    }

    /**
     * Fails by default, so a subclass that resolves date functions must override this; otherwise a
     * date function arriving here ends the translation with an exception.
     */
    @Override
    public T visit(DateFunctionProjection dateFunctionProjection) {
        throw new UnsupportedEngineException("unsupported Projection");
    }

    @Override
    public T visit(DisaggregateBasicFunctionProjection disaggregateBasicFunctionProjection) {
        throw new UnsupportedEngineException("unsupported Projection");
    }

    @Override
    public T visit(AggregateBasicFunctionProjection aggregateBasicFunctionProjection) {
        throw new UnsupportedEngineException("unsupported Projection");
    }

    @Override
    public T visit(AggregateFormulaProjection aggregateFormulaProjection) {
        throw new UnsupportedEngineException("unsupported Projection");
    }

    @Override
    public T visit(DisaggregateFormulaProjection disaggregateFormulaProjection) {
        throw new UnsupportedEngineException("unsupported Projection");
    }

    @Override
    public T visit(FieldProjection fieldProjection) {
        // Plain fields and constants are rejected too, so a subclass gets no fallback result for
        // non-date input unless it overrides these cases.
        throw new UnsupportedEngineException("unsupported Projection");
    }

    @Override
    public T visit(ConstantProjection constantProjection) {
        throw new UnsupportedEngineException("unsupported Projection");
    }

    @Override
    public T visit(CaseWhenProjection caseWhenProjection) {
        throw new UnsupportedEngineException("unsupported Projection");
    }
}
