/*
 * Parser for functions that have no table-calculation mapping. It returns null as the function and
 * a property with both pin and support left false.
 */
package com.solberix.selector.helper.function.parse;

import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;

public class EmptyTableCalAggFunctionParser implements TableCalAggFunctionParser {
    @Override
    public BITableCalFunction getFunction(Object[] paras) {
        return null;
    }

    @Override
    public SecondCalculateProperty getSecondCalculateProperty() {
        return new SecondCalculateProperty();
    }
}
