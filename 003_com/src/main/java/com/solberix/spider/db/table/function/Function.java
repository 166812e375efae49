package com.solberix.spider.db.table.function;

import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;

/**
 * Date functions whose results are stored as accessory columns next to a date column.
 */
public enum Function {
    YEAR,
    MONTH,
    YEAR_MONTH,
    DATE;

    public static Function from(DisaggregateBasicFunctionProjection projection) {
        return from(projection.getFunction());
    }

    public static Function from(DateFunctionProjection projection) {
        return from(projection.getFunction());
    }

    /**
     * The stored function of a date function; null when the function has no accessory column.
     */
    public static Function from(BasicDisaggregateFunction function) {
        if (function == null) {
            return null;
        }
        switch (function) {
            case YEAR:
                return YEAR;
            case MONTH:
                return MONTH;
            case YEAR_MONTH:
                return YEAR_MONTH;
            case DATE:
                return DATE;
            default:
                return null;
        }
    }
}
