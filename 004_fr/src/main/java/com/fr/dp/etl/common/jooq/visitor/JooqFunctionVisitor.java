/*
 * Maps each aggregate and date-part function kind to a jOOQ expression over the single field it
 * wraps. Most methods first ask JooqTranslateUtils.checkIllegalParameter whether the field is a
 * literal parameter that counts as null, and if so return a NULL literal instead of applying the
 * function. Date results are extracted parts, truncations that keep the date type, or strings
 * built by concatenation.
 */
package com.fr.dp.etl.common.jooq.visitor;

import com.solberix.config.platform.PlatformOptimizationManager;
import com.fr.cbb.engine.utils.TranslatorUtils;
import com.fr.dp.etl.common.jooq.utils.JooqTranslateUtils;

import java.sql.Date;

import org.jooq.DatePart;
import org.jooq.Field;
import org.jooq.Param;
import org.jooq.impl.DSL;

public class JooqFunctionVisitor implements FdlDateFunctionVisitor<Field>, FdlMetricFunctionVisitor<Field> {

    private static final int YEAR_OF_MONTH_DAY = 2020;

    protected final Field field;

    public JooqFunctionVisitor(final Field field) {
        this.field = field;
    }

    @Override
    public Field visitSum() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        return DSL.sum(field);
    }

    @Override
    public Field visitMax() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        return DSL.max(field);
    }

    @Override
    public Field visitMin() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        return DSL.min(field);
    }

    @Override
    public Field visitCount() {
        // Counting has no null-parameter guard, so the count expression is built for any field.
        return DSL.count(field);
    }

    @Override
    public Field visitDistinctCount() {
        // A literal parameter holding null gives the constant 0 rather than NULL; other values
        // flagged by the shared check are not tested here.
        if (field instanceof Param && ((Param) field).getValue() == null) {
            return DSL.val(0);
        }
        return DSL.countDistinct(field);
    }

    @Override
    public Field visitStandardDeviation() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        // This is the population standard deviation, which divides by the row count rather than by
        // count minus one; visitVariance also uses the population form.
        return DSL.stddevPop(field);
    }

    @Override
    public Field visitMedian() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        return DSL.median(field);
    }

    @Override
    public Field visitSumSquare() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        // Each value is squared before summing, so the values 1, 2 and 3 give 14.
        return DSL.sum(DSL.power(field, 2));
    }

    @Override
    public Field visitVariance() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        return DSL.varPop(field);
    }

    @Override
    public Field visitAvg() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        return DSL.avg(field);
    }

    @Override
    public Field visitStringAppend() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        // Distinct values are joined with a slash, and the joined text is cut to its first 100000
        // characters.
        return DSL.left(DSL.groupConcatDistinct(field).separator("/"), 100000);
    }

    @Override
    public Field visitPercentile(double p) {
        // The fraction p becomes a bound value, so 0.5 asks for the continuous median.
        Field fn = DSL.val(p);
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        return DSL.percentileCont(field,fn);
    }

    @Override
    public Field visitApproximateDistinctCount() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        return DSL.approximateCountDistinct(field);
    }

    @Override
    public Field visitFirst(boolean ignoreNulls) {
        return null;
    }

    @Override
    public Field visitLast(boolean ignoreNulls) {
        return null;
    }

    @Override
    public Field visitGrouping() {
        return null;
    }

    @Override
    public Field visitYear() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        return DSL.year(field);
    }

    @Override
    public Field visitYearOfDate() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        // Truncating to the year keeps a date value set to the start of its year, whereas
        // visitYear returns the year number.
        return DSL.trunc(field, DatePart.YEAR);
    }

    @Override
    public Field visitMonth() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        return DSL.month(field);
    }

    @Override
    public Field visitDate() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        // Truncating to the day and casting to java.sql.Date drops the time of day.
        return DSL.trunc(field, DatePart.DAY).cast(Date.class);
    }

    @Override
    public Field visitDay() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        return DSL.day(field);
    }

    @Override
    public Field visitMinute() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        return DSL.minute(field);
    }

    @Override
    public Field visitHour() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        return DSL.hour(field);
    }

    @Override
    public Field visitSecond() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        return DSL.second(field);
    }

    @Override
    public Field visitSeason() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        return DSL.quarter(field);
    }

    @Override
    public Field visitWeek() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        // This gives the day within the week, not the week of the year; visitWeekCount gives the
        // latter.
        return DSL.dayOfWeek(field);
    }

    @Override
    public Field visitWeekCount() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        // The first day of the week is read from the platform settings on every call, so the week
        // number follows whatever setting is current.
        return DSL.weekConsideringWithFirstDay(field,
                TranslatorUtils.weekToWeekConstant(PlatformOptimizationManager.INSTANCE.getFirstDayOfWeek()));
    }

    @Override
    public Field visitYearMonth() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        // In this plain SQL template, {0} is replaced by the wrapped field, and the pattern yields
        // a four-digit year, a dash and a two-digit month.
        String format = "date_format({0}, 'yyyy-MM')";
        return DSL.field(format, String.class, field);
    }

    @Override
    public Field visitDateHour() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        // Truncation keeps the date and time down to the hour and zeroes the smaller units; the
        // next two methods do the same at minute and second.
        return DSL.trunc(field, DatePart.HOUR);
    }

    @Override
    public Field visitDateHourMinute() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        return DSL.trunc(field, DatePart.MINUTE);
    }

    @Override
    public Field visitDateHourMinuteSecond() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        return DSL.trunc(field, DatePart.SECOND);
    }

    @Override
    public Field visitTimeStamp() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        return DSL.timestamp(field);
    }

    @Override
    public Field visitYearSeason() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        // The year and the quarter are cast to strings and joined with a dash, so a third-quarter
        // value yields its year followed by -3.
        return DSL.concat(
                DSL.extract(field, DatePart.YEAR).cast(String.class),
                DSL.val("-"),
                DSL.quarter(field).cast(String.class));
    }

    @Override
    public Field visitYearWeekCount() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        // Uses the same week-number rule as visitWeekCount, with the year and a dash in front.
        return DSL.concat(DSL.year(field), DSL.val("-"),
                DSL.weekConsideringWithFirstDay(field,
                        TranslatorUtils.weekToWeekConstant(PlatformOptimizationManager.INSTANCE.getFirstDayOfWeek())));
    }

    @Override
    public Field visitYearDay() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        return DSL.dayOfYear(field);
    }

    @Override
    public Field visitMonthDay() {
        if (JooqTranslateUtils.checkIllegalParameter(field)) {
            return DSL.val((Object) null);
        }
        // Month and day are not zero-padded, so month 3 with day 5 gives 3-5.
        return DSL.concat(DSL.extract(field, DatePart.MONTH).cast(String.class),
                DSL.val("-"),
                DSL.extract(field, DatePart.DAY).cast(String.class));
    }
}
