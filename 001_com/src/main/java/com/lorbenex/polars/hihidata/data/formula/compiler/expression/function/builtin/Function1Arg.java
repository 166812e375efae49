/*
 * Base for builtins taking exactly one argument; the constructor throws through Preconditions for
 * any other count, and the message includes the count found.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.report.common.base.Preconditions;

public abstract class Function1Arg extends AbstractBuiltinFunction {

    public Function1Arg(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(this.arguments.length == 1, "expect 1 parameter " + "but found " + this.arguments.length);
    }
}
