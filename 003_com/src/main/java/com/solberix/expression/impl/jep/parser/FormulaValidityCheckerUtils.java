package com.solberix.expression.impl.jep.parser;

import com.solberix.constant.Type;

/**
 * Sample values that stand in for parameters when a formula is checked, one per parameter type.
 */
public class FormulaValidityCheckerUtils {

    private FormulaValidityCheckerUtils() {
    }

    /**
     * A value of the type: 1 for numbers, an empty string, true, or the epoch for dates and times;
     * null for an unknown type.
     */
    public static Object getFormulaCheckerDefaultValue(Type type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case Int:
                return 1;
            case Long:
                return 1L;
            case Float:
                return 1F;
            case Double:
                return 1D;
            case Bool:
                return Boolean.TRUE;
            case String:
                return "";
            case Date:
                return new java.sql.Date(0L);
            case Time:
                return new java.sql.Time(0L);
            case Timestamp:
                return new java.sql.Timestamp(0L);
            default:
                return null;
        }
    }
}
