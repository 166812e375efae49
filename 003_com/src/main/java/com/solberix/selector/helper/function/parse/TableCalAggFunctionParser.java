/*
 * Converts the arguments of one table-calculation call into an engine function and reports its
 * second-calculation flags.
 */
package com.solberix.selector.helper.function.parse;

import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;

public interface TableCalAggFunctionParser {
    BITableCalFunction getFunction(Object[] paras);

    SecondCalculateProperty getSecondCalculateProperty();
}
