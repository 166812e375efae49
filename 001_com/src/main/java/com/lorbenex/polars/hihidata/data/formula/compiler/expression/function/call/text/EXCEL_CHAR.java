/*
 * Compiles CHAR. The argument is cast to int and, when it lies in 1 to 255, is used as an index
 * into a table of prebuilt one-character strings; other values produce valueError(). generateCall
 * loads the argument through OutlierBytecodeBlock with ifErrorHappen().defaultStrategy() and
 * checks the domain. It then pushes the table and swaps it under the index so the array load can
 * run.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.UTF8String;

import io.airlift.bytecode.ArrayOpCode;
import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.instruction.InstructionNode;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("char")
public class EXCEL_CHAR extends Function1Arg {
    /**
     * Inclusive lower bound used by checkDomain.
     */
    public static final int DOMAIN_MIN_VAL = 1;
    /**
     * Inclusive upper bound used by checkDomain.
     */
    public static final int DOMAIN_MAX_VAL = 255;
    @UsedByGeneratedCode
    public static final UTF8String[] NUMBER_STRING_TABLE = new UTF8String[256];

    static {
        for (int i = 0; i < NUMBER_STRING_TABLE.length; i++) {
            NUMBER_STRING_TABLE[i] = UTF8String.fromString(String.valueOf((char) i));
        }
    }

    public EXCEL_CHAR(RowExpression... rowExpressions) {
        super(rowExpressions);
        arguments[0] = RowExpressions.castInt(arguments[0]);
        returnType = HiDataTypes.ERRABLE_NULLABLE_STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        initVariable(compilerContext);
        // Typed element load for UTF8String[].
        InstructionNode arrayLoadInstruction = ArrayOpCode.getArrayOpCode(ParameterizedType.type(UTF8String[].class)).getLoad();
        final LabelNode endLabel = new LabelNode();
        return new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler)
                .registerParameters(arguments)
                .returnType(returnType)
                .setEnd(endLabel)
                .loadArg0().ifErrorHappen().defaultStrategy()
                .append(checkDomain(endLabel))
                .getStaticField(getClass(), "NUMBER_STRING_TABLE", UTF8String[].class)
                .append(OpCode.SWAP)
                .append(arrayLoadInstruction)
                .visitEnd();
    }

    /**
     * Expects the int on the stack and leaves it there when in range. Each DUP keeps a copy,
     * because each comparison consumes two ints. For example, 0 fails 0 < 1 and 256 fails 256 >
     * 255, and both jump to domainError.
     */
    private BytecodeNode checkDomain(LabelNode endLabel) {
        LabelNode domainError = new LabelNode(),
                exit = new LabelNode();
        // out of [1,255] -> domainError
        return new BytecodeBlock().setDescription("domain: [" + DOMAIN_MIN_VAL + "," + DOMAIN_MAX_VAL + "]")
                .append(OpCode.DUP)
                .push(DOMAIN_MIN_VAL)
                .append(new JumpInstruction(OpCode.IF_ICMPLT, domainError))
                .append(OpCode.DUP)
                .push(DOMAIN_MAX_VAL)
                .append(new JumpInstruction(OpCode.IF_ICMPGT, domainError))
                .gotoLabel(exit)
                // domain error
                .visitLabel(domainError)
                .append(valueErrorStatement(endLabel))
                .visitLabel(exit);
    }

    /**
     * The bad int is replaced by a null reference so the stack at endLabel holds a reference, as
     * on the success path. valueError() is then appended and wasNull is cleared before the jump.
     */
    private BytecodeNode valueErrorStatement(LabelNode endLabel) {
        return new BytecodeBlock()
                .append(OpCode.POP)
                .append(OpCode.ACONST_NULL)
                .append(valueError())
                .append(setWasNull(false))
                .gotoLabel(endLabel);
    }
}
