/*
 * Compiles a function that turns an integer character code into a one-character string. The
 * argument must be an int. Generated code checks wasNull and then calls int2Slice, which keeps the
 * low 16 bits and hand-encodes them as UTF-8 in one to three bytes.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;

import java.util.Arrays;

@StandardFunction(StdFunction.CHAR)
public class CHAR extends CallFunction {

    public CHAR(RowExpression... arguments) {
        super(arguments);
    }

    /**
     * Masking keeps the code in 0..0xFFFF. For example, 65601 (0x10041) becomes 0x41 = 65, and -1
     * becomes 0xFFFF. This bound guarantees at most three output bytes.
     */
    @UsedByGeneratedCode
    public static UTF8String int2Slice(int code) {
        // truncate to a 16 bit char
        code &= 0xffff;
        return UTF8String.fromBytes(int2UTF8bytes(code));
    }

    /**
     * Writes the UTF-8 byte layout into a three-byte buffer and counts the used bytes in curFlag.
     * For 0xE9 the two-byte path gives 0xC3 0xA9; for 0x20AC the three-byte path gives 0xE2 0x82
     * 0xAC.
     */
    private static byte[] int2UTF8bytes(int c) {
        byte[] res = new byte[3];
        int curFlag = 0;
        // Below 0x80 a single byte holds the value unchanged.
        if (c < 0x80)
            res[curFlag++] = (byte) c;
        else if (c < 0x800) {
            // The lead byte carries the bits above the low six behind the 0xC0 marker, and the
            // trailing byte carries the low six behind 0x80.
            res[curFlag++] = (byte) (0xc0 | (c >> 6));
            res[curFlag++] = (byte) (0x80 | (c & 0x3f));
        } else {
            // With input capped at 0xFFFF, c >> 12 is at most 0xF, so the lead byte always fits
            // the 0xE0 form.
            res[curFlag++] = (byte) (0xe0 | (c >> 12));
            res[curFlag++] = (byte) (0x80 | ((c >> 6) & 0x3f));
            res[curFlag++] = (byte) (0x80 | (c & 0x3f));
        }
        return byteTrim(res, curFlag);
    }

    /**
     * Returns the buffer itself when all of it is used; otherwise returns a copy of its first len
     * bytes.
     */
    private static byte[] byteTrim(byte[] ba, int len) {
        if (len == ba.length) {
            return ba;
        } else {
            return Arrays.copyOf(ba, len);
        }
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 1, wrongArgSizeMessage(arguments.length, 1));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        Preconditions.checkArgument(
                DataTypes.isInt(arguments[0].getType()),
                wrongArgTypeMessage(0, arguments[0].getType(), "Int")
        );
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // A null or nullable argument makes the result NULLABLE_STRING; otherwise it is STRING.
        returnType = DataTypes.isNullOrNullable(arguments[0].getType()) ? DataTypes.NULLABLE_STRING : DataTypes.STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode node = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("CHAR " + arguments[0].getType().getName())
                .append(node);
        // On a null argument the int is popped and a null UTF8String reference is pushed as the
        // placeholder, with wasNull left set so the result reads as null.
        ret.append(
                // null check
                new IfStatement().condition(context.getWasNull())
                        .ifTrue(
                                new BytecodeBlock().setDescription("CHAR parameter is null")
                                        .pop(int.class)
                                        .pushJavaDefault(UTF8String.class)
                        ).ifFalse(
                        new BytecodeBlock().setDescription("char 参数为 int")
                                .invokeStatic(ParameterizedType.type(getClass()), "int2Slice", ParameterizedType.type(UTF8String.class), ParameterizedType.type(int.class))
                )
        );
        return ret;
    }

}
