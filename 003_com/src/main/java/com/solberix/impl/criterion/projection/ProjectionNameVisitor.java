/*
 * Like the field-name visitor, but the answer is an Optional and only the basic visitor kinds are
 * handled. Field projections give their name, and basic functions recurse into their operand.
 * Formulas, constants and case-when give empty. Callers get Optional.empty rather than null when
 * there is no name.
 */
package com.solberix.impl.criterion.projection;

import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;

import java.util.Optional;

/**
 * The name of the field a projection is built on: a field gives its name, a basic function the
 * name of its operand; formulas, constants and case-when give none.
 */
public class ProjectionNameVisitor implements ProjectionVisitor<Optional<String>> {

    /**
     * An aggregate basic function over a field gives that field's name; deeper nesting is unwound
     * the same way.
     */
    @Override
    public Optional<String> visit(AggregateBasicFunctionProjection projection) {
        return projection.getProjection().accept(this);
    }

    @Override
    public Optional<String> visit(AggregateFormulaProjection projection) {
        return Optional.empty();
    }

    @Override
    public Optional<String> visit(DisaggregateBasicFunctionProjection projection) {
        return projection.getProjection().accept(this);
    }

    @Override
    public Optional<String> visit(DisaggregateFormulaProjection projection) {
        return Optional.empty();
    }

    /**
     * A field whose name is null gives an empty Optional instead of throwing.
     */
    @Override
    public Optional<String> visit(FieldProjection projection) {
        return Optional.ofNullable(projection.getFieldName());
    }

    @Override
    public Optional<String> visit(ConstantProjection projection) {
        return Optional.empty();
    }

    /**
     * Unlike the field-name visitor, case-when gives empty here even when it has an operand.
     */
    @Override
    public Optional<String> visit(CaseWhenProjection projection) {
        return Optional.empty();
    }
}
