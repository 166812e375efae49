/*
 * Compiles a string replacement that takes a source string, the text to find and the text to put
 * in its place, plus an optional int fourth argument. The arguments are type-checked rather than
 * cast, and the result is always declared nullable. generateCall picks one of two code shapes by
 * argument count. Both shapes evaluate the arguments left to right, stop at the first null with
 * wasNull left set, and end in one call to UTF8String.replace on the first argument with the
 * others as parameters.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

/**
 * 计算公式工程化结果器 -- java后台脚本编译解析器
 *
 * @Description: 字符串替换
 * 在给定的字符串中查找指定的字符串，如果找到了则用新字符串来替换此字符串
 */
@StandardFunction(StdFunction.REPLACE)
public class REPLACE extends CallFunction {

    /**
     * 构造函数 -- 实例化调用器
     *
     * @param arguments argument
     */

    public REPLACE(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // Three or four arguments; any other count fails here.
        Preconditions.checkArgument(arguments.length == 3 || arguments.length == 4, wrongArgSizeMessage(arguments.length, 3, 4));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        // Each of the first three arguments must already be string-typed, since no cast is
        // inserted for them.
        Preconditions.checkArgument(DataTypes.isString(arguments[0].getType()), wrongArgTypeMessage(0, arguments[0].getType(), "String"));
        Preconditions.checkArgument(DataTypes.isString(arguments[1].getType()), wrongArgTypeMessage(1, arguments[1].getType(), "String"));
        Preconditions.checkArgument(DataTypes.isString(arguments[2].getType()), wrongArgTypeMessage(2, arguments[2].getType(), "String"));
        // The fourth argument, when present, must be int; it is passed to replace as it is.
        if (arguments.length == 4) {
            Preconditions.checkArgument(DataTypes.isInt(arguments[3].getType()), wrongArgTypeMessage(3, arguments[3].getType(), "Int"));
        }
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // Nullable for all inputs, because a null in any argument makes the result null.
        this.returnType = DataTypes.NULLABLE_STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // The argument count fixes which replace overload the generated code calls: two UTF8String
        // parameters for three arguments, or the same two plus an int for four.
        if (arguments.length == 3) {
            return threeArguments(rowExpressionCompiler, context);
        }
        return fourArguments(rowExpressionCompiler, context);

    }

    private BytecodeNode threeArguments(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // All arguments are compiled up front, but each one's code is placed inside the non-null
        // branch of the one before it, so at run time a later argument is skipped once an earlier
        // one is null.
        BytecodeNode first = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode second = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode third = rowExpressionCompiler.compile(arguments[2], context);
        BytecodeNode wasNull = context.getWasNull();
        // Each null branch pops the values already on the stack, newest first, so that exactly one
        // value (the null default) remains; e.g. if the third argument is null, three values are
        // popped before the default is pushed. With no nulls the stack holds source, find text and
        // replacement, and replace is invoked on the source.
        return new BytecodeBlock().setDescription("REPLACE " + arguments[0].getType().getName() + " " + arguments[1].getType().getName() + " " + arguments[2].getType().getName())
                .append(first)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(UTF8String.class))
                        .ifFalse(new BytecodeBlock().append(second)
                                .append(new IfStatement().condition(wasNull)
                                        .ifTrue(new BytecodeBlock()
                                                .pop(arguments[1].getPrimitiveType())
                                                .pop(arguments[0].getPrimitiveType())
                                                .pushJavaDefault(UTF8String.class))
                                        .ifFalse(new BytecodeBlock()
                                                .append(third)
                                                .append(new IfStatement().condition(wasNull)
                                                        .ifTrue(new BytecodeBlock().pop(arguments[2].getPrimitiveType()).pop(arguments[1].getPrimitiveType()).pop(arguments[0].getPrimitiveType()).pushJavaDefault(UTF8String.class))
                                                        .ifFalse(new BytecodeBlock().invokeVirtual(UTF8String.class, "replace", UTF8String.class, UTF8String.class, UTF8String.class)))))));

    }

    private BytecodeNode fourArguments(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Same layout as threeArguments, with one more level of nesting for the int argument.
        BytecodeNode first = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode second = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode third = rowExpressionCompiler.compile(arguments[2], context);
        BytecodeNode forth = rowExpressionCompiler.compile(arguments[3], context);
        BytecodeNode wasNull = context.getWasNull();
        // A null fourth argument makes the code pop all four values, the int first, before pushing
        // the default. Otherwise the source, two strings and the int are on the stack for the
        // four-parameter replace call.
        return new BytecodeBlock().setDescription("REPLACE " + arguments[0].getType().getName() + " " + arguments[1].getType().getName() + " " + arguments[2].getType().getName())
                .append(first)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(UTF8String.class))
                        .ifFalse(new BytecodeBlock().append(second)
                                .append(new IfStatement().condition(wasNull)
                                        .ifTrue(new BytecodeBlock()
                                                .pop(arguments[1].getPrimitiveType())
                                                .pop(arguments[0].getPrimitiveType())
                                                .pushJavaDefault(UTF8String.class))
                                        .ifFalse(new BytecodeBlock()
                                                .append(third)
                                                .append(new IfStatement().condition(wasNull)
                                                        .ifTrue(new BytecodeBlock().pop(arguments[2].getPrimitiveType()).pop(arguments[1].getPrimitiveType()).pop(arguments[0].getPrimitiveType()).pushJavaDefault(UTF8String.class))
                                                        .ifFalse(new BytecodeBlock()
                                                                .append(forth)
                                                                .append(new IfStatement().condition(wasNull)
                                                                        .ifTrue(new BytecodeBlock().pop(arguments[3].getPrimitiveType()).pop(arguments[2].getPrimitiveType()).pop(arguments[1].getPrimitiveType()).pop(arguments[0].getPrimitiveType()).pushJavaDefault(UTF8String.class))
                                                                        .ifFalse(new BytecodeBlock().invokeVirtual(UTF8String.class, "replace", UTF8String.class, UTF8String.class, UTF8String.class, int.class)))))))));
    }

}
