/*
 * Base for builtins needing two or more arguments; the constructor throws through Preconditions
 * when fewer are given, and the message includes the count.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.report.common.base.Preconditions;

public abstract class FunctionLeast2Arg extends AbstractBuiltinFunction {

    public FunctionLeast2Arg(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length >= 2, "expect at least 2 parameters, " + "but got " + arguments.length);
    }

}
