/*
 * Base for builtins taking one or two arguments; the constructor throws through Preconditions for
 * zero or three and more, reporting the count found.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.report.common.base.Preconditions;

public abstract class Function1or2Arg extends AbstractBuiltinFunction {

    public Function1or2Arg(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(this.arguments.length == 1 || this.arguments.length == 2, "expect 1 or 2 parameter(s) " + "but found " + this.arguments.length);
    }
}
