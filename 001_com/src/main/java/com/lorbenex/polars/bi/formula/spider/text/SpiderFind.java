/*
 * Compiles a formula call that returns the position of one text inside another, with an optional
 * start position. The constructor casts the first two arguments to strings and an optional third
 * to int. The hooks allow two or three arguments and declare a nullable int. generateCall pushes
 * the text to find, the text to search and the start onto the stack before the static helper
 * processFind does the search at run time. Null texts are searched as empty strings, while a null
 * start or one below 1 makes the result null.
 */
package com.lorbenex.polars.bi.formula.spider.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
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
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

/**
 * @Description Excel函数记录：Find
 */
@FunctionName(value = "spiderfind", isStatic = true)
public class SpiderFind extends CallFunction {
    public SpiderFind(RowExpression... arguments) {
        super(arguments);
        // Argument 0 is the text to find and argument 1 is the text searched, matching the
        // parameter order of processFind.
        arguments[0] = RowExpressions.castString(arguments[0]);
        arguments[1] = RowExpressions.castString(arguments[1]);
        if (arguments.length == 3) {
            arguments[2] = RowExpressions.castInt(arguments[2]);
        }
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 2 || arguments.length == 3, wrongArgSizeMessage(arguments.length, 2, 3));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        returnType = DataTypes.NULLABLE_INT;
    }

    @UsedByGeneratedCode
    public static int processFind(UTF8String find, UTF8String source, int startNum) {
        // An empty search text returns 1 for any source and start, before any search runs.
        if (find.getLength() == 0) {
            return 1;
        }
        // startNum - 1 turns the start into the offset passed to findUtf8StringIndex. A found
        // offset is returned with startNum added, so findIndex 2 with startNum 3 gives 5. A result
        // of -1 becomes 0, which the generated code returns with the null flag clear.
        int findIndex = source.findUtf8StringIndex(find, startNum - 1);
        if (findIndex == -1) {
            return 0;
        }
        return findIndex + startNum;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext scope) {
        LabelNode match = new LabelNode();
        LabelNode end = new LabelNode();

        BytecodeNode first = rowExpressionCompiler.compile(arguments[0], scope);
        BytecodeNode second = rowExpressionCompiler.compile(arguments[1], scope);
        // Without a third argument the constant 1 is compiled, so the start check below passes.
        BytecodeNode third = arguments.length == 3
                ? rowExpressionCompiler.compile(arguments[2], scope)
                : rowExpressionCompiler.compile(new ConstantExpression(1, DataTypes.INT), scope);
        BytecodeNode wasNull = scope.getWasNull();

        // A null find or source value is popped and replaced with the empty constant, with the
        // flag cleared, so a null source searched for 'a' becomes processFind('a', '', 1). A null
        // start pops all three values and pushes 0 with the flag still set, giving null. Otherwise
        // dup, push 1 and IF_ICMPGE jump to match when start >= 1. A start of 0 or below pops all
        // three values, pushes 0 and sets the flag, again giving null. At match, the three
        // remaining values go to processFind.
        return new BytecodeBlock().setDescription("FIND " + arguments[0].getType().getName())
                .append(first)
                .append(new IfStatement().condition(wasNull)
                        .ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType())
                                .append(scope.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), scope))
                        )
                )
                .append(second)
                .append(new IfStatement().condition(wasNull)
                        .ifTrue(new BytecodeBlock().pop(arguments[1].getPrimitiveType())
                                .append(scope.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), scope))
                        )
                )
                .append(third)
                .append(new IfStatement().condition(wasNull)
                        .ifTrue(new BytecodeBlock().pop(int.class)
                                .pop(arguments[1].getPrimitiveType())
                                .pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(int.class)
                        ).ifFalse(new BytecodeBlock()
                                .dup(int.class)
                                .push(1)
                                .append(new JumpInstruction(OpCode.IF_ICMPGE, match))
                                .pop(int.class)
                                .pop(arguments[1].getPrimitiveType())
                                .pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(int.class)
                                .append(scope.getWasNull().set(BytecodeExpressions.constantTrue()))
                                .gotoLabel(end)
                                .visitLabel(match)
                                .invokeStatic(this.getClass(), "processFind", int.class, UTF8String.class, UTF8String.class, int.class)
                                .visitLabel(end))
                );
    }
}
