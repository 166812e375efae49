/*
 * Declares the formula function ln as a one-argument math function by setting the inherited method
 * name to log and its null-handling fields.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

@FunctionName("ln")
public class LN extends SingleParameterMathFun {
    public LN(RowExpression[] arguments) {
        super(arguments);
        callMethodName = "log";
        nullValue = Double.NEGATIVE_INFINITY;
        wasNullValue = false;
    }
}
