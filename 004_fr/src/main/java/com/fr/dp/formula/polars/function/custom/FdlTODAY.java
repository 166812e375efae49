/*
 * Zero-argument call that yields today's date as a DATE. Its generated code clears wasNull, reads
 * System.currentTimeMillis, and passes that value through the helper method registered for
 * TRUNC_DAY, which must take and return a long.
 */
package com.fr.dp.formula.polars.function.custom;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.formula.utils.DateFunctionType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.expression.BytecodeExpressions;

public class FdlTODAY extends CallFunction {

    public FdlTODAY() {
        super(new RowExpression[0]);
        this.returnType = DataTypes.DATE;
    }
    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // The method name is looked up while code is generated, from the method registered for
        // TRUNC_DAY, not written in by hand.
        String methodName = DateFunctionHelper.getMethod(DateFunctionType.TRUNC_DAY).getName();
        // Stack order: the millisecond value is pushed first, then the static helper consumes it
        // and leaves its long result.
        return new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                .append(new BytecodeBlock()
                        .invokeStatic(ParameterizedType.type(System.class), "currentTimeMillis",
                                ParameterizedType.type(long.class)))
                .invokeStatic(DateFunctionHelper.class, methodName, long.class, long.class);
    }
}
