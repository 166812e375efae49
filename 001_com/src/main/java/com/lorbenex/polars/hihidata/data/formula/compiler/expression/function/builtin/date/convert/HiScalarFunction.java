/*
 * Common abstract base for the date conversion functions, passing its argument expressions
 * straight to CallFunction and adding nothing else.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.date.convert;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;

public abstract class HiScalarFunction extends CallFunction {

    public HiScalarFunction(RowExpression[] arguments) {
        super(arguments);
    }
}
