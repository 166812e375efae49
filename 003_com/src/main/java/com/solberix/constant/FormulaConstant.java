/*
 * Formula text fragments; SINGLE_PARAM is the same "$0$" token that appears inside LOWER_CASE.
 */
package com.solberix.constant;

public class FormulaConstant {
    public static final class DisaggregateFormula {
        public static final java.lang.String LOWER_CASE = "LOWER($0$)";
    }

    public static final class CommonFormulaParam {
        public static final java.lang.String SINGLE_PARAM = "$0$";
    }
}
