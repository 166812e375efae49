/*
 * Extracts part of a string, given a 1-based start position and a length, compiled to bytecode.
 * Construction requires one string argument and two int arguments and always declares a nullable
 * string result. generateCall evaluates the arguments from left to right and stops at the first
 * one that sets the null flag. Otherwise it hands all three to process, which clamps the window to
 * the string before calling UTF8String.substring.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

@StandardFunction(StdFunction.SUBSTRING)
public class SUBSTRING extends CallFunction {

    public SUBSTRING(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 3, wrongArgSizeMessage(arguments.length, new int[]{3}));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        Preconditions.checkArgument(DataTypes.isString(arguments[0].getType()), wrongArgTypeMessage(0, arguments[0].getType(), "String"));
        // Start and length must already be int-typed; no cast is inserted, so any other type fails
        // this check.
        Preconditions.checkArgument(DataTypes.isInt(arguments[1].getType()), wrongArgTypeMessage(1, arguments[1].getType(), "Int"));
        Preconditions.checkArgument(DataTypes.isInt(arguments[2].getType()), wrongArgTypeMessage(2, arguments[2].getType(), "Int"));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        returnType = DataTypes.NULLABLE_STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Each argument is compiled once but emitted into nested branches, so a later argument
        // runs only when every earlier one was non-null.
        BytecodeNode first = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode second = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode third = rowExpressionCompiler.compile(arguments[2], context);
        BytecodeNode wasNull = context.getWasNull();
        // On a null at argument n, the n values already pushed are popped top first and a null
        // UTF8String is pushed, so every path leaves exactly one value on the stack. When no
        // argument is null, the stack holds the string, the start and the length in the order of
        // process's parameters.
        return new BytecodeBlock()
                .append(first)
                .append(new IfStatement().condition(wasNull)
                        .ifTrue(new BytecodeBlock()
                                .pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(UTF8String.class)
                        )
                        .ifFalse(new BytecodeBlock()
                                .append(second)
                                .append(new IfStatement()
                                        .condition(wasNull)
                                        .ifTrue(new BytecodeBlock()
                                                .pop(arguments[1].getPrimitiveType())
                                                .pop(arguments[0].getPrimitiveType())
                                                .pushJavaDefault(UTF8String.class)
                                        )
                                        .ifFalse(new BytecodeBlock()
                                                .append(third)
                                                .append(new IfStatement()
                                                        .condition(wasNull)
                                                        .ifTrue(new BytecodeBlock()
                                                                .pop(arguments[2].getPrimitiveType())
                                                                .pop(arguments[1].getPrimitiveType())
                                                                .pop(arguments[0].getPrimitiveType())
                                                                .pushJavaDefault(UTF8String.class)
                                                        )
                                                        .ifFalse(new BytecodeBlock()
                                                                .invokeStatic(getClass(), "process", UTF8String.class, UTF8String.class, int.class, int.class)
                                                        )
                                                )
                                        )
                                )
                        )
                );
    }

    /**
     * Generated code invokes this by name, so its name and signature must stay as they are. A
     * start below 1 shortens the length by the positions before 1, and then the start is raised to
     * 1. A window that runs past getStringLen is cut to end at the last position. For example, on
     * a 5-character string, start 0 with length 3 becomes length 2 from position 1. Start 4 with
     * length 10 gives 14 > 6, so length becomes 6 - 4 = 2. A start far below 1 can leave a zero or
     * negative length, which is passed on as it is.
     */
    @UsedByGeneratedCode
    public static UTF8String process(UTF8String src, int from, int length) {
        // 起始位置从1开始计数.
        length = from < 1 ? (from - 1 + length) : length;
        from = Math.max(from, 1);
        if ((length + from) > src.getStringLen() + 1) {
            length = src.getStringLen() + 1 - from;
        }
        return src.substring(from, length);
    }
}
