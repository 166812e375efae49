/*
 * Compiles the argument-less formula function RAND, whose bytecode calls Math.random and leaves a
 * double in the range [0, 1) on the stack. It takes no arguments and its return type is plain
 * DOUBLE. It overrides foldable and isIdempotent to return false, since each evaluation can give a
 * different value.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;

/**
 * Description: [0,1)的浮点数
 */
@StandardFunction(StdFunction.RAND)
public class RAND extends CallFunction {
    /**
     * Takes a plain array rather than varargs; checkArgSize still requires it to be empty.
     */
    public RAND(RowExpression[] arguments) {
        super(arguments);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // Only RAND() is accepted; any argument fails with a message naming zero as the expected
        // count.
        Preconditions.checkArgument(arguments.length == 0, wrongArgSizeMessage(arguments.length, 0));

    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // Math.random never returns null, so the return type is non-nullable DOUBLE.
        this.returnType = DataTypes.DOUBLE;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Each run of the generated code calls Math.random again, so two rows get independent
        // values, for example 0.42 and then 0.87.
        return new BytecodeBlock()
                .setDescription("RAND")
                .append(new BytecodeBlock().invokeStatic(ParameterizedType.type(Math.class), "random", ParameterizedType.type(double.class)));
    }

    /**
     * Returning false keeps the call in the compiled code, so it is not replaced by one value
     * computed once at compile time.
     */
    @Override
    public boolean foldable() {
        // if this method returns true, use constantFolding to compute the result
        return false;
    }

    /**
     * False because evaluating RAND twice with the same (empty) input can give different results.
     */
    @Override
    public boolean isIdempotent() {
        return false;
    }


}
