/*
 * Picks a callback by the concrete projection class. There are seven kinds: the aggregate basic
 * function and formula, the disaggregate basic function, formula, field and case-when, and the
 * constant. Java makes every implementation define all seven methods, so adding a kind here forces
 * each visitor to handle it.
 */
package com.solberix.api.criterion.projection;

import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;

/**
 * One callback per basic projection kind.
 */
public interface ProjectionVisitor<T> {

    T visit(AggregateBasicFunctionProjection projection);

    T visit(AggregateFormulaProjection projection);

    T visit(DisaggregateBasicFunctionProjection projection);

    T visit(DisaggregateFormulaProjection projection);

    T visit(FieldProjection projection);

    T visit(ConstantProjection projection);

    T visit(CaseWhenProjection projection);
}
