/*
 * A strategy checks its arguments with isMatch, then builds an expression with call.
 */
package com.fr.dp.formula.polars.strategy;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;

/**
 * 策略接口
 *
 */
public interface FormulaStrategy {
    boolean isMatch(RowExpression... args);

    RowExpression call(RowExpression... args);
}
