/*
 * Month-day value packed into one int as two shorts, month then day. It accepts month 1–12 and day
 * 1–31, formats and converts timestamps through DateUtils, and leaves offsetting to the inherited
 * delta.
 */
package com.lorbenex.polars.hihidata.data.type;

import com.lorbenex.polars.hihidata.data.formula.compiler.DateUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;

/**
 * 月日类型, 月 1~12, 日 1~31
 * int 由两个 short 组成 [月(short): 日(short)]
 *
 */
public class MonthDayType extends ErrableExtendedDateType {

    @Override
    protected int typeIndex() {
        return 604;
    }

    @Override
    public String getName() {
        return "MonthDay";
    }

    @Override
    protected void check(short first, short second) {
        // Each field is checked only against its own range, and the day limit does not depend on
        // the month, so the pair (2, 31) passes.
        Preconditions.checkArgument(first >=1 && first <=12 && second >= 1 && second <=31);
    }

    @Override
    public int delta(int intBasedTemporal, int temporalField, int delta) {
        // Passes the arguments straight to the parent implementation and adds no month-day
        // specific carry.
        return super.delta(intBasedTemporal,temporalField,delta);
    }

    @Override
    public UTF8String toString(int intBasedTemporal) {
        return DateUtils.monthDay2UTF8String(intBasedTemporal);
    }

    @Override
    public int castTimestampValue(long timestamp) {
        return DateUtils.timestamp2MonthDay(timestamp);
    }

}
