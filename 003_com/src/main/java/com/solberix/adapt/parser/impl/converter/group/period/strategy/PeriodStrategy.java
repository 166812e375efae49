package com.solberix.adapt.parser.impl.converter.group.period.strategy;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;

import java.util.Map;

/**
 * Builds the expression of the date a period comparison (same period, previous period, last
 * term) looks up, for one combination of date group columns.
 */
public interface PeriodStrategy {

    /**
     * Whether the date columns present (function to column name) are the combination this
     * strategy handles.
     */
    boolean match(Map<BasicDisaggregateFunction, String> currentDate);

    RowExpression getOffsetDateRowExpression(RelationBuilder builder, Map<BasicDisaggregateFunction, String> currentDate,
                                             String function, int period, boolean isLastTerm);
}
