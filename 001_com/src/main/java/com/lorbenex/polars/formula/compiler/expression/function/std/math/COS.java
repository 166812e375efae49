/*
 * Registers COS as a one-argument math function; checks and code generation come from
 * SingleParameterMathFunction, which gets only the method name.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;

@StandardFunction(StdFunction.COS)
public class COS extends SingleParameterMathFunction {
    public COS(RowExpression... arguments) {
        super(arguments);
    }

    /**
     * cos is the cosine method name.
     */
    @Override
    protected String callMethodName() {
        return "cos";
    }
}
