/*
 * Base for builtins needing one or more arguments; the constructor throws through Preconditions
 * when none are given, and the message includes the count.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.report.common.base.Preconditions;

public abstract class FunctionLeast1Arg extends AbstractBuiltinFunction {

    public FunctionLeast1Arg(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length >= 1, "expect at least 1 parameter, " + "but got " + arguments.length);
    }
}
