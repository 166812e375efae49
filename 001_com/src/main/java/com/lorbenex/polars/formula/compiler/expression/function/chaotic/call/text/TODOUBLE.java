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
 * todouble
 *
 */
@FunctionName("todouble")
public class TODOUBLE extends CallFunction {

    /**
     * Exactly one argument is accepted, and it is replaced in the array by a double cast, so the
     * compiled child leaves a double on the stack.
     */
    public TODOUBLE(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameters but found " + arguments.length);
        arguments[0] = RowExpressions.castDouble(arguments[0]);
        returnType = DataTypes.DOUBLE;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        // After the child runs, its value is on the stack and the context's wasNull flag says
        // whether it was null. On null the flag is cleared, the placeholder is popped by the
        // argument's primitive type and 0.0 is pushed, so a null input yields a non-null 0.0;
        // otherwise the child's double is left as the result.
        BytecodeBlock ret = new BytecodeBlock().setDescription("TODOUBLE " + arguments[0].getType().getName())
                .append(child);
        // 左值为空的处理
        ret.append(new IfStatement().condition(context.getWasNull())
                .ifTrue(new BytecodeBlock().setDescription("左值为空的处理")
                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                        .pop(arguments[0].getPrimitiveType())
                        .push(0.0D)));
        return ret;
    }
}
