package com.solberix.adapt.parser.impl.converter.group.period;

import com.solberix.impl.operator.group.PeriodTimeLevel;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The finest date grouping of a period comparison: a day under a month is a day of the month, a
 * day under a week count is a weekday, even when a year is grouped on too.
 */
class TimeMeasureCollectorTest {

    private static PeriodValueDateGroupType lowest(PeriodTimeLevel... levels) {
        TimeMeasureCollector collector = new TimeMeasureCollector();
        for (PeriodTimeLevel level : levels) {
            collector.addTimeMeasure(level);
        }
        return collector.getLowPeriodValueDateGroupType();
    }

    @Test
    void dayTakesItsMeaningFromTheLevelAboveIt() {
        assertEquals(PeriodValueDateGroupType.DAY_OF_MONTH, lowest(PeriodTimeLevel.YEAR, PeriodTimeLevel.MONTH, PeriodTimeLevel.DAY));
        assertEquals(PeriodValueDateGroupType.WEEKDAY, lowest(PeriodTimeLevel.YEAR, PeriodTimeLevel.WEEK_COUNT, PeriodTimeLevel.DAY));
    }
}
