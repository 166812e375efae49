/*
 * Compiles the contains formula call into bytecode that yields a boolean telling whether the first
 * string contains the second. The constructor checks for two arguments and wraps both in string
 * casts. generateCall evaluates the left value, and it evaluates the right value only when the
 * left was not null. Either null clears the shared null flag, pops what is on the stack and pushes
 * false. When both are non-null, UTF8String.contains is called with left as receiver and right as
 * argument.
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

import static io.airlift.bytecode.expression.BytecodeExpressions.constantFalse;

/**
 * @Description:CONTAINS(text1,text2)，查看text1是否包含text2。
 * 返回结果为布尔值，true或者false。
 * */
@FunctionName("contains")
public class CONTAINS extends CallFunction {

    /**
     * CONTAINS function, support 2 parameters.
     * @param arguments two expressions.
     */
    public CONTAINS(RowExpression[] arguments) {
        super(arguments);
        // Exactly two arguments are required; any other count fails before the casts run.
        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);

        this.returnType = DataTypes.BOOL;

        // cast process
        arguments[0] = RowExpressions.castString(arguments[0]);
        // The casts replace both entries of the arguments array in place, so both compiled values
        // are UTF8String for the contains call.
        arguments[1] = RowExpressions.castString(arguments[1]);

    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        // One null-flag node is tested twice, once after each operand, so each test must stay
        // directly after the value it checks.
        BytecodeNode wasNull = context.getWasNull();

        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("contains " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                .append(left);

        // Stack per branch: a null left turns [left] into [false]; a null right pops right and
        // then left from [left, right] and pushes false; otherwise [left, right] becomes
        // left.contains(right). Resetting the flag in both null branches is what keeps the BOOL
        // result non-null.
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
                                                .invokeVirtual(UTF8String.class,
                                                        "contains",
                                                        boolean.class,
                                                        UTF8String.class)))));
        return ret;
    }
}
