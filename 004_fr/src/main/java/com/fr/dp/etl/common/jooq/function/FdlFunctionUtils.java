/*
 * Maps date-split and aggregate enum values onto jOOQ field expressions through
 * JooqFunctionVisitor. Each convert overload wraps the given field in a new visitor and uses a
 * switch to choose one visit method. For an unlisted constant the date overload returns null,
 * while the aggregate overload falls back to a sum.
 */
package com.fr.dp.etl.common.jooq.function;

import com.fr.dp.etl.common.jooq.visitor.FdlDateFunctionVisitor;
import com.fr.dp.etl.common.jooq.visitor.FdlMetricFunctionVisitor;
import com.fr.dp.etl.common.jooq.visitor.JooqFunctionVisitor;
import com.fr.dp.query.group.functions.DateDisaggregateFunction;
import com.fr.dp.query.group.functions.FixedAggregateFunction;

import org.jooq.Field;

public class FdlFunctionUtils {

    /**
     * Chooses the date expression for the given split. Example: QUARTER calls visitYearSeason,
     * which keeps the year, while QUARTER_ONLY calls visitSeason.
     */
    public static Field convert(Field field, DateDisaggregateFunction dateDisaggregateFunction) {
        FdlDateFunctionVisitor<Field> visitor = new JooqFunctionVisitor(field);
        switch (dateDisaggregateFunction) {
            case YEAR_MONTH_DAY:
                return visitor.visitDate();
            case YEAR_MONTH:
                return visitor.visitYearMonth();
            case YEAR_WEEK_COUNT:
                return visitor.visitYearWeekCount();
            case QUARTER:
                return visitor.visitYearSeason();
            case YEAR_ONLY:
                return visitor.visitYear();
            case QUARTER_ONLY:
                return visitor.visitSeason();
            case MONTH_ONLY:
                return visitor.visitMonth();
            case MONTH_DAY:
                return visitor.visitMonthDay();
            case WEEK_COUNT:
                return visitor.visitWeekCount();
            case WEEKDAY:
                return visitor.visitWeek();
            case DAY_ONLY:
                return visitor.visitDay();
            case HOUR:
                return visitor.visitHour();
            case SECOND:
                return visitor.visitSecond();
            case MINUTE:
                return visitor.visitMinute();
            case YEAR_MONTH_DAY_HOUR:
                return visitor.visitDateHour();
            case YEAR_MONTH_DAY_HOUR_MINUTE:
                return visitor.visitDateHourMinute();
            case YEAR_MONTH_DAY_HOUR_MINUTE_SECOND:
                return visitor.visitDateHourMinuteSecond();
            // Any constant not listed above yields null rather than an exception, so callers must
            // handle a null Field.
            default:
                return null;
        }
    }

    /**
     * Chooses the aggregate expression for the given function and always returns a visitor result,
     * never null.
     */
    public static Field convert(Field field, FixedAggregateFunction aggregateFunction) {
        FdlMetricFunctionVisitor<Field> visitor = new JooqFunctionVisitor(field);
        switch (aggregateFunction) {
            case AVG:
                return visitor.visitAvg();
            case MEDIAN:
                return visitor.visitMedian();
            case MAX:
            // LATEST_TIME shares MAX, and EARLIEST_TIME below shares MIN, because the latest time
            // is the largest value and the earliest is the smallest.
            case LATEST_TIME:
                return visitor.visitMax();
            case MIN:
            case EARLIEST_TIME:
                return visitor.visitMin();
            case STANDARD_DEVIATION:
                return visitor.visitStandardDeviation();
            case VARIANCE:
                return visitor.visitVariance();
            case DISTINCT_COUNT:
                return visitor.visitDistinctCount();
            case COUNT:
                return visitor.visitCount();
            case FIRST:
                // FIRST and LAST both pass false to the visitor.
                return visitor.visitFirst(false);
            case LAST:
                return visitor.visitLast(false);
            case APPEND:
                return visitor.visitStringAppend();
            default:
                // Every constant not listed above is summed, so a newly added constant becomes a
                // sum unless it gets its own case.
                return visitor.visitSum();
        }
    }
}
