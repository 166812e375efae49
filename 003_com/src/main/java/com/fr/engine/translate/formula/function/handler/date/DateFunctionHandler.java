/*
 * Enum of date formula functions translated to jOOQ fields; each constant pairs a key and a
 * minimum parameter count with a lambda or a private helper. handle checks the count and applies
 * the translator. Simple functions map straight to DSL calls, while DATESUBDATE, DATEDIF,
 * WEEKDATE, DATE and the days-of-period functions are built from dateAdd, JooqDates.trunc and
 * JooqDates.secondsBetween. Unit and first-day arguments are read only from constant Param values,
 * because the SQL shape is chosen while the expression is built.
 */
package com.fr.engine.translate.formula.function.handler.date;

import com.fr.engine.translate.formula.function.FunctionKey;
import com.fr.engine.translate.formula.function.handler.JooqDates;
import com.fr.engine.translate.formula.function.handler.JooqFunctionHandler;
import com.fr.engine.translate.formula.function.handler.JooqParams;

import java.util.List;
import java.util.function.Function;

import org.jooq.DatePart;
import org.jooq.Field;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;

import static com.fr.engine.translate.formula.function.handler.JooqParams.checkSize;
import static com.fr.engine.translate.formula.function.handler.JooqParams.date;
import static com.fr.engine.translate.formula.function.handler.JooqParams.integer;
import static com.fr.engine.translate.formula.function.handler.JooqParams.num;

