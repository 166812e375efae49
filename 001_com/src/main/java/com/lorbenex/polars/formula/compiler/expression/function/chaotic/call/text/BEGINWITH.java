/*
 * Compiles the beginwith formula call into bytecode that yields a boolean telling whether the
 * first string starts with the second. The constructor checks the argument count and wraps both
 * arguments in string casts. generateCall emits the left value and tests the shared null flag, and
 * it evaluates the right value only when the left was not null. A null on either side clears the
 * flag, drops what that branch left on the operand stack and pushes false, so the result itself is
 * never null.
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
 * @Description:BEGINWITH(text, beginwith_text)查看 text 是否以 beginwith_text开头。
 * */
@FunctionName("beginwith")
public class BEGINWITH extends CallFunction {

    /**
     * beginwith function, support 2 parameters.
     * beginwith(text, beginwith_text)查看第一个字符串是否以第二个字符串开头。
     * @param arguments two expressions.
     */
    public BEGINWITH(RowExpression[] arguments) {
        super(arguments);
        // Exactly two arguments are required, and any other count fails here before any cast is
        // applied.
        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);

        this.returnType = DataTypes.BOOL;

        // cast process
        arguments[0] = RowExpressions.castString(arguments[0]);
        // Both operands are replaced in place by string casts, so the generated startsWith call
        // can treat both stack values as UTF8String whatever their source type.
        arguments[1] = RowExpressions.castString(arguments[1]);

    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        // The same null-flag node is read after each operand is evaluated, so each test must come
        // right after the value it refers to and before anything else writes the flag.
        BytecodeNode wasNull = context.getWasNull();

        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("BeginWith " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                .append(left);

        // Stack per branch: a null left leaves [left] and turns it into [false]; a null right
        // leaves [left, right], pops both and pushes false; otherwise [left, right] is consumed by
        // left.startsWith(right), with left as receiver and right as argument. Clearing the flag
        // in both null branches is what lets the BOOL result be non-null.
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
                                                        "startsWith",
                                                        type(boolean.class),
                                                        type(UTF8String.class)
                                                )))));
        return ret;
    }
}
