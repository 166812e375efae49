/*
 * Sets the inherited fields for degrees: callMethodName is "toDegrees", nullValue is 0.0, and
 * wasNullValue is true, the same pair used by ATAN and COS.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

@FunctionName("degrees")
public class DEGREES extends SingleParameterMathFun {
    public DEGREES(RowExpression[] arguments) {
        super(arguments);
        callMethodName = "toDegrees";
        nullValue = 0D;
        wasNullValue = true;
    }
}
