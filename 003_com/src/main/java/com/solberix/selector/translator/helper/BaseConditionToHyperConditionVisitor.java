/*
 * Translates a criterion condition tree into selector conditions built with BaseDimRestrictions,
 * and the visitor holds no state. A combined condition is rebuilt by sending each child back
 * through this same visitor and joining the results with and or or. A single condition first has
 * its projection turned into a Dimension by DimensionFromProjectionVisitor. An anonymous
 * FieldConditionVisitor then maps each concrete condition type to the matching restriction factory
 * on that one dimension.
 */
package com.solberix.selector.translator.helper;

import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.condition.BetweenCondition;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.CompareAvgCondition;
import com.solberix.impl.criterion.condition.CompareCondition;
import com.solberix.impl.criterion.condition.FalseCondition;
import com.solberix.impl.criterion.condition.InCondition;
import com.solberix.impl.criterion.condition.NotBetweenCondition;
import com.solberix.impl.criterion.condition.NotInCondition;
import com.solberix.impl.criterion.condition.NotNullCondition;
import com.solberix.impl.criterion.condition.NullCondition;
import com.solberix.impl.criterion.condition.TopBottomNCondition;
import com.solberix.impl.criterion.condition.TrueCondition;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.Comparator;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.visitor.DimensionFromProjectionVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class BaseConditionToHyperConditionVisitor implements ConditionVisitor<Condition> {
    @Override
    public Condition visit(CombinedCondition condition) {
        // A null child list is treated as empty, so and or or receives an empty list instead of
        // failing. Each child goes back through this visitor, so nested combinations are
        // translated depth-first in their original order.
        List<Condition> collect = Optional.ofNullable(condition.getConditions()).orElse(new ArrayList<>())
                .stream().map(value -> value.accept(this)).collect(Collectors
                        .toList());
        // isAnd is checked before isOr. A combined condition that reports neither is rejected with
        // UnsupportedOperationException, not passed through.
        if (condition.isAnd()) {
            return BaseDimRestrictions.and(collect);
        } else if (condition.isOr()) {
            return BaseDimRestrictions.or(collect);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public Condition visit(SingleCondition singleCondition) {
        // The lambda receives the concrete condition from the single condition's own dispatch. The
        // lambda resolves that condition's projection before choosing a branch by condition type.
        return singleCondition.accept(condition -> {
            Projection projection = condition.getProjection();
            // The dimension is resolved once and captured by every branch below, so each
            // restriction built here targets the same dimension.
            final Dimension accept = projection.accept(new DimensionFromProjectionVisitor());
            return condition.accept(new FieldConditionVisitor<Condition>() {
                @Override
                public Condition visit(NullCondition condition) {
                    return BaseDimRestrictions.isNull(accept);
                }

                @Override
                public Condition visit(NotNullCondition condition) {
                    return BaseDimRestrictions.isNotNull(accept);
                }

                @Override
                public Condition visit(InCondition condition) {
                    return BaseDimRestrictions.in(accept, condition.getValues());
                }

                @Override
                public Condition visit(NotInCondition condition) {
                    return BaseDimRestrictions.notIn(accept, condition.getValues());
                }

                @Override
                public Condition visit(CompareCondition condition) {
                    // The criterion comparator is carried over through its value, looked up with
                    // Comparator.get, and the single compared value is passed unchanged.
                    return BaseDimRestrictions.compare(accept, Comparator.get(condition.getComparator().getValue()), condition.getValue());
                }

                @Override
                public Condition visit(CompareAvgCondition condition) {
                    // Unlike the plain compare branch, no operand value is passed here, only the
                    // dimension and the mapped comparator.
                    return BaseDimRestrictions.compareAvg(accept, Comparator.get(condition.getComparator().getValue()));
                }

                @Override
                public Condition visit(BetweenCondition condition) {
                    // The minimum and maximum are passed in that order, as read from the
                    // condition, with no check that the minimum is the smaller.
                    return BaseDimRestrictions.between(accept, condition.getMinValue(), condition.getMaxValue());
                }

                @Override
                public Condition visit(NotBetweenCondition condition) {
                    return BaseDimRestrictions.notBetween(accept, condition.getMinValue(), condition.getMaxValue());
                }

                @Override
                public Condition visit(TrueCondition condition) {
                    return BaseDimRestrictions.isTrue(accept);
                }

                @Override
                public Condition visit(FalseCondition condition) {
                    return BaseDimRestrictions.isFalse(accept);
                }

                @Override
                public Condition visit(TopBottomNCondition condition) {
                    // The last argument is fixed to true for every translated top or bottom N
                    // condition. N and the top flag come from the condition.
                    return BaseDimRestrictions.topOrBottomN(accept, condition.getN(), condition.isTop(), true);
                }

            });
        });
    }
}
