/*
 * Compiles the SUBSTITUTE call, which replaces a search text with new text. The first three
 * arguments are cast to strings, and processThreeArguments pushes them, turning each null into an
 * empty string. The three-argument form then calls UTF8String.replace with two strings. The
 * four-argument form pushes an int count, takes its absolute value and calls the static replace
 * below. A null count falls back to the two-string replace.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text;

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
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

/**
 * SUBSTITUTE，在字符串中用新文本替换旧文本，可选第四个参数指定替换次数
 */
@FunctionName("substitute")
public class SUBSTITUTE extends CallFunction {
    public SUBSTITUTE(RowExpression... arguments) {
        super(arguments);
        // Only three or four arguments are accepted, so generateCall can choose the form by the
        // length alone.
        Preconditions.checkArgument(arguments.length == 3 || arguments.length == 4, "expect 3 or 4 parameters but found " + arguments.length);
        //前三个全是字符串
        for (int i = 0; i <= 2; i++) {
            arguments[i] = RowExpressions.castString(arguments[i]);
        }
        if (arguments.length == 4) {
            arguments[3] = RowExpressions.castInt(arguments[3]);
        }
        // The result is declared as STRING. Every null argument is replaced by a default and
        // wasNull is cleared, so the flag ends cleared after the call.
        returnType = DataTypes.STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        if (arguments.length == 3) {
            return threeArguments(rowExpressionCompiler, context);
        }
        // Any count other than three reaches this line, and the constructor allows only four.
        return forthArguments(rowExpressionCompiler, context);
    }

    private BytecodeNode threeArguments(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeBlock ret = processThreeArguments(rowExpressionCompiler, context);
        // processThreeArguments leaves the text, the search and the replacement on the stack as
        // the receiver and two parameters of the call appended here.
        return ret.invokeVirtual(ParameterizedType.type(UTF8String.class), "replace", ParameterizedType.type(UTF8String.class),
                    ParameterizedType.type(UTF8String.class), ParameterizedType.type(UTF8String.class));
    }

    private BytecodeNode forthArguments(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeBlock ret = processThreeArguments(rowExpressionCompiler, context);
        // The count is evaluated after the three strings are already on the stack, and wasNull is
        // tested right after it.
        BytecodeNode forth = rowExpressionCompiler.compile(arguments[3],context);
        // noMatch marks the static call. IF_ICMPGE jumps there when the duplicated count is at
        // least 0, skipping INEG. Example: -3 compares below 0, falls through to INEG and becomes
        // 3, while 2 jumps straight to the call. Integer.MIN_VALUE stays negative after INEG,
        // because Java int negation overflows.
        LabelNode noMatch = new LabelNode();
        // With a null count the int is popped and the two-string replace runs. This is the same
        // call the three-argument form uses, so a null count behaves as if no count were given.
        ret.append(forth)
                .append(new IfStatement().condition(context.getWasNull()).ifTrue(new BytecodeBlock().setDescription("forth为空的处理")
                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                        .pop(arguments[3].getPrimitiveType())
                        .invokeVirtual(ParameterizedType.type(UTF8String.class), "replace", ParameterizedType.type(UTF8String.class),
                                ParameterizedType.type(UTF8String.class), ParameterizedType.type(UTF8String.class)))
                        // 次数为负时取绝对值
                        .ifFalse(new BytecodeBlock().setDescription("forth不为空的处理").dup(int.class).push(0)
                                .append(new JumpInstruction(OpCode.IF_ICMPGE, noMatch))
                                .append(OpCode.INEG)
                                .visitLabel(noMatch)
                                .invokeStatic(SUBSTITUTE.class, "replace", UTF8String.class, UTF8String.class, UTF8String.class, UTF8String.class, int.class)));
        return ret;
    }


    @UsedByGeneratedCode
    public static UTF8String replace(UTF8String target, UTF8String search, UTF8String replace, int num) {
        // The generated code calls this method by name. The count is compared with the text's byte
        // length, and a larger count returns the same target object without searching. For
        // example, a 2-byte text with count 5 is returned as is. Otherwise the count is passed to
        // the three-parameter UTF8String.replace.
        if (num > target.getLength()) {
            return target;
        }
        return target.replace(search, replace, num);
    }

    /**
     * Builds the shared prefix without the final call, so threeArguments and forthArguments each
     * append their own invocation. Each argument is tested against wasNull straight after it is
     * pushed, because the flag reflects only the latest value. A null is popped and replaced by an
     * empty string, so all three strings are always evaluated.
     */
    private BytecodeBlock processThreeArguments(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode first = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode second = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode third = rowExpressionCompiler.compile(arguments[2], context);
        BytecodeNode wasNull = context.getWasNull();
        return new BytecodeBlock()
                .append(first).append(new IfStatement().condition(wasNull)
                        .ifTrue(new BytecodeBlock().setDescription("first为空的处理")
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[0].getPrimitiveType())
                                .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))
                        )).append(second).append(new IfStatement().condition(wasNull)
                        .ifTrue(new BytecodeBlock().setDescription("second为空的处理")
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[1].getPrimitiveType())
                                .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))
                        )).append(third).append(new IfStatement().condition(wasNull)
                        .ifTrue(new BytecodeBlock().setDescription("third为空的处理")
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[2].getPrimitiveType())
                                .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))
                        ));
    }
}
