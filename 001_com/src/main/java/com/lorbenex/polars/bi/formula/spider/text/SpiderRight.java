/*
 * Compiles the spiderright formula, which takes a given number of characters from the right end of
 * a string and yields a nullable string. The type checks demand a string and an int. The emitted
 * code turns a null string into "" and a null count into 1, clearing wasNull after each
 * substitution. It then passes both to process, which clamps the start position and count before
 * calling substring.
 */
package com.lorbenex.polars.bi.formula.spider.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

/**
 * 获取指定字符串右侧字符.
 *
 */

@FunctionName(value = "spiderright", isStatic = true)
public class SpiderRight extends CallFunction {

    /**
     * SpiderRight字符串右截取.
     *
     * @param arguments 参数
     */
    public SpiderRight(final RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected void checkArgSize(final RowExpression... arguments) {
        // Exactly two arguments are accepted; any other count fails here.
        Preconditions.checkArgument(arguments.length == 2, wrongArgSizeMessage(arguments.length, new int[]{2}));
    }

    @Override
    protected void checkArgType(final RowExpression... arguments) {
        // The types are only checked, not cast, so a non-string source or non-int count is
        // rejected.
        Preconditions.checkArgument(DataTypes.isString(arguments[0].getType()), wrongArgTypeMessage(0, arguments[0].getType(), "String"));
        Preconditions.checkArgument(DataTypes.isInt(arguments[1].getType()), wrongArgTypeMessage(1, arguments[1].getType(), "Int"));
    }

    @Override
    protected void defineReturnType(final RowExpression... arguments) {
        returnType = DataTypes.NULLABLE_STRING;
    }

    /**
     * 动态代码.
     *
     * @param rowExpressionCompiler
     * @param context
     * @return 截取字符代码
     */
    @Override
    public BytecodeNode generateCall(final RowExpressionCompiler rowExpressionCompiler, final CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        // A null count is replaced by 1, so "hello" with a null count asks process for the last
        // character.
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        final BytecodeNode wasNull = context.getWasNull();
        // A null source becomes "" so process always receives a string. wasNull is cleared after
        // each substitution so the caller never sees a null result from this function.
        return new BytecodeBlock()
            .append(left)
            .append(new IfStatement().condition(wasNull)
                .ifTrue(new BytecodeBlock()
                    .pop(arguments[0].getPrimitiveType())
                    .append(rowExpressionCompiler.compile(RowExpressions.constant(""), context))
                    .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                )
            )
            .append(new BytecodeBlock()
                .append(right)
                .append(new IfStatement().condition(wasNull)
                    .ifTrue(new BytecodeBlock()
                        .pop(arguments[1].getPrimitiveType())
                        .push(1)
                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                    )
                )
                .append(new BytecodeBlock()
                    .invokeStatic(getClass(), "process", UTF8String.class, UTF8String.class, int.class)
                )
            );
    }

    /**
     * Reached only by name through the emitted invokeStatic, so renaming it or changing its
     * parameters breaks the generated call.
     */
    @UsedByGeneratedCode
    public static UTF8String process(final UTF8String src, int numChars) {
        int stringLen = src.getStringLen();
        // from is the 1-based position of the first kept character. For "hello" with 3, from is 3,
        // and substring receives start 3 and count 3 for the last three characters.
        int from = stringLen - numChars + 1;
        // A count larger than the length drives from below 1, so it is raised to 1. For example,
        // "hello" with 10 gives -4, which becomes 1.
        from = Math.max(from, 1);
        // After clamping, the count is cut so that from + count - 1 stays inside the string;
        // "hello" with 10 ends as start 1, count 5, the whole string.
        if (numChars + from > stringLen + 1) {
            numChars = stringLen + 1 - from;
        }
        return src.substring(from, numChars);
    }
}
