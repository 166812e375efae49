/*
 * Base for formula functions that take one or two arguments and hand code generation to a separate
 * one- or two-argument implementation. The constructor asks the subclass for that delegate and
 * stores it. generateCall then forwards to the delegate unchanged. The declared return type is
 * always an errable, nullable double, whichever delegate is chosen.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.variable;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.AbstractBuiltinFunction;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1or2Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function2Arg;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;

import io.airlift.bytecode.BytecodeNode;

import javax.annotation.Nonnull;

public abstract class OneOrTwoArgMathFunction extends Function1or2Arg {

    /**
     * Built once in the constructor. All bytecode for this call comes from this object.
     */
    private final AbstractBuiltinFunction inner;

    public OneOrTwoArgMathFunction(RowExpression... rowExpressions) {
        super(rowExpressions);
        // Only a length of exactly 1 takes the one-argument path. Any other length reads both
        // index 0 and index 1.
        if (rowExpressions.length == 1) {
            inner = getOneArgDelegate(rowExpressions[0]);
        } else {
            inner = getTwoArgDelegate(rowExpressions[0], rowExpressions[1]);
        }
        returnType = HiDataTypes.ERRABLE_NULLABLE_DOUBLE;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        return inner.generateCall(rowExpressionCompiler, compilerContext);
    }

    /**
     * Both factory methods run inside this base constructor, before the subclass constructor body
     * or its field initializers run. Implementations must therefore rely only on their parameters.
     */
    @Nonnull
    protected abstract Function1Arg getOneArgDelegate(RowExpression rowExpression);

    @Nonnull
    protected abstract Function2Arg getTwoArgDelegate(RowExpression rowExpression1, RowExpression rowExpression2);
}
