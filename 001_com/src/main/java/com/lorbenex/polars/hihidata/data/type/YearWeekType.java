/*
 * Year-and-week type whose values ShortShortPair packs as the year followed by the week number,
 * with Monday as the first day of the week. delta and deltaWithFixing shift values by years or by
 * weeks. The static JNI entry points wrap their results with a success flag, and DateUtils handles
 * text and timestamp conversion.
 */
package com.lorbenex.polars.hihidata.data.type;

import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByJNI;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.formula.utils.WeekFunctionHelper;
import com.lorbenex.polars.hihidata.data.formula.compiler.DateUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.tools.IntIntPair;
import com.lorbenex.polars.tools.ShortShortPair;

import java.time.DayOfWeek;

public class YearWeekType extends ErrableExtendedDateType {

    @Override
    protected int typeIndex() {
        return 601;
    }

    @Override
    public String getName() {
        return "YearWeek";
    }

    @Override
    protected void check(short first, short second) {
        // Years run from 0 to 9999 and week numbers from 1 to 54.
        Preconditions.checkArgument(first >= 0 && first <= 9999 && second >= 1 && second <= 54);
    }

    @Override
    public int delta(int intBasedTemporal, int temporalField, int delta) {
        int year = ShortShortPair.decodeFirst(intBasedTemporal);
        int week = ShortShortPair.decodeSecond(intBasedTemporal);
        // year
        if (temporalField == 0) {
            // Returns -1 when the target year has fewer Monday-based weeks than the current week
            // number, for example week 53 moved into a 52-week year.
            if (DateUtils.getWeekCountOfYear(year + delta, DayOfWeek.MONDAY) < week) {
                return -1;
            }
            return ShortShortPair.encode(year + delta, week);
        }
        // week
        long l = WeekFunctionHelper.dateWeek(year, week, 1, DayOfWeek.MONDAY);
        l = DateFunctionHelper.weekDelta(l, delta);
        return DateUtils.timestamp2YearWeek(l);
    }

    @Override
    public int deltaWithFixing(int intBasedTemporal, int temporalField, int delta) {
        int year = ShortShortPair.decodeFirst(intBasedTemporal);
        int week = ShortShortPair.decodeSecond(intBasedTemporal);
        // year
        if (temporalField == 0) {
            int max = DateUtils.getWeekCountOfYear(year + delta, DayOfWeek.MONDAY);
            // Clamps instead of failing, so week 53 moved into a 52-week year becomes week 52.
            week = Math.min(week, max);
            return ShortShortPair.encode(year + delta, week);
        }
        // week
        long l = WeekFunctionHelper.dateWeek(year, week, 1, DayOfWeek.MONDAY);
        l = DateFunctionHelper.weekDelta(l, delta);
        return DateUtils.timestamp2YearWeek(l);
    }

    @UsedByJNI
    public static long delta1(int intBasedTemporal, int temporalField, int delta) {
        int res = new YearWeekType().delta(intBasedTemporal, temporalField, delta);
        if (res >= 0) {
            return IntIntPair.encode(1, res);
        } else {
            return IntIntPair.encode(0, 0);
        }
    }

    @UsedByJNI
    public static long deltaWithFixing1(int intBasedTemporal, int temporalField, int delta) {
        int res = new YearWeekType().deltaWithFixing(intBasedTemporal, temporalField, delta);
        if (res >= 0) {
            return IntIntPair.encode(1, res);
        } else {
            return IntIntPair.encode(0, 0);
        }
    }

    @Override
    public UTF8String toString(int intBasedTemporal) {
        return DateUtils.yearWeek2UTF8String(intBasedTemporal);
    }

    @Override
    public int castTimestampValue(long timestamp) {
        return DateUtils.timestamp2YearWeek(timestamp);
    }
}
