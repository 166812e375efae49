/*
 * Base for builtins taking two or three arguments; the constructor throws through Preconditions
 * for fewer than two or more than three arguments.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.report.common.base.Preconditions;

public abstract class Function2or3Arg extends AbstractBuiltinFunction {

    public Function2or3Arg(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(this.arguments.length == 2 || this.arguments.length == 3, "expect 2 or 3 parameters " + "but found " + this.arguments.length);
    }
}
