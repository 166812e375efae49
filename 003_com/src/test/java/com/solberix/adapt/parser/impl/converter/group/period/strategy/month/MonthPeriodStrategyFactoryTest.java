/*
 * Exercises the factory that picks a month period-comparison strategy from a map of grouped date
 * functions to column names, and then the offset expression one strategy builds. A helper builds
 * those maps, and each assertion feeds the factory a different combination of functions.
 */
package com.solberix.adapt.parser.impl.converter.group.period.strategy.month;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.solberix.adapt.parser.impl.converter.group.period.strategy.DefaultStrategy;
import com.solberix.adapt.parser.impl.converter.group.period.strategy.PeriodStrategy;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Dashboard period comparison by month: the date parts grouped on choose how the earlier
 * period is found (a year-month column, or month with year, year-of-date or year-season), a
 * year-month column winning over the others; with only a plain date the date itself is shifted,
 * and with neither the comparison is refused.
 */
class MonthPeriodStrategyFactoryTest {

    /**
     * Maps each given function to "col_" plus its lower-cased enum name, so DATE maps to
     * "col_date". A function passed twice collapses into one entry of the EnumMap.
     */
    private static Map<BasicDisaggregateFunction, String> parts(BasicDisaggregateFunction... functions) {
        Map<BasicDisaggregateFunction, String> parts = new EnumMap<>(BasicDisaggregateFunction.class);
        for (BasicDisaggregateFunction function : functions) {
            parts.put(function, "col_" + function.name().toLowerCase());
        }
        return parts;
    }

    @Test
    void datePartsChooseTheStrategy() {
        // YEAR_MONTH sits alongside MONTH and YEAR, and the YearMonth strategy still comes back,
        // so it outranks the month-based strategies.
        assertInstanceOf(YearMonthStrategy.class, MonthPeriodStrategyFactory.getMonthPeriodStrategy(
                parts(BasicDisaggregateFunction.YEAR_MONTH, BasicDisaggregateFunction.MONTH, BasicDisaggregateFunction.YEAR)));
        // With MONTH, YEAR_OF_DATE and YEAR all present, YEAR_OF_DATE decides over plain YEAR.
        assertInstanceOf(MonthYearOfDateStrategy.class, MonthPeriodStrategyFactory.getMonthPeriodStrategy(
                parts(BasicDisaggregateFunction.MONTH, BasicDisaggregateFunction.YEAR_OF_DATE, BasicDisaggregateFunction.YEAR)));
        assertInstanceOf(MonthYearStrategy.class, MonthPeriodStrategyFactory.getMonthPeriodStrategy(
                parts(BasicDisaggregateFunction.MONTH, BasicDisaggregateFunction.YEAR)));
        assertInstanceOf(MonthYearSeasonStrategy.class, MonthPeriodStrategyFactory.getMonthPeriodStrategy(
                parts(BasicDisaggregateFunction.MONTH, BasicDisaggregateFunction.YEAR_SEASON)));
        // MONTH alone has no year part, so the factory falls back to the default strategy.
        assertInstanceOf(DefaultStrategy.class, MonthPeriodStrategyFactory.getMonthPeriodStrategy(
                parts(BasicDisaggregateFunction.MONTH)));
    }

    @Test
    void plainDateIsShiftedAndMissingDateRefused() {
        PeriodStrategy strategy = MonthPeriodStrategyFactory.getMonthPeriodStrategy(parts(BasicDisaggregateFunction.DATE));

        // The expected relation binds $0$ to col_date, the column the helper gave DATE, and writes
        // the period argument 6 into the formula text.
        assertEquals(RelationBuilder.create().formula("@same_period($0$, 6)", Collections.singletonMap("$0$", "col_date")),
                strategy.getOffsetDateRowExpression(RelationBuilder.create(), parts(BasicDisaggregateFunction.DATE), "@same_period", 6, false));
        // The default strategy chosen for MONTH alone has no date column to shift, so building its
        // offset expression throws.
        assertThrows(UnsupportedOperationException.class, () -> MonthPeriodStrategyFactory.getMonthPeriodStrategy(parts(BasicDisaggregateFunction.MONTH))
                .getOffsetDateRowExpression(RelationBuilder.create(), parts(BasicDisaggregateFunction.MONTH), "@same_period", 6, false));
    }
}
