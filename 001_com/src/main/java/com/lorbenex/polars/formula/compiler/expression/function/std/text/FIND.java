/*
 * Compiles a search for the first occurrence of one string inside another and yields a 1-based
 * position, 0 when there is no match, or null. The constructor casts the search text and the
 * source to string, and the optional start to int. generateCall evaluates them in that order,
 * stops at the first null, turns a start below 1 into null, and otherwise calls the static helper
 * processFind from the generated code. Without a third argument the start defaults to the constant
 * 1, so processFind always receives three values.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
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
 * 计算公式工程化结果器 -- java后台脚本编译解析器
 *
 * @Description:查询字符串第一次出现的位置
 */
@StandardFunction(StdFunction.FIND)
public class FIND extends CallFunction {

    /**
     * 构造函数 -- 实例化调用器
     *
     * @param arguments argument
     */

    public FIND(RowExpression... arguments) {
        super(arguments);
        // Index 0 is the text to look for and index 1 the text searched in, matching the parameter
        // order of processFind.
        arguments[0] = RowExpressions.castString(arguments[0]);
        arguments[1] = RowExpressions.castString(arguments[1]);
        // Only a given start position is cast to int; when it is absent, generateCall supplies the
        // constant 1.
        if (arguments.length == 3) {
            arguments[2] = RowExpressions.castInt(arguments[2]);
        }

    }

    /**
     * 检查参数个数
     *
     * @param arguments
     */
    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // Two or three arguments: search text, source and an optional start position.
        Preconditions.checkArgument(arguments.length == 2 || arguments.length == 3, wrongArgSizeMessage(arguments.length, 2, 3));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // Always nullable, because a start below 1 yields null even when every input is non-null.
        this.returnType = DataTypes.NULLABLE_INT;
    }

    @UsedByGeneratedCode
    public static int processFind(UTF8String find, UTF8String source, int startNum) {
        // An empty search text matches at once and gives 1, whatever startNum and source are.
        if (find.getLength() == 0) {
            return 1;
        }
        // startNum is 1-based, so startNum - 1 is passed as the offset where the search begins;
        // e.g. startNum 1 searches from offset 0.
        int findIndex = source.findUtf8StringIndex(find, startNum - 1);
        // An index of -1 means no match, which is reported as 0 so that it cannot be mistaken for
        // a position.
        if (findIndex == -1) {
            return 0;
        }
        // Adding startNum turns the index into a 1-based position; e.g. finding "c" in "abc" from
        // startNum 1 gives index 2 and returns 3.
        return findIndex + startNum;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        LabelNode match = new LabelNode();
        LabelNode end = new LabelNode();
        BytecodeNode first = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode second = rowExpressionCompiler.compile(arguments[1], context);
        // The default start is compiled as an ordinary INT constant, so both cases leave an int on
        // the stack the same way.
        BytecodeNode third = arguments.length == 3 ? rowExpressionCompiler.compile(arguments[2], context)
                : rowExpressionCompiler.compile(new ConstantExpression(1, DataTypes.INT), context);
        // The one wasNull flag is read right after each operand is pushed, and each later operand
        // is placed only in the non-null branch of the one before it. A null branch pops
        // everything pushed so far, newest first, pushes 0, and leaves wasNull set by the null
        // operand.
        BytecodeNode wasNull = context.getWasNull();
        // For a non-null start, the start is duplicated and compared with 1. If it is at least 1,
        // control jumps to match with find, source and start still on the stack for processFind.
        // Otherwise all three values are popped, 0 is pushed and wasNull is set explicitly, since
        // the start itself was not null. E.g. FIND("a", "abc", 0) gives null.
        return new BytecodeBlock().setDescription("FIND " + arguments[0].getType().getName())
                .append(first)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(int.class))
                        .ifFalse(new BytecodeBlock().append(second)
                                .append(new IfStatement().condition(wasNull)
                                        .ifTrue(new BytecodeBlock()
                                                .pop(arguments[1].getPrimitiveType())
                                                .pop(arguments[0].getPrimitiveType())
                                                .pushJavaDefault(int.class))
                                        .ifFalse(new BytecodeBlock()
                                                .append(third)
                                                .append(new IfStatement().condition(wasNull)
                                                        .ifTrue(new BytecodeBlock().pop(int.class)
                                                                .pop(arguments[1].getPrimitiveType())
                                                                .pop(arguments[0].getPrimitiveType())
                                                                .pushJavaDefault(int.class))
                                                        .ifFalse(new BytecodeBlock().dup(int.class)
                                                                .push(1)
                                                                .append(new JumpInstruction(OpCode.IF_ICMPGE, match))
                                                                .pop(int.class)
                                                                .pop(arguments[1].getPrimitiveType())
                                                                .pop(arguments[0].getPrimitiveType())
                                                                .pushJavaDefault(int.class)
                                                                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                                                                .gotoLabel(end)
                                                                .visitLabel(match)
                                                                .invokeStatic(getClass(), "processFind", int.class, UTF8String.class, UTF8String.class, int.class)
                                                                .visitLabel(end)))))));

    }
}
