/*
 * Maps the TAN formula function to Math.tan on its single argument, which the shared base class
 * has already cast to double; Math.tan reads that input in radians.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;

@StandardFunction(StdFunction.TAN)
public class TAN extends SingleParameterMathFunction {

    public TAN(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected String callMethodName() {
        return "tan";
    }
}
