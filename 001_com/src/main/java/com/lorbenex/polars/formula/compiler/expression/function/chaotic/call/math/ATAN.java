/*
 * Sets the inherited fields for atan: callMethodName is "atan", nullValue is 0.0, and wasNullValue
 * is true, unlike the false in ACOS and ASIN.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

@FunctionName("atan")
public class ATAN extends SingleParameterMathFun {

    public ATAN(RowExpression[] arguments) {
        super(arguments);
        this.callMethodName = "atan";
        this.nullValue = 0D;
        wasNullValue = true;
    }
}
