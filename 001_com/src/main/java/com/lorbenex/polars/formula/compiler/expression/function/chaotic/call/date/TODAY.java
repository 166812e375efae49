/*
 * Emits bytecode for today(). The clock is read when generateCall runs and passed to the
 * DateFunctionHelper method registered for TRUNC_DAY, and the result is typed DATE.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.formula.utils.DateFunctionType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName("today")
public class TODAY extends CallFunction {
    /**
     * Arguments are accepted but not forwarded: super() is called with none, so anything supplied
     * is ignored.
     */
    public TODAY(RowExpression[] arguments) {
        super();
        returnType = DataTypes.DATE;
    }

    @Override
    public boolean isIdempotent() {
        return false;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Only the method name comes from the TRUNC_DAY lookup; the call is emitted with a fixed
        // long-to-long signature, so that method must keep it. wasNull is cleared first, so this
        // result is never flagged null.
        String methodName = DateFunctionHelper.getMethod(DateFunctionType.TRUNC_DAY).getName();
        return new BytecodeBlock().
                append(context.getWasNull().set(BytecodeExpressions.constantFalse())).
                append(BytecodeExpressions.constantLong(System.currentTimeMillis())).
                invokeStatic(DateFunctionHelper.class, methodName, long.class, long.class);
    }
}
