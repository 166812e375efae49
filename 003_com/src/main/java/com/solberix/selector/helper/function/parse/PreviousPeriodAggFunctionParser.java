/*
 * Accepts exactly one non-null argument and maps it to MOM_VALUE. Any other shape of arguments
 * throws UnsupportedEngineException with a message.
 */
package com.solberix.selector.helper.function.parse;

import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;
import com.solberix.utils.data.NullUtils;
import com.fr.stable.ArrayUtils;

public class PreviousPeriodAggFunctionParser implements TableCalAggFunctionParser {
    @Override
    public BITableCalFunction getFunction(Object[] paras) {
        if (ArrayUtils.isEmpty(paras)) {
            throw new UnsupportedEngineException("PreviousPeriod function parameter is Empty!");
        }
        if (paras.length == 1) {
            // Only this parser inspects the first argument itself; a null value there counts as
            // malformed.
            if (NullUtils.isNull(paras[0])){
                throw new UnsupportedEngineException("PreviousPeriod function parameter is wrong!");
            }
            return BITableCalFunction.MOM_VALUE;
        }
        throw new UnsupportedEngineException("PreviousPeriod function parameter is wrong!");
    }

    @Override
    public SecondCalculateProperty getSecondCalculateProperty() {
        // Pinned but not supported, the same as the other period parsers.
        return new SecondCalculateProperty().setPin(true).setSupport(false);
    }
}
