/*
 * Maps the arguments of the accumulated-sum function to a BITableCalFunction. The first argument
 * is only counted, never read, and an optional second argument picks the range.
 */
package com.solberix.selector.helper.function.parse;

import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;
import com.fr.stable.ArrayUtils;

public class AccSumAggFunctionParser implements TableCalAggFunctionParser {
    @Override
    public BITableCalFunction getFunction(Object[] paras) {
        // Null or empty argument arrays are rejected with a message; more than two arguments fall
        // through to the final throw.
        if (ArrayUtils.isEmpty(paras)) {
            throw new UnsupportedEngineException("AccSum function parameter is Empty!");
        }
        if (paras.length == 1) {
            return BITableCalFunction.TOTAL;
        } else if (paras.length == 2) {
            // Range reads the second argument as a number: 1 gives GROUP_TOTAL, 0 gives TOTAL, and
            // any other value throws.
            switch (Range.getRange(paras[1])) {
                case GROUP:
                    return BITableCalFunction.GROUP_TOTAL;
                case TOTAL:
                    return BITableCalFunction.TOTAL;
                default:
                    throw new UnsupportedEngineException();
            }
        }
        throw new UnsupportedEngineException();
    }

    @Override
    public SecondCalculateProperty getSecondCalculateProperty() {
        // Marks the result as both pinned and supported.
        return new SecondCalculateProperty().setPin(true).setSupport(true);
    }
}
