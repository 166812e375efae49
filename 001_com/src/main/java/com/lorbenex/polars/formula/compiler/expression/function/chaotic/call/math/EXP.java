/*
 * Sets the inherited fields for exp: callMethodName is "exp", nullValue is 0.0, and wasNullValue
 * is true, matching ATAN, COS and DEGREES.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

@FunctionName("exp")
public class EXP extends SingleParameterMathFun {

    public EXP(RowExpression[] arguments) {
        super(arguments);
        this.callMethodName = "exp";
        this.nullValue = 0D;
        wasNullValue = true;
    }
}
