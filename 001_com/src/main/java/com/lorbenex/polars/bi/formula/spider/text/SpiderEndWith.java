/*
 * Compiles a two-argument formula call that tests whether the first text ends with the second. The
 * overridden hooks cast both arguments to strings, require exactly two of them and declare a bool
 * result that is nullable when either input is. generateCall evaluates left and right onto the
 * stack, swaps each null for the empty string and calls UTF8String.endsWith on the left value with
 * the right value as argument. A null input is therefore treated as empty text rather than
 * producing null.
 */
package com.lorbenex.polars.bi.formula.spider.text;

import com.lorbenex.polars.bi.formula.SpiderFunction;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

/**
 * @Description 逻辑函数：End with
 */
@FunctionName(value = "spiderendwith", isStatic = true)
public class SpiderEndWith extends CallFunction {

    public SpiderEndWith(RowExpression... arguments) {
        super(arguments);
    }

    // 将参数强转成String
    @Override
    protected RowExpression[] castArgType(RowExpression[] arguments) {
        // This builds a new array rather than editing the input. Bool arguments are first routed
        // through SpiderFunction.CAST, with the NULLABLE_DOUBLE type name as target, so they
        // become numbers before the string cast. Every argument then gets the string cast, which
        // keeps its nullability.
        RowExpression[] casted = new RowExpression[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            if (DataTypes.isBool(arguments[i].getType())) {
                casted[i] = SpiderFunction.call(SpiderFunction.CAST, arguments[i], RowExpressions.constant(DataTypes.NULLABLE_DOUBLE.toString()));
            } else {
                casted[i] = arguments[i];
            }
            casted[i] = StdFunctionUtils.castTypeWithSameAttribute(casted[i], DataTypes.STRING);
        }
        return casted;
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 2, wrongArgSizeMessage(arguments.length, 2));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        boolean leftNullable = DataTypes.isNullOrNullable(arguments[0].getType());
        boolean rightNullable = DataTypes.isNullOrNullable(arguments[1].getType());
        // For example, a nullable left and a non-nullable right still give NULLABLE_BOOL; only two
        // non-nullable inputs give plain BOOL.
        returnType = !leftNullable && !rightNullable ? DataTypes.BOOL : DataTypes.NULLABLE_BOOL;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        // 用于判断值是否为空
        BytecodeNode wasNull = context.getWasNull();
        // The left value is pushed first so that it ends up beneath the right value as the
        // receiver of endsWith. A non-null left has no branch of its own and simply stays on the
        // stack.
        BytecodeBlock ret = new BytecodeBlock().setDescription("ENDWith " + arguments[0].getType().getName() + " " + arguments[1].getType().getName()).append(left);
        // 1.若左值为空
        ret.append(new IfStatement().condition(wasNull)
                .ifTrue(new BytecodeBlock().setDescription("左值为空的处理")
                        .pop(arguments[0].getPrimitiveType())
                        .append(rowExpressionCompiler.compile(RowExpressions.constant(""), context))
                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse())))

        )
                // 2.处理右值
                .append(new BytecodeBlock().setDescription("左值不为空")
                        .append(right)
                        .append(new IfStatement().condition(wasNull)
                                .ifTrue(new BytecodeBlock().setDescription("右值为空")
                                        .pop(arguments[1].getPrimitiveType())
                                        .append(rowExpressionCompiler.compile(RowExpressions.constant(""), context))
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                )
                        )
                )
                // 3.调用endsWith
                .append(new BytecodeBlock()
                        .invokeVirtual(ParameterizedType.type(UTF8String.class), "endsWith", ParameterizedType.type(boolean.class),
                                ParameterizedType.type(UTF8String.class)));
        // For example, a null left and a right of 'x' becomes ''.endsWith('x'), and a left of
        // 'abc' with a null right becomes 'abc'.endsWith(''). The boolean from endsWith is the
        // only value this block leaves on the stack.
        return ret;
    }
}
