/*
 * Registers ASIN as a one-argument math function; checks and code generation come from
 * SingleParameterMathFunction, which gets only the method name.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;

@StandardFunction(StdFunction.ASIN)
public class ASIN extends SingleParameterMathFunction {
    public ASIN(RowExpression... arguments) {
        super(arguments);
    }

    /**
     * asin is the arc sine method name.
     */
    @Override
    protected String callMethodName() {
        return "asin";
    }
}
