/*
 * Year-month value packed into one int as two shorts, year then month, valid for year 0–9999 and
 * month 1–12. delta shifts the value by years or by months, with the month carrying into the year.
 * Formatting and conversion from a timestamp go through DateUtils.
 */
package com.lorbenex.polars.hihidata.data.type;

import com.lorbenex.polars.hihidata.data.formula.compiler.DateUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.tools.ShortShortPair;
import com.lorbenex.polars.spi.data.UTF8String;

/**
 * 年月类型, 0000-01 ~ 9999-12
 * int 由两个 short 组成 [年(short): 月(short)]
 *
 */
public class YearMonthType extends ErrableExtendedDateType {


    @Override
    public String getName() {
        return "YearMonth";
    }

    @Override
    protected void check(short first, short second) {
        Preconditions.checkArgument(first >=0 && first<=9999 && second>=1 && second<=12);
    }

    @Override
    protected int typeIndex() {
        return 602;
    }

    @Override
    public int delta(int intBasedTemporal, int temporalField, int delta) {
        int year = ShortShortPair.decodeFirst(intBasedTemporal);
        int month = ShortShortPair.decodeSecond(intBasedTemporal);
        // 0: 按年偏移
        if(temporalField == 0) {
            // The year shift keeps the month as it is, and the new year is not range-checked here;
            // any other temporalField value takes the month path below.
            return ShortShortPair.encode(year + delta, month);
        }

        int newMonth = month + delta;
        // Yields the floor of (newMonth - 1) / 12 despite Java's truncating division: from
        // 2020-03, a delta of +10 gives newMonth 13 and (13 - 1) / 12 = 1, so the year is 2021; a
        // delta of -3 gives 0 and (0 - 12) / 12 = -1, so the year is 2019.
        int newYear = year + (newMonth <= 0? newMonth - 12 : newMonth - 1) / 12;
        // Maps the month back into 1–12, with negative remainders fixed on the next line: 0
        // becomes 12 (2019-12), 13 becomes 1 (2021-01), and from 2020-03 a delta of -4 gives -1,
        // which becomes 11 (2019-11).
        newMonth = newMonth % 12 == 0 ? 12 : newMonth % 12;
        newMonth = newMonth < 0 ? newMonth + 12 : newMonth;
        return ShortShortPair.encode(newYear,newMonth);
    }

    @Override
    public UTF8String toString(int intBasedTemporal) {
        return DateUtils.yearMonth2UTF8String(intBasedTemporal);
    }

    @Override
    public int castTimestampValue(long timestamp) {
        return DateUtils.timestamp2YearMonth(timestamp);
    }
}
