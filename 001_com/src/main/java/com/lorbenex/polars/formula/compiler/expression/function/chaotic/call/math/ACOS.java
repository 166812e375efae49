/*
 * Sets the inherited fields for acos: callMethodName is "acos", nullValue is Math.acos(0), which
 * is π/2, and wasNullValue is false.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

@FunctionName("acos")
public class ACOS extends SingleParameterMathFun {
    public ACOS(RowExpression[] arguments) {
        super(arguments);
        this.callMethodName = "acos";
        this.nullValue = Math.acos(0);
        wasNullValue = false;
    }
}
