/*
 * Zero-argument call that yields the current time in epoch milliseconds as a TIMESTAMP. Its
 * generated code clears wasNull and invokes System.currentTimeMillis, and it returns false from
 * foldable() so the call is not treated as a foldable constant.
 */
package com.fr.dp.formula.polars.function.custom;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.expression.BytecodeExpressions;

public class FdlNOW extends CallFunction {

    public FdlNOW() {
        super(new RowExpression[0]);
        this.returnType = DataTypes.TIMESTAMP;
    }
    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // wasNull is cleared first because the result is never null, and a flag left set by an
        // earlier expression would otherwise mark it null.
        return new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                .append(new BytecodeBlock()
                        .invokeStatic(ParameterizedType.type(System.class), "currentTimeMillis", ParameterizedType.type(long.class)));
    }

    @Override
    public boolean foldable() {
        return false;
    }
}
