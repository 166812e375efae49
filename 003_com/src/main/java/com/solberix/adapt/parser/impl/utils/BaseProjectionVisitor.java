/*
 * Subclasses write three typeVisit overloads, one per supported projection kind; the visit
 * overrides forward to them and throw UnsupportedEngineException for the four other kinds, naming
 * the projection's class.
 */
package com.solberix.adapt.parser.impl.utils;

import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;

/**
 * A visitor for the basic projection kinds only: fields, basic row functions and basic
 * aggregates go to typeVisit; formulas, constants and case-when are rejected.
 */
public abstract class BaseProjectionVisitor<T> implements ProjectionVisitor<T> {

    public abstract T typeVisit(FieldProjection projection);

    public abstract T typeVisit(DisaggregateBasicFunctionProjection projection);

    public abstract T typeVisit(AggregateBasicFunctionProjection projection);

    /**
     * The projection's static type here picks the matching typeVisit overload at compile time, so
     * each supported visit reaches exactly one abstract method.
     */
    @Override
    public T visit(FieldProjection projection) {
        return typeVisit(projection);
    }

    @Override
    public T visit(DisaggregateBasicFunctionProjection projection) {
        return typeVisit(projection);
    }

    @Override
    public T visit(AggregateBasicFunctionProjection projection) {
        return typeVisit(projection);
    }

    @Override
    public T visit(AggregateFormulaProjection projection) {
        // The message is only the simple class name, e.g. "AggregateFormulaProjection"; these
        // methods are not final, so a subclass can override one to accept that kind.
        throw new UnsupportedEngineException(projection.getClass().getSimpleName());
    }

    @Override
    public T visit(DisaggregateFormulaProjection projection) {
        throw new UnsupportedEngineException(projection.getClass().getSimpleName());
    }

    @Override
    public T visit(ConstantProjection projection) {
        throw new UnsupportedEngineException(projection.getClass().getSimpleName());
    }

    @Override
    public T visit(CaseWhenProjection projection) {
        throw new UnsupportedEngineException(projection.getClass().getSimpleName());
    }
}
