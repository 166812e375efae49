/*
 * Abstract, deprecated base for call functions that only passes its argument expressions on to the
 * CallFunction constructor.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;

@Deprecated
public abstract class BuiltinFunction extends CallFunction {
    public BuiltinFunction(RowExpression... arguments) {
        super(arguments);
    }
}
