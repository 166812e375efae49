/*
 * Builds a truth-test condition from a dimension's type. Double, Long, Int and Float become "not
 * equal to 0d", Bool becomes "equal to true", and every other type goes to
 * BaseDimRestrictions.isFalse.
 */
package com.solberix.selector.translator.formula;

import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;

public class FormulaConditionParseHelper {

    public static Condition createConditionByFormulaType(Dimension dimension) {
        switch (dimension.getType()) {
            case Double:
            case Long:
            case Int:
            case Float:
                return BaseDimRestrictions.ne(dimension, 0d);
            case Bool:
                return BaseDimRestrictions.eq(dimension, true);
            default:
                return BaseDimRestrictions.isFalse(dimension);
        }
    }
}
