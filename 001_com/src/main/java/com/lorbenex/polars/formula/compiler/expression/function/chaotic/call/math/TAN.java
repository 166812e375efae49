/*
 * Binds the tan formula call to Math.tan through the shared template; a null input gives a
 * non-null 0.0, and a NaN result, such as for infinity, becomes null.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

@FunctionName("tan")
public class TAN extends SingleParameterMathFun {
    public TAN(RowExpression[] arguments) {
        super(arguments);
        this.callMethodName = "tan";
        this.nullValue = 0.0;
        this.wasNullValue = Boolean.valueOf(false);
    }
}
