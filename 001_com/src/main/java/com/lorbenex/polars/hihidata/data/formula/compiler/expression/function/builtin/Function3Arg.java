/*
 * Base for builtins taking exactly three arguments; the constructor throws through Preconditions
 * for any other count, and the message includes the count found.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.report.common.base.Preconditions;

public abstract class Function3Arg extends AbstractBuiltinFunction {

    public Function3Arg(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(this.arguments.length == 3, "expect 3 parameters " + "but found " + this.arguments.length);
    }
}
