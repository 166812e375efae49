/*
 * Sets the inherited fields for asin: callMethodName is "asin", nullValue is Math.asin(0), which
 * is 0.0, and wasNullValue is false.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

@FunctionName("asin")
public class ASIN extends SingleParameterMathFun {
    public ASIN(RowExpression[] arguments) {
        super(arguments);
        this.callMethodName = "asin";
        this.nullValue = Math.asin(0);
        wasNullValue = false;
    }
}
