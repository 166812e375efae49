/*
 * Compiles the one-argument tointeger call to a long. Non-date-time arguments pass through a
 * double cast and then a long cast, and null inputs become 0. Date-time arguments always compile
 * to the constant 0.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text;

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

/**
 * tointeger
 *
 */
@FunctionName("tointeger")
public class TOINTEGER extends CallFunction {

    public TOINTEGER(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameters but found " + arguments.length);
        // Date-time arguments are left uncast because generateCall never compiles them. Any other
        // argument is cast to double first and then to long, so an integer 3 goes to 3.0 and then
        // back to a long.
        if (!DataTypes.isDateTime(arguments[0].getType())) {
            arguments[0] = RowExpressions.castLong(RowExpressions.castDouble(arguments[0]));
        }
        returnType = DataTypes.LONG;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // For a date-time argument only 0L is pushed: the argument is never evaluated and wasNull
        // is left as it was.
        if (DataTypes.isDateTime(arguments[0].getType())) {
            return new BytecodeBlock().push(0L);
        }
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        // A null child result clears wasNull, drops the placeholder by the argument's primitive
        // type and pushes 0L, so this path never reports null. A non-null long stays on the stack
        // unchanged.
        BytecodeBlock ret = new BytecodeBlock().setDescription("TOINTEGER " + arguments[0].getType().getName())
                .append(child);
        // 左值为空的处理
        ret.append(new IfStatement().condition(context.getWasNull())
                .ifTrue(new BytecodeBlock().setDescription("左值为空的处理")
                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                        .pop(arguments[0].getPrimitiveType())
                        .push(0L)));
        return ret;
    }
}
