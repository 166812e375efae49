/*
 * Compiles the exact formula call into a boolean that compares two strings with UTF8String.equals.
 * Both arguments are cast to string. A null side does not short-circuit to false: the null flag is
 * cleared and the value is replaced by an empty string. Both operands are therefore always
 * evaluated, and the result is never null.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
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
 * @Description:EXACT(text1, text2)，当两个文字字符串完全相同时，返回 TRUE；否则，返回 FALSE
 * */
@FunctionName("exact")
public class EXACT extends CallFunction {

    /**
     * exact function, support 2 parameters.
     * @param arguments two expressions.
     */
    public EXACT(RowExpression[] arguments) {
        super(arguments);
        // Exactly two arguments are required, checked before the casts.
        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);

        // cast process
        arguments[0] = RowExpressions.castString(arguments[0]);
        // The casts replace both entries in place, so both stack values are UTF8String when equals
        // is called.
        arguments[1] = RowExpressions.castString(arguments[1]);

        this.returnType = DataTypes.BOOL;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        // The flag is tested after the left value and again after the right, so each test depends
        // on following its own value directly.
        BytecodeNode wasNull = context.getWasNull();

        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("EXACT " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                .append(left);

        // Each null operand has its flag cleared, its value popped and an empty-string constant
        // pushed in its place. As a result, null compared with "" gives true, two nulls give true,
        // and null compared with "a" gives false. After both steps the stack holds [left, right],
        // which equals(Object) consumes with left as receiver.
        ret.append(new IfStatement().condition(wasNull)
                .ifTrue(new BytecodeBlock()
                        .setDescription("左值为空的处理")
                        .append(context.getWasNull().set(constantFalse()))
                        .pop(arguments[0].getPrimitiveType())
                        .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))))
                .append(right)
                .append(new IfStatement().condition(wasNull)
                        .ifTrue(new BytecodeBlock()
                                .setDescription("右值为空")
                                .append(context.getWasNull().set(constantFalse()))
                                .pop(arguments[1].getPrimitiveType())
                                .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))))
                .invokeVirtual(type(UTF8String.class),
                        "equals",
                        type(boolean.class),
                        type(Object.class)
                );

        // The block leaves exactly one boolean on the stack with the null flag cleared.
        return ret;
    }
}
