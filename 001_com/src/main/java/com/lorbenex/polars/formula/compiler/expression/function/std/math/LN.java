/*
 * Registers LN as a one-argument math function; checks and code generation come from
 * SingleParameterMathFunction, which gets only the method name.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;

@StandardFunction(StdFunction.LN)
public class LN extends SingleParameterMathFunction {
    public LN(RowExpression... arguments) {
        super(arguments);
    }

    /**
     * log is the natural logarithm in java.lang.Math naming; base ten is log10.
     */
    @Override
    protected String callMethodName() {
        return "log";
    }
}
