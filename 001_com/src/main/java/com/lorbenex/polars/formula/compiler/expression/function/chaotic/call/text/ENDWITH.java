/*
 * Compiles the endwith formula call into bytecode that yields a boolean telling whether the first
 * string ends with the second. The constructor checks the argument count and casts both arguments
 * to string. generateCall evaluates the left value and tests the shared null flag, and it compiles
 * in the right value only on the non-null path. A null on either side clears the flag, pops the
 * values so far and pushes false. Otherwise it calls UTF8String.endsWith with left as receiver and
 * right as argument.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

import static io.airlift.bytecode.ParameterizedType.type;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantFalse;

/**
 * @Description:ENDWITH(text, endwith_text)查看 text是否是以 endwith_text结尾。
 * */
@FunctionName("endwith")
public class ENDWITH extends CallFunction {

    /**
     * endwith function, support 2 parameters. 查看 text是否是以 endwith_text结尾。
     * @param arguments two expressions.
     */
    public ENDWITH(RowExpression... arguments) {
        super(arguments);

        // Exactly two arguments are required, checked before any cast is applied.
        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);

        // cast process
        arguments[0] = RowExpressions.castString(arguments[0]);
        // Both entries of the arguments array are replaced in place by string casts, so both stack
        // values are UTF8String for endsWith.
        arguments[1] = RowExpressions.castString(arguments[1]);
        this.returnType = DataTypes.BOOL;

    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        // The same null-flag node is tested after each operand, so each test has to follow its own
        // value directly.
        BytecodeNode wasNull = context.getWasNull();

        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("ENDWith " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                .append(left);

        // Stack per branch: a null left turns [left] into [false]; a null right pops both of
        // [left, right] and pushes false; otherwise [left, right] becomes left.endsWith(right).
        // Because the flag is cleared on both null paths, the BOOL result is never null.
        ret.append(new IfStatement().condition(wasNull)
                .ifTrue(new BytecodeBlock().setDescription("左值为空的处理")
                        .append(context.getWasNull().set(constantFalse()))
                        .pop(arguments[0].getPrimitiveType())
                        .push(false))
                        .ifFalse(new BytecodeBlock().setDescription("左值不为空")
                                .append(right)
                                .append(new IfStatement().condition(wasNull)
                                        .ifTrue(new BytecodeBlock().setDescription("右值为空")
                                                .append(context.getWasNull().set(constantFalse()))
                                                .pop(arguments[1].getPrimitiveType())
                                                .pop(arguments[0].getPrimitiveType())
                                                .push(false))
                                        .ifFalse(new BytecodeBlock()
                                                .invokeVirtual(type(UTF8String.class),
                                                        "endsWith",
                                                        type(boolean.class),
                                                        type(UTF8String.class)
                                                )))));
        return ret;
    }
}
