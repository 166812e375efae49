/*
 * Compiles the argument-less formula function PI. Its bytecode is produced by compiling a double
 * constant holding Math.PI through the same RowExpressionCompiler that handles other constants.
 * Its return type is plain DOUBLE, since no input can make it null.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;

/**
 * Description:  PI()
 */
@StandardFunction(StdFunction.PI)
public class PI extends CallFunction {

    /**
     * No argument casting is done because checkArgSize requires the argument list to be empty.
     */
    public PI(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // The value goes through the compiler as a constantDouble expression, so it is emitted the
        // way any double literal is, pushing about 3.14159.
        return new BytecodeBlock().append(rowExpressionCompiler.compile(RowExpressions.constantDouble(Math.PI), context));
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // Any argument at all, such as PI(1), is rejected; only an empty call is accepted.
        Preconditions.checkArgument(arguments.length == 0, wrongArgSizeMessage(arguments.length, 0));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // DOUBLE rather than NULLABLE_DOUBLE, since the constant can never be null.
        this.returnType = DataTypes.DOUBLE;
    }
}
