/*
 * Compiles the repeat formula into bytecode that evaluates a text argument and an optional count,
 * then calls UTF8String.repeat with that count. The constructor casts the text to string and the
 * count to int. generateCall emits the evaluation and checks the compiler context's shared wasNull
 * flag after each argument. A null text becomes the empty string, and a null or absent count
 * becomes 1. A count whose absolute value is 21 or more emits numError() instead of calling
 * repeat.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1or2Arg;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("repeat")
public class REPEAT extends Function1or2Arg {
    /**
     * Only a second argument is cast to int; with a single argument the count is the constant 1
     * supplied in generateCall.
     */
    public REPEAT(RowExpression... arguments) {
        super(arguments);
        arguments[0] = RowExpressions.castString(arguments[0]);
        if (arguments.length == 2) {
            arguments[1] = RowExpressions.castInt(arguments[1]);
        }
        returnType = HiDataTypes.ERRABLE_NULLABLE_STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        initVariable(context);
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        // With one argument the compiled count is the constant 1, so repeat of "ab" yields "ab"
        // repeated once.
        BytecodeNode right = arguments.length == 2
                ? rowExpressionCompiler.compile(arguments[1], context)
                : rowExpressionCompiler.compile(new ConstantExpression(1, DataTypes.INT), context);
        // The same wasNull flag is tested after the text and after the count, and each null branch
        // clears it, so a null text does not make the count look null and the final result is not
        // flagged null.
        BytecodeNode wasNull = context.getWasNull();
        LabelNode end = new LabelNode();
        // In the null-count branch the int is replaced by 1 and repeat is invoked directly,
        // skipping the range check.
        LabelNode error = new LabelNode();
        // Trace for "ab" and -3: Math.abs gives 3, which is below 21, so control jumps to the
        // label named error and repeat(3) yields "ababab". For 25, the remaining copy is popped,
        // numError() is emitted and control jumps to end without calling repeat.
        return new BytecodeBlock()
                .append(left)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock()
                                .setDescription("左值为空的处理")
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(UTF8String.class)
                                .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))))
                .append(right)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock()
                                .setDescription("右值为空的处理")
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(int.class)
                                .push(1)
                                .invokeVirtual(ParameterizedType.type(UTF8String.class), "repeat", ParameterizedType.type(UTF8String.class), ParameterizedType.type(int.class)))
                        .ifFalse(new BytecodeBlock()
                                .setDescription("右值不为空的处理")
                                .invokeStatic(ParameterizedType.type(Math.class), "abs", ParameterizedType.type(int.class), ParameterizedType.type(int.class))
                                .dup()
                                .push(21)
                                .append(JumpInstruction.jumpIfIntLessThan(error))
                                .pop()
                                .append(numError())
                                .gotoLabel(end)
                                .visitLabel(error)
                                .invokeVirtual(ParameterizedType.type(UTF8String.class), "repeat", ParameterizedType.type(UTF8String.class), ParameterizedType.type(int.class))
                                .visitLabel(end)));
    }
}
