/*
 * Year-month variant of ErrorVal, which stores a plain value as one encoded Integer.
 */
package com.lorbenex.polars.hihidata.data.type.symbol;

import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.tools.ShortShortPair;

/**
 * @hidden
 */
public class ErrorYearMonth extends ErrorVal{

    ErrorYearMonth(int errorValueType) {
        super(errorValueType);
    }

    ErrorYearMonth(ErrorValueType errorValueType) {
        super(errorValueType);
    }

    /**
     * The boxing is needed because a bare int would select ErrorVal's error-code constructor.
     */
    ErrorYearMonth(int year, int month) {
        super(Integer.valueOf(ShortShortPair.encode(year, month)));
    }
}
