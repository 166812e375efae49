package com.solberix.expression.api.check;

import com.solberix.constant.Type;
import com.solberix.expression.api.field.CheckField;

/**
 * Checks formulas of one formula dialect.
 */
public interface ExpressionChecker {

    /**
     * The type the formula produces; throws when the formula is not valid in the dialect.
     */
    Type check(CheckField checkField);
}
