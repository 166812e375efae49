/*
 * Compiles MID, which takes len characters of text starting at position start. The constructor
 * requires three arguments and casts them to string, int and int. generateCall loads them one at a
 * time and checks each before the next is pushed. It finally calls the shared MID.processMid with
 * all three on the stack. A start below 1 or a negative len ends with a value error and a default
 * result.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.MID;
import com.lorbenex.polars.hihidata.data.formula.Instruments;
import com.lorbenex.polars.hihidata.data.formula.compiler.Utils;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.AbstractBuiltinFunction;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

/**
 * 函数MID( text, start, len )<br/>
 * text 要截取的字符串<br/>
 * start 开始截取的位置，start从1开始,必须大于0<br/>
 * len 要截取的长度，不能小于0<br/>
 * 从start处开始截取，截取length长度<br/>
 * 1-mid("alphabet",2,3)=lph<br/>
 * 2-mid("alphabet",0,3)=err<br/>
 */
@FunctionName("mid")
public class EXCEL_MID extends AbstractBuiltinFunction {

    public EXCEL_MID(RowExpression... rowExpressions) {
        super(rowExpressions);
        // Only exactly three arguments are accepted; any other count fails at construction time.
        Preconditions.checkArgument(arguments.length == 3, "expect 3 parameters but found " + arguments.length);
        arguments[0] = RowExpressions.castString(rowExpressions[0]);
        arguments[1] = RowExpressions.castInt(rowExpressions[1]);
        arguments[2] = RowExpressions.castInt(rowExpressions[2]);
        // The result is always errable, because a bad start or len raises a value error even when
        // the inputs themselves cannot fail.
        this.returnType = HiDataTypes.ERRABLE_NULLABLE_STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        initVariable(compilerContext);
        // Reached only when start >= 1. Beyond it, text and start sit on the stack waiting for
        // len.
        LabelNode startNumOk = new LabelNode();
        // Reached only when len >= 0. All three values are then on the stack in processMid's
        // parameter order.
        LabelNode numCharsOk = new LabelNode();
        // A null text goes through Utils.convertNull2EmptyString. start is duplicated and compared
        // with 1: for mid("alphabet",0,3), 0 < 1 fails, so start and text are popped, a value
        // error and the default value are pushed, and gotoEnd skips the rest. len is duplicated
        // and tested with IFGE against 0; on failure three values are popped. The counts given to
        // defaultStrategy (none, 2, 3) match the values on the stack at each step.
        // mid("alphabet",2,3) passes both tests and calls processMid with "alphabet", 2, 3.
        return new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler)
                .registerParameters(arguments).returnType(returnType)

                .loadArg0()
                .ifErrorHappen()
                .defaultStrategy()
                .handleNull()
                .ifWasNull()
                .customStrategy(Utils.convertNull2EmptyString(rowExpressionCompiler, compilerContext))

                .loadArg1()
                .ifErrorHappen()
                .defaultStrategy(2)
                .handleNull()
                .ifWasNull()
                .defaultStrategy()
                .append(OpCode.DUP)
                .append(OpCode.ICONST_1)
                .append(new JumpInstruction(OpCode.IF_ICMPGE, startNumOk))
                .append(OpCode.POP)
                .append(OpCode.POP)
                .append(valueError())
                .append(Instruments.pushDefaultValue(returnType))
                .gotoEnd()

                .visitLabel(startNumOk)
                .loadArg2()
                .ifErrorHappen()
                .defaultStrategy(3)
                .handleNull()
                .ifWasNull()
                .defaultStrategy()
                .append(OpCode.DUP)
                .append(new JumpInstruction(OpCode.IFGE, numCharsOk))
                .append(OpCode.POP)
                .append(OpCode.POP)
                .append(OpCode.POP)
                .append(valueError())
                .append(Instruments.pushDefaultValue(returnType))
                .gotoEnd()

                .visitLabel(numCharsOk)


                .invokeStatic(MID.class, "processMid", UTF8String.class, UTF8String.class, int.class, int.class)

                .visitEnd();
    }
}
