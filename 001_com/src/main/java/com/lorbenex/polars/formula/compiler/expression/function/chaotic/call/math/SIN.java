/*
 * Binds the sin formula call to Math.sin through the shared single-argument template; null input
 * yields a non-null 0.0, and a NaN result, such as for infinity, becomes null.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

@FunctionName("sin")
public class SIN extends SingleParameterMathFun {
    public SIN(RowExpression[] arguments) {
        super(arguments);
        this.callMethodName = "sin";
        this.nullValue = Math.sin(0);
        this.wasNullValue = Boolean.valueOf(false);
    }
}
