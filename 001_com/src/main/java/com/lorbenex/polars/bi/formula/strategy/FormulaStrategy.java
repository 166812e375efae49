/*
 * Contract for one case of a formula operator: isMatch tests the arguments, and call builds the
 * replacement expression.
 */
package com.lorbenex.polars.bi.formula.strategy;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;

public interface FormulaStrategy {

    /**
     * @param args 处理的参数
     */
    boolean isMatch(RowExpression... args);

    /**
     * @param args 算子调用传入的参数
     */
    RowExpression call(RowExpression... args);
}
