/*
 * Compiles the spiderrepeat formula, which repeats a string a given number of times and yields a
 * nullable string. The argument checks demand exactly a string and an int, without casting.
 * generateCall emits code that returns null when the string is null and repeats once when the
 * count is null. When the count is zero or negative, it repeats by the count's absolute value,
 * obtained through abs.
 */
package com.lorbenex.polars.bi.formula.spider.text;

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
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

/**
 * 重复字符串计算.
 *
 */

@FunctionName(value = "spiderrepeat", isStatic = true)
public class SpiderRepeat extends CallFunction {

    /**
     * SpiderRepeat字符重复.
     * @param arguments 参数
     */
    public SpiderRepeat(final RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected void checkArgSize(final RowExpression... arguments) {
        // Exactly two arguments are accepted; any other count fails here.
        Preconditions.checkArgument(arguments.length == 2, wrongArgSizeMessage(arguments.length, new int[]{2}));
    }

    @Override
    protected void checkArgType(final RowExpression... arguments) {
        // The types are only checked, not cast, so a non-string first argument or a non-int count
        // is rejected instead of converted.
        Preconditions.checkArgument(DataTypes.isString(arguments[0].getType()), wrongArgTypeMessage(0, arguments[0].getType(), "String"));
        Preconditions.checkArgument(DataTypes.isInt(arguments[1].getType()), wrongArgTypeMessage(1, arguments[1].getType(), "Int"));
    }

    @Override
    protected void defineReturnType(final RowExpression... arguments) {
        // Nullable because a null source string is passed on as a null result.
        returnType = DataTypes.NULLABLE_STRING;
    }

    /**
     * 动态代码.
     *
     * @param rowExpressionCompiler
     * @param context
     * @return 添加字符后的代码
     */
    @Override
    public BytecodeNode generateCall(final RowExpressionCompiler rowExpressionCompiler, final CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        // The count is compiled here, but its code is placed only in the branch taken when the
        // source is not null, so a null source never evaluates it.
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        final BytecodeNode wasNull = context.getWasNull();
        // match is the target for counts less than or equal to 0, where the count goes through abs
        // before repeat.
        final LabelNode match = new LabelNode();
        // end joins the positive-count path with the abs path so both leave a single UTF8String on
        // the stack.
        final LabelNode end = new LabelNode();
        // A null source is popped and replaced by a null reference while wasNull stays set, so the
        // result is null. A null count clears wasNull and is replaced by 1, so "ab" gives "ab".
        // Otherwise IF_ICMPLE compares a duplicate of the count with 0: "ab" with 3 goes straight
        // to repeat, while "ab" with -2 goes through abs to 2 and gives "abab".
        return new BytecodeBlock().append(left)
            .append(new IfStatement().condition(wasNull)
                .ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType()).pushJavaDefault(UTF8String.class))
                .ifFalse(new BytecodeBlock().append(right).append(new IfStatement().condition(wasNull)
                    .ifTrue(new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse())).pop(arguments[1].getPrimitiveType())
                        .append(rowExpressionCompiler.compile(RowExpressions.constant(1), context))
                        .invokeVirtual(UTF8String.class, "repeat", UTF8String.class, int.class))
                    .ifFalse(new BytecodeBlock().dup(arguments[1].getPrimitiveType()).push(0).append(new JumpInstruction(OpCode.IF_ICMPLE, match))
                        .invokeVirtual(UTF8String.class, "repeat", UTF8String.class, int.class).gotoLabel(end).visitLabel(match)
                        .invokeStatic(getClass(), "abs", int.class, int.class)
                        .invokeVirtual(UTF8String.class, "repeat", UTF8String.class, int.class).visitLabel(end)))));
    }

    /**
     * 获取指定整数的绝对值.
     *
     * @param num 指定的整数
     * @return 指定整数的绝对值
     */
    public static int abs(int num) {
        // Public and static so the emitted invokeStatic can reach it by name; Math.abs returns
        // Integer.MIN_VALUE unchanged, still negative.
        return Math.abs(num);
    }
}
