/*
 * Base for builtins that take no arguments; the constructor throws through Preconditions when any
 * argument is passed, reporting the count found.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.report.common.base.Preconditions;

public abstract class Function0Arg extends AbstractBuiltinFunction {

    public Function0Arg(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(this.arguments.length == 0, "expect 0 parameter " + "but found " + this.arguments.length);
    }
}
