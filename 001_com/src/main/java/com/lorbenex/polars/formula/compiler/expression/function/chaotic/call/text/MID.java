/*
 * Compiles the mid formula function, which takes a string, a 1-based start position and a
 * character count and returns a nullable substring. The constructor casts the three arguments to
 * string, int and int. generateCall emits nested null and range checks that evaluate each argument
 * only after the previous one proved usable. Only when all checks pass does the emitted code call
 * processMid, which clamps the count to the end of the string.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.UTF8Strings;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("mid")
public class MID extends CallFunction {

    public MID(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 3, "expect 3 parameters but found " + arguments.length);
        arguments[0] = RowExpressions.castString(arguments[0]);
        arguments[1] = RowExpressions.castInt(arguments[1]);
        arguments[2] = RowExpressions.castInt(arguments[2]);
        returnType = DataTypes.NULLABLE_STRING;
    }

    /**
     * Runs with start >= 1 and num >= 1 already enforced by the generated code. For a
     * five-character value, start 6 returns the empty string. Start 4 with num 5 gives 4 + 5 - 1 =
     * 8 > 5, so num becomes 5 - 4 + 1 = 2 and substring(4, 2) is taken.
     */
    @UsedByGeneratedCode
    public static UTF8String processMid(UTF8String value, int start, int num) {
        // 开始位置大于字符串的总长度  返回空串
        if(start > value.getStringLen()) {
            return UTF8Strings.EMPTY_UTF_8_STRING;
        }
        // 开始位置往后数 大于字符串总长度 调整长度
        if(start + num - 1 > value.getStringLen()) {
            num = value.getStringLen() - start + 1;
        }
        return value.substring(start,  num);
    }


    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode first = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode second = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode third = rowExpressionCompiler.compile(arguments[2], context);
        // The wasNull node is read after each argument runs. Every branch below must leave exactly
        // one UTF8String on the stack, so each exit pops whatever argument values were pushed so
        // far.
        BytecodeNode wasNull = context.getWasNull();

        LabelNode noMatch0 = new LabelNode();
        LabelNode end0 = new LabelNode();
        LabelNode noMatch1 = new LabelNode();
        LabelNode end1 = new LabelNode();

        // After the string is evaluated the stack is [s]. If the start is null, both values are
        // popped and null is pushed, with wasNull left as the start argument set it. Otherwise dup
        // and push 1 make [s, start, start, 1], and IF_ICMPGE jumps to noMatch0 when start >= 1;
        // below 1, start and s are popped, null is pushed, wasNull is set and control jumps to
        // end0. At noMatch0 the count is pushed. A null count pops all three values, and a count
        // of 0 or less (IF_ICMPGT against 0) also yields null. A positive count reaches processMid
        // with [s, start, num].
        BytecodeBlock ret = new BytecodeBlock()
                .append(first)
                .append(new IfStatement().condition(wasNull).ifTrue(new BytecodeBlock()
                        .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                        .pop(UTF8String.class)
                        .pushJavaDefault(UTF8String.class)
                ).ifFalse(new BytecodeBlock()
                    .append(second)
                    .append(new IfStatement().condition(wasNull).ifTrue(new BytecodeBlock()
                            .pop(int.class)
                            .pop(UTF8String.class)
                            .pushJavaDefault(UTF8String.class)
                    ).ifFalse(new BytecodeBlock()
                            .dup(int.class)
                            .push(1)
                            .append(new JumpInstruction(OpCode.IF_ICMPGE, noMatch0)) // 不比1小 进入取值流程
                            // 比1小 返回空值
                            .pop(int.class)
                            .pop(UTF8String.class)
                            .pushJavaDefault(UTF8String.class)
                            .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                            .gotoLabel(end0)
                            .visitLabel(noMatch0)
                            .append(third)
                            .append(new IfStatement().condition(wasNull).ifTrue(new BytecodeBlock()
                                    .pop(int.class)
                                    .pop(int.class)
                                    .pop(UTF8String.class)
                                    .pushJavaDefault(UTF8String.class)
                            ).ifFalse(new BytecodeBlock()
                                    .dup(int.class)
                                    .push(0)
                                    .append(new JumpInstruction(OpCode.IF_ICMPGT, noMatch1)) // 大于0 进入取值流程
                                    // 不大于0 返回空值
                                    .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                                    .pop(int.class)
                                    .pop(int.class)
                                    .pop(UTF8String.class)
                                    .pushJavaDefault(UTF8String.class)
                                    .gotoLabel(end1)
                                    .visitLabel(noMatch1)
                                    .invokeStatic(this.getClass(), "processMid", UTF8String.class, UTF8String.class, int.class, int.class)
                                    .visitLabel(end1)
                            ))
                            .visitLabel(end0)
                    ))
        ));

        return ret;
    }
}
