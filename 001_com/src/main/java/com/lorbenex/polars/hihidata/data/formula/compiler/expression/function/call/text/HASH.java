/*
 * Compiles the formula function hash, which returns the lowercase hex MD5 digest of a text value
 * cut to a chosen length. The constructor casts the arguments and builds one MessageDigest per
 * function instance. generateCall embeds that instance as a constant, pushes the length, and calls
 * the static run. The length is 8 when the second argument is omitted; otherwise it is the second
 * argument after a range check.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1or2Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.UTF8String;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

@FunctionName("hash")
public class HASH extends Function1or2Arg {
    private MessageDigest messageDigest;

    public HASH(RowExpression... e) {
        super(e);
        arguments[0] = RowExpressions.castString(e[0]);
        if (e.length == 2) {
            arguments[1] = RowExpressions.castInt(e[1]);
        }

        returnType = HiDataTypes.ERRABLE_NULLABLE_STRING;

        try {
            // MD5 yields 16 bytes, which is 32 hex characters, and that is the upper bound that
            // checkRange enforces.
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e1) {
            throw new IllegalArgumentException(e1);
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler generator, CompilerContext context) {
        initVariable(context);

        OutlierBytecodeBlock outlierBytecodeBlock = new OutlierBytecodeBlock(context, generator)
                .registerParameters(arguments)
                .returnType(returnType)
                .returnNullLoad(0);
        if (arguments.length == 2) {
            outlierBytecodeBlock.returnNullLoad(1).append(checkRange(outlierBytecodeBlock.getEndLabel()));
        } else {
            // With one argument, the output length defaults to 8 hex characters.
            outlierBytecodeBlock.push(8);
        }

        return outlierBytecodeBlock
                .append(ConstantBytecodeExpression.constant(context.getCallSiteBinder(), messageDigest, MessageDigest.class))
                .invokeStatic(HASH.class, "run", UTF8String.class, UTF8String.class, int.class, MessageDigest.class)
                .visitEnd();
    }

    /**
     * Runs with the length on top of the stack and leaves it there when 1 <= len <= 32. Any other
     * length emits the numeric error, pops the length and jumps to the block's end label. For
     * example, len 0 fails the first compare and len 40 fails the second.
     */
    private BytecodeBlock checkRange(LabelNode end) {
        LabelNode error = new LabelNode();
        LabelNode next = new LabelNode();
        return new BytecodeBlock()
                .dup(int.class)
                .push(1)
                .append(new JumpInstruction(OpCode.IF_ICMPLT, error))
                .dup(int.class)
                .push(32)
                .append(new JumpInstruction(OpCode.IF_ICMPGT, error))
                .gotoLabel(next)
                .visitLabel(error)
                .append(numError())
                .pop(int.class)
                .gotoLabel(end)
                .visitLabel(next);
    }

    @UsedByGeneratedCode
    public static UTF8String run(UTF8String s, int len, MessageDigest messageDigest) {
        if (s.isEmpty()) {
            return s;
        }
        byte[] result = messageDigest.digest(s.getBytes());
        return UTF8String.fromString(Hex.encodeHexString(result)).slice(0, len);
    }
}
