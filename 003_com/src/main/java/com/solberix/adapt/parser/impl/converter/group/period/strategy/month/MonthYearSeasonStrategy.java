/*
 * Builds a month-of-year offset expression when the date map holds a month and a year-season
 * value, passing the month unchanged and taking the year from the year-season value with
 * @extract_year.
 */
package com.solberix.adapt.parser.impl.converter.group.period.strategy.month;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.adapt.parser.impl.converter.group.period.strategy.PeriodStrategy;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * 月,年-季度的组合
 */
public class MonthYearSeasonStrategy implements PeriodStrategy {
    @Override
    public boolean match(Map<BasicDisaggregateFunction, String> currentDate) {
        return  currentDate.get(BasicDisaggregateFunction.MONTH) != null &&  currentDate.get(BasicDisaggregateFunction.YEAR_SEASON) != null;
    }

    @Override
    public RowExpression getOffsetDateRowExpression(RelationBuilder builder, final Map<BasicDisaggregateFunction, String> currentDate,String function, int period, boolean isLastTerm) {
        // The function name is prefixed to '_month_of_year', so '@previous_period' becomes
        // '@previous_period_month_of_year'. period and isLastTerm are ignored, so the same map and
        // function always yield the same formula.
        return  builder.formula(function+"_month_of_year($0$, @extract_year($1$))", new HashMap<String, String>() {{
            put("$0$", currentDate.get(BasicDisaggregateFunction.MONTH));
            put("$1$", currentDate.get(BasicDisaggregateFunction.YEAR_SEASON));
        }});
    }
}
