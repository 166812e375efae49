/*
 * Registers ATAN as a one-argument math function; checks and code generation come from
 * SingleParameterMathFunction, which gets only the method name.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;

@StandardFunction(StdFunction.ATAN)
public class ATAN extends SingleParameterMathFunction {
    public ATAN(RowExpression... arguments) {
        super(arguments);
    }

    /**
     * atan is the arc tangent method name.
     */
    @Override
    protected String callMethodName() {
        return "atan";
    }
}
