/*
 * Registers CEILING as a one-argument math function; checks and code generation come from
 * SingleParameterMathFunction, which gets only the method name.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;

@StandardFunction(StdFunction.CEILING)
public class CEILING extends SingleParameterMathFunction {
    public CEILING(RowExpression... arguments) {
        super(arguments);
    }

    /**
     * The method name is ceil, not the formula name CEILING.
     */
    @Override
    protected String callMethodName() {
        return "ceil";
    }
}
