/*
 * Builds a month-of-year offset expression when the date map holds a month and a year-of-date
 * value; the month is passed as is and the year is taken from the year-of-date value with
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
 * 月,年-月日 的组合
 */
public class MonthYearOfDateStrategy implements PeriodStrategy {
    @Override
    public boolean match(Map<BasicDisaggregateFunction, String> currentDate) {
        return  currentDate.get(BasicDisaggregateFunction.MONTH) != null &&  currentDate.get(BasicDisaggregateFunction.YEAR_OF_DATE) != null;
    }


    @Override
    public RowExpression getOffsetDateRowExpression(RelationBuilder builder, final Map<BasicDisaggregateFunction, String> currentDate,String function, int period, boolean isLastTerm) {
        // The formula name is function plus '_month_of_year', so '@same_period' gives
        // '@same_period_month_of_year(...)'; period and isLastTerm do not change the result.
        return builder.formula(function+"_month_of_year($0$, @extract_year($1$))", new HashMap<String, String>() {{
            put("$0$", currentDate.get(BasicDisaggregateFunction.MONTH));
            put("$1$", currentDate.get(BasicDisaggregateFunction.YEAR_OF_DATE));
        }});
    }
}
