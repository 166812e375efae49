/*
 * Compiles a FIND call that looks for one string inside another and yields a nullable int
 * position. The constructor coerces the first two arguments to strings and an optional third to an
 * int. generateCall emits bytecode that pushes all three values in processFind's parameter order,
 * replaces a null string with an empty string and a null start with 0, and then calls processFind.
 * A negative start position skips the search and makes the result null.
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
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("find")
public class FIND extends CallFunction {

    /**
     * Takes the text to look for, the text to search and an optional start position; any other
     * count fails the precondition. The casts are written back into the passed array, and the
     * return type is always a nullable int.
     */
    public FIND(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(
                arguments.length == 2 || arguments.length == 3,
                "expect 2 or 3 parameters but found " + arguments.length);
        arguments[0] = RowExpressions.castString(arguments[0]);
        arguments[1] = RowExpressions.castString(arguments[1]);
        if (arguments.length == 3) {
            arguments[2] = RowExpressions.castInt(arguments[2]);
        }
        returnType = DataTypes.NULLABLE_INT;

    }

    /**
     * Maps the index from findUtf8StringIndex to the returned position: -1 becomes 0, and any
     * other index becomes index plus one plus startNum. An index of 2 with startNum 0 gives 3, and
     * with startNum 3 gives 6.
     */
    public static int processFind(UTF8String find, UTF8String source, int startNum) {
        int findIndex = source.findUtf8StringIndex(find, startNum);
        if (findIndex == -1) {
            return 0;
        }
        return findIndex + 1 + startNum;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        LabelNode match = new LabelNode();
        LabelNode end = new LabelNode();
        BytecodeNode first =
                rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode second =
                rowExpressionCompiler.compile(arguments[1], context);
        // Without a third argument the start position is the constant 0, so the search begins at
        // the start of the text.
        BytecodeNode third = arguments.length == 3 ?
                rowExpressionCompiler.compile(arguments[2], context) :
                rowExpressionCompiler.compile(new ConstantExpression(0, DataTypes.INT), context);
        // This is the flag the compiled arguments leave set when their value is null. It is tested
        // after each argument and cleared before a substitute is pushed, so a null argument by
        // itself never makes FIND return null.
        BytecodeNode wasNull = context.getWasNull();
        // After the third argument the stack holds find, source and startNum. A null find or
        // source is popped and replaced by an empty string. A null startNum is replaced by 0 and
        // processFind is called at once. Otherwise startNum is duplicated and compared with 0. If
        // it is 0 or more, the jump to match calls processFind. If it is negative, all three
        // values are popped, 0 is pushed as a placeholder and wasNull is set, so the result is
        // null.
        BytecodeBlock ret = new BytecodeBlock().setDescription("FIND " + arguments[0].getType().getName())
                .append(first)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock()
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[0].getPrimitiveType())
                                .append(rowExpressionCompiler.compile(
                                        new ConstantExpression("", DataTypes.STRING), context))
                        )
                )
                .append(second)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock()
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[1].getPrimitiveType())
                                .append(rowExpressionCompiler.compile(
                                        new ConstantExpression("", DataTypes.STRING), context))
                        )
                )
                .append(third)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock()
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(int.class)
                                .append(rowExpressionCompiler.compile(
                                        new ConstantExpression(0, DataTypes.INT), context))
                                .invokeStatic(ParameterizedType.type(getClass()),
                                        "processFind", ParameterizedType.type(int.class),
                                        ParameterizedType.type(UTF8String.class), ParameterizedType.type(UTF8String.class),
                                        ParameterizedType.type(int.class))
                        ).ifFalse(new BytecodeBlock()
                        .dup(int.class)
                        .push(0)
                        .append(new JumpInstruction(OpCode.IF_ICMPGE, match))
                        .pop(int.class)
                        .pop(arguments[1].getPrimitiveType())
                        .pop(arguments[0].getPrimitiveType())
                        .pushJavaDefault(int.class)
                        .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                        .gotoLabel(end)
                        .visitLabel(match)
                        .invokeStatic(ParameterizedType.type(getClass()),
                                "processFind", ParameterizedType.type(int.class),
                                ParameterizedType.type(UTF8String.class), ParameterizedType.type(UTF8String.class),
                                ParameterizedType.type(int.class))
                        .visitLabel(end)
                ));
        // The block leaves one int on the stack, and wasNull tells whether it stands for null.
        return ret;
    }
}
