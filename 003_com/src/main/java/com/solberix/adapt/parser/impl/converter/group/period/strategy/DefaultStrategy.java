/*
 * Handles any column combination that includes a DATE column, shifting that column with the given
 * period function; isLastTerm plays no part here.
 */
package com.solberix.adapt.parser.impl.converter.group.period.strategy;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * The general case: the date column itself is shifted by the period function, e.g.
 * "@same_period($0$, 6)" for the same day one year before.
 */
public class DefaultStrategy implements PeriodStrategy {

    @Override
    public boolean match(Map<BasicDisaggregateFunction, String> currentDate) {
        return currentDate.get(BasicDisaggregateFunction.DATE) != null;
    }

    @Override
    public RowExpression getOffsetDateRowExpression(RelationBuilder builder, final Map<BasicDisaggregateFunction, String> currentDate,
                                                    String function, int period, boolean isLastTerm) {
        final String date = currentDate.get(BasicDisaggregateFunction.DATE);
        // Repeats the match test so a call made without match first still fails with a clear
        // message instead of building a formula on a null column.
        if (date == null) {
            throw new UnsupportedOperationException("Unsupported period: Missing necessary time information or incorrect time information.");
        }
        Map<String, String> paras = new HashMap<>();
        paras.put("$0$", date);
        // Example: function "f", period -1 and DATE column "d" give the formula "f($0$, -1)" with
        // $0$ bound to "d".
        return builder.formula(function + "($0$, " + period + ")", paras);
    }
}
