/*
 * Registers EXP as a one-argument math function; checks and code generation come from
 * SingleParameterMathFunction, which gets only the method name.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;

@StandardFunction(StdFunction.EXP)
public class EXP extends SingleParameterMathFunction {
    public EXP(RowExpression... arguments) {
        super(arguments);
    }

    /**
     * exp is the name for e raised to the argument.
     */
    @Override
    protected String callMethodName() {
        return "exp";
    }
}
