/*
 * Maps each range search type to one operator instance, built once when the class loads, and
 * getOperator looks that instance up.
 */
package com.solberix.api.model.search;

import java.util.HashMap;
import java.util.Map;

public class RangeSearchOperatorFactory {
    private static final Map<RangeSearchType, RangeSearchOperator> map = new HashMap<RangeSearchType, RangeSearchOperator>();

    static {
        map.put(RangeSearchType.GREATER, new GreaterRangeOperator());
        map.put(RangeSearchType.GREATER_EQU, new GreaterEquRangeOperator());
        map.put(RangeSearchType.LESS, new LessRangeOperator());
        map.put(RangeSearchType.LESS_EQU, new LessEquRangeOperator());
    }

    public static RangeSearchOperator getOperator(RangeSearchType type) {
        // Every enum constant is registered, so only a null type gets null back. All callers share
        // the same instances.
        return map.get(type);
    }
}
