/*
 * Builds a month-of-year offset expression when the date map holds separate month and year values,
 * passing both straight into the formula with no extraction step.
 */
package com.solberix.adapt.parser.impl.converter.group.period.strategy.month;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.adapt.parser.impl.converter.group.period.strategy.PeriodStrategy;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * 月,年的组合
 */
public class MonthYearStrategy implements PeriodStrategy {
    @Override
    public boolean match(Map<BasicDisaggregateFunction, String> currentDate) {
        return  currentDate.get(BasicDisaggregateFunction.MONTH) != null &&  currentDate.get(BasicDisaggregateFunction.YEAR) != null;
    }

    @Override
    public RowExpression getOffsetDateRowExpression(RelationBuilder builder, final Map<BasicDisaggregateFunction, String> currentDate,String function, int period, boolean isLastTerm) {
        // Here $1$ is the raw YEAR value rather than an extracted one, so '@same_period' gives
        // '@same_period_month_of_year($0$, $1$)' with both values as given; period and isLastTerm
        // are unused.
        return builder.formula(function+"_month_of_year($0$, $1$)", new HashMap<String, String>() {{
            put("$0$", currentDate.get(BasicDisaggregateFunction.MONTH));
            put("$1$", currentDate.get(BasicDisaggregateFunction.YEAR));
        }});
    }
}
