/*
 * Converts one argument to a non-nullable LONG. The constructor wraps any argument that is not a
 * date/time in castDouble and then castLong. A date/time argument compiles to the constant 0
 * without being evaluated. A null value is replaced with 0 and wasNull is cleared, which keeps the
 * LONG return type non-nullable.
 */
package com.lorbenex.polars.bi.formula.spider.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName(
        value = "spidertointeger",
        isStatic = true
)
public class SpiderTOINTEGER extends CallFunction {


    /**
     * The count is checked before arguments[0] is read. Example: a string argument becomes
     * castLong(castDouble(argument)), so it always passes through a double before it reaches a
     * long.
     */
    public SpiderTOINTEGER(final RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameters but found " + arguments.length);
        // A date/time argument is left uncast, because generateCall never compiles it.
        if (!DataTypes.isDateTime(arguments[0].getType())) {
            arguments[0] = RowExpressions.castLong(RowExpressions.castDouble(arguments[0]));
        }
        returnType = DataTypes.LONG;
    }


    public BytecodeNode generateCall(final RowExpressionCompiler rowExpressionCompiler, final CompilerContext context) {
        // For a date/time argument, the result is always 0L and the argument is never evaluated.
        if (DataTypes.isDateTime(arguments[0].getType())) {
            return new BytecodeBlock().push(0L);
        }
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        final BytecodeBlock ret = new BytecodeBlock()
                .setDescription("TOINTEGER " + arguments[0].getType().getName())
                .append(child);
        // If the value is null, the flag is cleared before the slot is popped and 0L is pushed. A
        // non-null value is left on the stack as it is.
        ret.append(
                new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(
                                new BytecodeBlock()
                                        .setDescription("左值为空的处理")
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        .pop(arguments[0].getPrimitiveType())
                                        .push(0L)
                        )
        );
        return ret;
    }
}
