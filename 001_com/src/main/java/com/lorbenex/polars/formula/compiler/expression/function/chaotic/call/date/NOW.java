/*
 * Implements a formula function that yields the current time as a TIMESTAMP. The value is read
 * from System.currentTimeMillis each time the generated code runs, and the given arguments are not
 * used.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.expression.BytecodeExpressions;

/**
 * 返回当前时间
 */
@FunctionName("now")
public class NOW extends CallFunction {
    public NOW(RowExpression[] arguments) {
        super();
        returnType = DataTypes.TIMESTAMP;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // wasNull is cleared before the millis are pushed, so the result is never reported as
        // null.
        return new BytecodeBlock()
                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                .append(BytecodeExpressions.invokeStatic(System.class, "currentTimeMillis", long.class));
    }

    /**
     * The result differs between evaluations, so this method and isIdempotent both return false.
     */
    @Override
    public boolean foldable() {
        return false;
    }

    @Override
    public boolean isIdempotent() {
        return false;
    }
}
