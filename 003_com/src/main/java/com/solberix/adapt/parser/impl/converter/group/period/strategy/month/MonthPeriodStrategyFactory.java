/*
 * Picks the month-level offset strategy for a date map by trying a fixed list in order and
 * returning the first whose match accepts the map, or a new DefaultStrategy when none does.
 */
package com.solberix.adapt.parser.impl.converter.group.period.strategy.month;

import com.solberix.adapt.parser.impl.converter.group.period.strategy.DefaultStrategy;
import com.solberix.adapt.parser.impl.converter.group.period.strategy.PeriodStrategy;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MonthPeriodStrategyFactory {
    /**
     * Order decides ties: a map with YEAR_MONTH always uses YearMonthStrategy, and with MONTH set,
     * YEAR_OF_DATE wins over YEAR, which wins over YEAR_SEASON.
     */
    private static List<PeriodStrategy> strategyList = new ArrayList<>();

    static {
        strategyList.add(new YearMonthStrategy());
        strategyList.add(new MonthYearOfDateStrategy());
        strategyList.add(new MonthYearStrategy());
        strategyList.add(new MonthYearSeasonStrategy());
    }

    public static PeriodStrategy getMonthPeriodStrategy(Map<BasicDisaggregateFunction, String> currentDate) {
        for (PeriodStrategy periodStrategy : strategyList) {
            if (periodStrategy.match(currentDate)) {
                return periodStrategy;
            }
        }
        return new DefaultStrategy();
    }
}
