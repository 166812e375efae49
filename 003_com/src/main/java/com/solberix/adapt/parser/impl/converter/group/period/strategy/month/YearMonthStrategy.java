/*
 * Builds a month-of-year offset expression from one combined year-month value, matching any date
 * map where YEAR_MONTH is set.
 */
package com.solberix.adapt.parser.impl.converter.group.period.strategy.month;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.adapt.parser.impl.converter.group.period.strategy.PeriodStrategy;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * 年-月的组合
 */
public class YearMonthStrategy implements PeriodStrategy {




    @Override
    public boolean match(Map<BasicDisaggregateFunction, String> currentDate) {
        return currentDate.get(BasicDisaggregateFunction.YEAR_MONTH) != null;
    }

    @Override
    public RowExpression getOffsetDateRowExpression(RelationBuilder builder, final Map<BasicDisaggregateFunction, String> currentDate,String function, int period, boolean isLastTerm) {
        // Both arguments come from the single value bound to $0$: @extract_month supplies the
        // month and @extract_year the year, so one map entry is enough. period and isLastTerm are
        // unused.
        return builder.formula(function+"_month_of_year(@extract_month($0$), @extract_year($0$))", new HashMap<String, String>() {{
            put("$0$", currentDate.get(BasicDisaggregateFunction.YEAR_MONTH));
        }});
    }
}
