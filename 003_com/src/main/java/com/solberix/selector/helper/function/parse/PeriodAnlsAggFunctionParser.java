/*
 * Turns period-analysis arguments into a period-end function. With one argument the period
 * defaults to the year, and a String second argument selects the granularity through DatePart.
 */
package com.solberix.selector.helper.function.parse;

import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;
import com.fr.stable.ArrayUtils;

public class PeriodAnlsAggFunctionParser implements TableCalAggFunctionParser {
    @Override
    public BITableCalFunction getFunction(Object[] paras) {
        if (ArrayUtils.isEmpty(paras)) {
            throw new UnsupportedEngineException("PeriodAnls function parameter is Empty!");
        }

        // Example: (x) gives LAST_YEAR_END, (x, "M") gives LAST_MONTH_END and (x, "w") gives
        // LAST_WEEK_END.
        if (paras.length == 1) {
            return BITableCalFunction.LAST_YEAR_END;
        } else if (paras.length == 2 && paras[1] instanceof String) {
            switch (DatePart.getDatePart((String)paras[1])) {
                case MONTH:
                    return BITableCalFunction.LAST_MONTH_END;
                case YEAR:
                    return BITableCalFunction.LAST_YEAR_END;
                case WEEK:
                    return BITableCalFunction.LAST_WEEK_END;
                default:
                    throw new UnsupportedEngineException("PeriodAnls function parameter is wrong!");
            }
        }
        throw new UnsupportedEngineException("PeriodAnls function parameter is wrong!");
    }

    @Override
    public SecondCalculateProperty getSecondCalculateProperty() {
        // Pinned but not supported.
        return new SecondCalculateProperty().setPin(true).setSupport(false);
    }
}
