/*
 * Maps the SIN formula function to Math.sin on its single argument, which the shared base class
 * has already cast to double; Math.sin reads that input in radians.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;

@StandardFunction(StdFunction.SIN)
public class SIN extends SingleParameterMathFunction {

    public SIN(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected String callMethodName() {
        return "sin";
    }
}
