/*
 * Base for formula-to-condition translators that holds the comparison operator symbols. It maps an
 * operator string to a Comparator.
 */
package com.solberix.selector.translator.formula;

import com.solberix.selector.api.condition.Comparator;

public abstract class AbstractFunctionNodeConditionTranslator implements FunctionNodeConditionTranslator {

    /**
     * These are the symbols getComparator accepts. The switch uses the literals, so both must be
     * kept in step.
     */
    protected static String EQUALS = "=", EQUALS2 = "==", NOT_EQUALS = "!=", GREATER = ">",
            GREATER_OR_EQUALS = ">=", LESS = "<", LESS_OR_EQUALS = "<=";

    /**
     * reversal is for swapped operands: "5 > x" read as x against 5 becomes x LESS 5. Equality and
     * inequality read the same either way, so they ignore it. Any other operator throws
     * UnsupportedOperationException.
     */
    protected Comparator getComparator(String operator, boolean reversal) {
        switch (operator) {
            case "=":
            case "==":
                return Comparator.EQUALS;
            case "!=":
                return Comparator.NOT_EQUALS;
            case ">":
                return reversal ? Comparator.LESS : Comparator.GREATER;
            case ">=":
                return reversal ? Comparator.LESS_OR_EQUALS : Comparator.GREATER_OR_EQUALS;
            case "<":
                return reversal ? Comparator.GREATER : Comparator.LESS;
            case "<=":
                return reversal ? Comparator.GREATER_OR_EQUALS : Comparator.LESS_OR_EQUALS;
            default:
                throw new UnsupportedOperationException("earlier condition not support:" + operator);
        }
    }
}
