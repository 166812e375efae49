/*
 * Base for builtins taking exactly two arguments; the constructor throws through Preconditions for
 * any other count, and the message includes the count found.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.report.common.base.Preconditions;

public abstract class Function2Arg extends AbstractBuiltinFunction {

    public Function2Arg(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(this.arguments.length == 2, "expect 2 parameters " + "but found " + this.arguments.length);
    }
}
