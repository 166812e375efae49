/*
 * Registers FLOOR as a one-argument math function; checks and code generation come from
 * SingleParameterMathFunction, which gets only the method name.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;

@StandardFunction(StdFunction.FLOOR)
public class FLOOR extends SingleParameterMathFunction {
    public FLOOR(RowExpression... arguments) {
        super(arguments);
    }

    /**
     * floor rounds toward negative infinity, so -2.5 becomes -3.0.
     */
    @Override
    protected String callMethodName() {
        return "floor";
    }
}
