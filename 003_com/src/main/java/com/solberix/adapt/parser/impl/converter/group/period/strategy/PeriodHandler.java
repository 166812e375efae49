package com.solberix.adapt.parser.impl.converter.group.period.strategy;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.adapt.parser.impl.converter.group.period.strategy.day.YearweekWeekdayStrategy;
import com.solberix.adapt.parser.impl.converter.group.period.strategy.month.MonthPeriodStrategyFactory;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;

import java.util.Map;

/**
 * Picks the period strategy for the date columns present and builds the offset date with it.
 */
public final class PeriodHandler {

    private static final PeriodStrategy YEAR_WEEK_WEEKDAY = new YearweekWeekdayStrategy();

    private PeriodHandler() {
    }

    /**
     * Month-level comparisons use the month strategies; day-level ones use the ISO year-week and
     * weekday strategy when those columns are present, otherwise the date column itself.
     */
    public static RowExpression getOffsetDateExpression(RelationBuilder builder, String function, int period,
                                                        Map<BasicDisaggregateFunction, String> currentDate,
                                                        boolean isLastTerm, boolean isMonth) {
        PeriodStrategy strategy;
        if (isMonth) {
            strategy = MonthPeriodStrategyFactory.getMonthPeriodStrategy(currentDate);
        } else if (YEAR_WEEK_WEEKDAY.match(currentDate)) {
            strategy = YEAR_WEEK_WEEKDAY;
        } else {
            strategy = new DefaultStrategy();
        }
        return strategy.getOffsetDateRowExpression(builder, currentDate, function, period, isLastTerm);
    }
}