/**
 * 日期函数
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public enum DateFunctionHandler implements JooqFunctionHandler {
    // Several constants below are compositions. DAYSOFMONTH goes to the month's first day, adds
    // one month, steps back one day and takes the day number, e.g. 30 for any date in April.
    // DAYSOFYEAR and DAYSOFQUARTER count the days from the period start to the next period start,
    // giving 365 or 366, and 90 to 92.
    YEAR("YEAR", 1, p -> DSL.year(date(p.get(0)))),
    QUARTER("QUARTER", 1, p -> DSL.quarter(date(p.get(0)))),
    MONTH("MONTH", 1, p -> DSL.month(date(p.get(0)))),
    /**
     * WEEK(日期, [一周的第一天, 1 为周一]): 一年中的第几周
     */
    WEEK("WEEK", 1, p -> DSL.weekConsideringWithFirstDay(p.get(0), firstDay(p))),
    /**
     * WEEKDAY(日期): 0 为周日, 1 到 6 为周一到周六
     */
    WEEKDAY("WEEKDAY", 1, p -> DSL.dayOfWeek(p.get(0), 1).mod(7)),
    DAY("DAY", 1, p -> DSL.day(date(p.get(0)))),
    HOUR("HOUR", 1, p -> DSL.hour(date(p.get(0)))),
    MINUTE("MINUTE", 1, p -> DSL.minute(date(p.get(0)))),
    SECOND("SECOND", 1, p -> DSL.second(date(p.get(0)))),
    TODAY("TODAY", 0, p -> DSL.currentDate()),
    NOW("NOW", 0, p -> DSL.currentTimestamp()),
    /**
     * DATE(年, 月, 日)
     */
    DATE("DATE", 3, p -> makeDate(p.get(0), p.get(1), p.get(2))),
    DATEDELTA("DATEDELTA", 2, p -> DSL.dateAdd(p.get(0), integer(p.get(1)), DatePart.DAY)),
    MONTHDELTA("MONTHDELTA", 2, p -> DSL.dateAdd(p.get(0), integer(p.get(1)), DatePart.MONTH)),
    YEARDELTA("YEARDELTA", 2, p -> DSL.dateAdd(p.get(0), integer(p.get(1)), DatePart.YEAR)),
    /**
     * DATESUBDATE(日期1, 日期2, [单位]): 日期1 减日期2, 按单位 s, m, h, d, w 取整, 其余单位按天; 空的日期取当前时间
     */
    DATESUBDATE("DATESUBDATE", 2, DateFunctionHandler::dateSubDate),
    /**
     * DATEDIF(开始, 结束, 单位): 按单位 Y, M, D, MD, YM, YD 相差的绝对值; 空的日期取当前时间
     */
    DATEDIF("DATEDIF", 3, DateFunctionHandler::dateDif),
    TOTIMESTAMP("TOTIMESTAMP", 1, p -> p.get(0).cast(SQLDataType.TIMESTAMP)),
    TODATE("TODATE", 1, p -> p.get(0).cast(SQLDataType.TIMESTAMP)),
    DAYSOFMONTH("DAYSOFMONTH", 1, p -> DSL.day(DSL.dateAdd(DSL.dateAdd(JooqDates.trunc(p.get(0), DatePart.MONTH), DSL.inline(1), DatePart.MONTH), DSL.inline(-1), DatePart.DAY))),
    DAYSOFYEAR("DAYSOFYEAR", 1, p -> DSL.dateDiff(DSL.dateAdd(JooqDates.trunc(p.get(0), DatePart.YEAR), DSL.inline(1), DatePart.YEAR).cast(SQLDataType.DATE),
            (Field) JooqDates.trunc(p.get(0), DatePart.YEAR).cast(SQLDataType.DATE))),
    DAYSOFQUARTER("DAYSOFQUARTER", 1, p -> DSL.dateDiff(
            DSL.dateAdd(quarterStart(p.get(0)), DSL.inline(3), DatePart.MONTH).cast(SQLDataType.DATE),
            quarterStart(p.get(0)).cast(SQLDataType.DATE))),
    /**
     * WEEKDATE(年, 月, 第几周, 周几): 周从周一开始, 第 1 周是含当月 1 日的那一周; 周几为 -1 时取该周最后一天
     */
    WEEKDATE("WEEKDATE", 4, DateFunctionHandler::weekDate);

    // Upper-cased name that JooqFunctionHandlers uses as the map key.
    private final FunctionKey functionKey;
    // Checked before the translator runs, which lets the lambdas read p.get(0) through
    // p.get(minParams - 1) without an index error.
    private final int minParams;
    private final Function<List<Field<?>>, Field<?>> translator;

    DateFunctionHandler(String name, int minParams, Function<List<Field<?>>, Field<?>> translator) {
        this.functionKey = FunctionKey.create(name);
        this.minParams = minParams;
        this.translator = translator;
    }

    @Override
    public FunctionKey getFunctionKey() {
        return functionKey;
    }

    @Override
    public Field<?> handle(List<Field<?>> params) {
        checkSize(functionKey.getName(), params, minParams);
        return translator.apply(params);
    }

    /**
     * 第二个参数给出一周的第一天时取其常量值, 否则为周一
     */
    private static int firstDay(List<Field<?>> params) {
        // A second argument that is not a constant, such as a column, is ignored and the week
        // starts on day 1; a constant 7 passes through as 7.
        if (params.size() > 1) {
            Object value = params.get(1) instanceof org.jooq.Param ? ((org.jooq.Param<?>) params.get(1)).getValue() : null;
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
        }
        return 1;
    }

    private static Field<?> dateSubDate(List<Field<?>> params) {
        // Read only from a non-null constant third argument and lower-cased, so 'H' and 'h' both
        // mean hours; a column or a missing unit means days.
        String unit = params.size() > 2 && params.get(2) instanceof org.jooq.Param && ((org.jooq.Param<?>) params.get(2)).getValue() != null
                ? String.valueOf(((org.jooq.Param<?>) params.get(2)).getValue()).toLowerCase() : "d";
        long seconds;
        // Seconds per unit; any unrecognised text, 'd' included, falls to the day length.
        switch (unit) {
            case "s":
                seconds = 1L;
                break;
            case "m":
                seconds = 60L;
                break;
            case "h":
                seconds = 3600L;
                break;
            case "w":
                seconds = 7 * 86400L;
                break;
            default:
                seconds = 86400L;
                break;
        }
        // coalesce puts the current timestamp in place of a null date before the difference is
        // taken.
        Field<?> left = DSL.coalesce(date(params.get(0)), (Field) DSL.currentTimestamp());
        Field<?> right = DSL.coalesce(date(params.get(1)), (Field) DSL.currentTimestamp());
        // The difference is left minus right, so a later first date gives a positive count.
        Field<Long> diff = JooqDates.secondsBetween(left, right);
        // Whole units toward zero: 90000 seconds in days is 90000 / 86400 = 1.04, truncated to 1,
        // and -90000 gives -1, not -2; for seconds no division is done.
        return seconds == 1L ? diff : JooqParams.truncate(diff.div(seconds)).cast(SQLDataType.BIGINT);
    }

    /**
     * 年月日拼成日期, 月和日超出范围时顺延
     */
    private static Field makeDate(Field<?> year, Field<?> month, Field<?> day) {
        // Starts from a fixed base date on the first of January, then adds the year, month and day
        // offsets in that order, so overflow rolls forward. Month 13 lands in January of the next
        // year, and day 0 gives the last day of the previous month.
        return DSL.dateAdd(DSL.dateAdd(DSL.dateAdd(DSL.inline(java.sql.Date.valueOf("2000-01-01")),
                num(year).sub(2000), DatePart.YEAR), num(month).sub(1), DatePart.MONTH), num(day).sub(1), DatePart.DAY);
    }

    private static Field<?> weekDate(List<Field<?>> p) {
        // Day 1 of the requested month, built with the same rolling rules as DATE.
        Field firstOfMonth = makeDate(p.get(0), p.get(1), DSL.inline(1));
        // Steps back to the Monday on or before that first day: with first day 1, Monday counts as
        // 1, so a month starting on Thursday (4) goes back 3 days.
        Field weekStart = DSL.dateSub(firstOfMonth, DSL.dayOfWeek(firstOfMonth, 1).minus(1), DatePart.DAY);
        Field<Number> week = num(p.get(3));
        // Offset from that Monday is (week - 1) * 7 plus (weekday - 1), or plus 6 when weekday is
        // -1. For example, week 2 and weekday 3 add 7 + 2 = 9 days, the Wednesday of the second
        // week.
        Field<Number> days = num(p.get(2)).sub(1).mul(7)
                .add(DSL.when(week.eq(num(DSL.inline(-1))), num(DSL.inline(6))).otherwise(week.sub(1)));
        return DSL.dateAdd(weekStart, days, DatePart.DAY);
    }

    private static Field<?> dateDif(List<Field<?>> p) {
        // Only a constant unit is recognised; a column unit gives null here, which String.valueOf
        // turns into 'null' and the default branch rejects.
        Object unit = p.get(2) instanceof org.jooq.Param ? ((org.jooq.Param<?>) p.get(2)).getValue() : null;
        Field<java.util.Date> first = DSL.coalesce(date(p.get(0)), (Field) DSL.currentTimestamp());
        Field<java.util.Date> second = DSL.coalesce(date(p.get(1)), (Field) DSL.currentTimestamp());
        Field<Integer> diff;
        // Case-sensitive match on upper-case codes, so 'y' is rejected.
        switch (String.valueOf(unit)) {
            case "Y":
                // Calendar-year difference only, ignoring month and day: late December to early
                // January of the next year counts as 1.
                diff = DSL.year(second).sub(DSL.year(first));
                break;
            case "M":
                // Months as year difference * 12 plus second month minus first month, e.g. month
                // 11 to month 2 of the next year gives 12 + 2 - 11 = 3.
                diff = DSL.year(second).sub(DSL.year(first)).mul(12).add(DSL.month(second)).sub(DSL.month(first));
                break;
            case "D":
                // Both sides are cast to DATE, so the time of day does not change the day count.
                diff = DSL.dateDiff((Field) second.cast(SQLDataType.DATE), (Field) first.cast(SQLDataType.DATE));
                break;
            case "MD":
                // Compares day-of-month numbers only, e.g. the 31st to the 5th gives |5 - 31| = 26
                // after abs.
                diff = DSL.day(second).sub(DSL.day(first));
                break;
            case "YM":
                diff = DSL.month(second).sub(DSL.month(first));
                break;
            case "YD":
                // Compares day-of-year numbers only, whatever the two years are.
                diff = DSL.extract(second, DatePart.DAY_OF_YEAR).sub(DSL.extract(first, DatePart.DAY_OF_YEAR));
                break;
            default:
                // Any other unit fails while the query is being built, not when it runs.
                throw new UnsupportedOperationException("DateDiff unit wrong");
        }
        // Absolute value, so swapping start and end gives the same result.
        return DSL.abs(diff);
    }

    private static Field quarterStart(Field<?> date) {
        // Moves the month start back by (month - 1) mod 3 months: month 5 gives 4 mod 3 = 1, so
        // the quarter starts at month 4.
        return DSL.dateAdd(JooqDates.trunc(date, DatePart.MONTH), DSL.month(date(date)).minus(1).mod(3).neg(), DatePart.MONTH);
    }
}
