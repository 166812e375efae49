/*
 * Year-period variant of ErrorVal. A plain value is the Integer from ShortShortPair.encode(year,
 * period), boxed so that the Object constructor is chosen.
 */
package com.lorbenex.polars.hihidata.data.type.symbol;

import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.type.YearPeriodType;
import com.lorbenex.polars.tools.ShortShortPair;

import java.sql.Date;

/**
 * @hidden
 *
 */
public class ErrorYearPeriod extends ErrorVal{

    /**
     * Builds a new YearPeriodType on each call. Date.valueOf reads the fixed date in the JVM's
     * default time zone, so the milliseconds passed depend on that zone.
     */
    public static YearPeriodType getBoundedDataType(){
        return new YearPeriodType(Date.valueOf("2022-12-31").getTime(), 3);
    }

    ErrorYearPeriod(int errorValueType) {
        super(errorValueType);
    }

    ErrorYearPeriod(ErrorValueType errorValueType) {
        super(errorValueType);
    }

    ErrorYearPeriod(int year, int period) {
        super(Integer.valueOf(ShortShortPair.encode(year, period)));
    }
}
