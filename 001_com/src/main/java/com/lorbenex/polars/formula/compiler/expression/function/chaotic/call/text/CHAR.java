/*
 * Compiles the char formula call, which turns a numeric code into a one-character string. The
 * constructor looks at the first argument's type with any nullable wrapper removed and records
 * which narrowing sequence to emit. generateCall evaluates that argument and passes a null through
 * as a null string. Otherwise it runs the chosen sequence, which narrows the value to int and
 * calls int2Slice. int2Slice keeps the low 16 bits and encodes them as UTF-8 through int2UTF8bytes
 * and byteTrim.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

import java.util.Arrays;
import java.util.function.Supplier;

import static io.airlift.bytecode.OpCode.D2I;
import static io.airlift.bytecode.OpCode.F2I;
import static io.airlift.bytecode.OpCode.L2I;
import static io.airlift.bytecode.ParameterizedType.type;

/**
 * @Description:CHAR(number)，查找 number 对应的字符。
 * */
@FunctionName("char")
public class CHAR extends CallFunction {

    /**
     * Set once in the constructor from the argument type, and called on each generateCall to build
     * a fresh block; it always refers to one of the four getChar methods below.
     */
    private final Supplier<BytecodeBlock> functionSupplier;

    /**
     * char function, uses the first parameter.
     * @param arguments one or more expressions.
     */
    public CHAR(RowExpression[] arguments) {
        super(arguments);
        // At least one argument is needed; only the first is read and any further ones are
        // ignored.
        Preconditions.checkArgument(arguments.length != 0, "CHAR函数参数个数不正确");

        int parameterType = DataTypes.unwrapNullable(arguments[0].getType()).getTypeIndex();

        // choose the conversion by the parameter type
        if (parameterType == DataTypes.INT.getTypeIndex()) {
            this.functionSupplier = this::getCharInt;
        } else if (parameterType == DataTypes.LONG.getTypeIndex()) {
            this.functionSupplier = this::getCharLong;
        } else if (parameterType == DataTypes.FLOAT.getTypeIndex()) {
            this.functionSupplier = this::getCharFloat;
        } else if (parameterType == DataTypes.DOUBLE.getTypeIndex()) {
            this.functionSupplier = this::getCharDouble;
        } else {
            // Types other than int, long, float and double, such as strings, are rejected at
            // construction time.
            throw new UnsupportedOperationException();
        }

        // Nullable because a null argument produces a null string rather than a character.
        this.returnType = DataTypes.NULLABLE_STRING;
    }

    /**
     * An int value is already on the stack in the form int2Slice takes, so no conversion
     * instruction precedes the call.
     */
    public BytecodeBlock getCharInt() {
        return new BytecodeBlock().setDescription("char 参数为 int")
                .invokeStatic(type(getClass()),
                        "int2Slice",
                        type(UTF8String.class),
                        type(int.class));
    }

    /**
     * L2I keeps only the low 32 bits of the long, and int2Slice then keeps only the low 16 of
     * those.
     */
    public BytecodeBlock getCharLong() {
        return new BytecodeBlock().setDescription("char 参数为 long")
                .append(L2I)
                .invokeStatic(type(getClass()),
                        "int2Slice",
                        type(UTF8String.class),
                        type(int.class));
    }

    /**
     * F2I truncates toward zero, so 65.9 becomes 65, and NaN becomes 0.
     */
    public BytecodeBlock getCharFloat() {
        return new BytecodeBlock().setDescription("char 参数为 float")
                .append(F2I)
                .invokeStatic(type(getClass()),
                        "int2Slice",
                        type(UTF8String.class),
                        type(int.class));
    }

    /**
     * D2I works like F2I: truncation toward zero, NaN mapped to 0, and values beyond the int range
     * clamped to its limits.
     */
    public BytecodeBlock getCharDouble() {
        return new BytecodeBlock().setDescription("char 参数为 double")
                .append(D2I)
                .invokeStatic(type(getClass()),
                        "int2Slice",
                        type(UTF8String.class),
                        type(int.class));
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);

        BytecodeBlock ret = new BytecodeBlock().setDescription("CHAR " + arguments[0].getType().getName()).append(child);

        // On a null input the argument is popped and a null UTF8String is pushed. The null flag is
        // not cleared, so the null passes on instead of being turned into a default string.
        ret.append(new IfStatement().condition(context.getWasNull())
                .ifTrue(new BytecodeBlock().setDescription("CHAR parameter is null")
                        .pop(arguments[0].getPrimitiveType())
                        .pushJavaDefault(UTF8String.class))
                .ifFalse(functionSupplier.get()));

        return ret;
    }

    /**
     * Masking folds every int into 0 to 65535: 65601 (0x10041) becomes 65, and -1 becomes 65535.
     */
    @UsedByGeneratedCode
    public static UTF8String int2Slice(int i) {
        // code取值 0-65535
        i = i & 0xFFFF;
        return UTF8String.fromBytes(int2UTF8bytes(i));
    }

    /**
     * Encodes the code as UTF-8 in a three-byte scratch array, and curFlag counts the bytes used.
     * For example, 65 gives one byte, 233 gives 0xC3 0xA9, and 0x4E2D gives 0xE4 0xB8 0xAD. It
     * relies on the input being at most 0xFFFF, which int2Slice guarantees.
     */
    private static byte[] int2UTF8bytes(int i){
        byte[] res = new byte[3];
        int curFlag = 0;
        if (i < 128) {
            res[curFlag++] = (byte)i;
        } else if (i < 2048) {
            res[curFlag++] = (byte)(0xC0 | (i >> 6));
            res[curFlag++] = (byte)(0x80 | (i & 0x3F));
        } else {
            res[curFlag++] = (byte)(0xE0 | (i >> 12));
            res[curFlag++] = (byte)(0x80 | ((i >> 6) & 0x3F));
            res[curFlag++] = (byte)(0x80 | (i & 0x3F));
        }
        return byteTrim(res, curFlag);
    }

    /**
     * Copies only when fewer bytes than the array holds were used; a three-byte result is returned
     * as the same array.
     */
    private static byte[] byteTrim(byte[] ba, int len) {
        if (len == ba.length) {
            return ba;
        } else {
            return Arrays.copyOf(ba, len);
        }
    }
}
