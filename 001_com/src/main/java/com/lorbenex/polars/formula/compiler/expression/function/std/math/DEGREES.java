/*
 * Registers DEGREES as a one-argument math function; checks and code generation come from
 * SingleParameterMathFunction, which gets only the method name.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;

@StandardFunction(StdFunction.DEGREES)
public class DEGREES extends SingleParameterMathFunction {
    public DEGREES(RowExpression... arguments) {
        super(arguments);
    }

    /**
     * toDegrees is the radians-to-degrees conversion name.
     */
    @Override
    protected String callMethodName() {
        return "toDegrees";
    }
}
