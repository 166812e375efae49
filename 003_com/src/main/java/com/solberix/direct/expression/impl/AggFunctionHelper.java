package com.solberix.direct.expression.impl;

import com.solberix.selector.helper.function.AggFunctionManager;

/**
 * Tells aggregate functions of direct formulas apart by name.
 */
public class AggFunctionHelper {

    private AggFunctionHelper() {
    }

    /**
     * Whether the name (any case) is one of the aggregate functions, such as SUM_AGG.
     */
    public static boolean isAggFunction(String name) {
        return name != null && AggFunctionManager.INSTANCE.isAggFunction(name);
    }
}
