/*
 * Compiles a cast of one argument to UTF8String into JVM bytecode. The constructor fixes the
 * result type and picks a static supplier based on the argument's innermost type; that supplier
 * turns a value already on the stack into a UTF8String. generateCall compiles the argument,
 * replaces a null value with the default, and otherwise emits the conversion. Array arguments
 * bypass the supplier and are joined by a call into ARRAYJOIN with comma and bracket constants.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.BuiltinFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.ARRAYJOIN;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.ArrayDataColumn;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectGetter;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

import java.util.function.Supplier;

import static com.lorbenex.polars.formula.tools.ConstantBytecodeExpression.constant;
import static io.airlift.bytecode.ParameterizedType.type;
import static io.airlift.bytecode.instruction.InvokeInstruction.invokeStatic;

@FunctionName(value = "@cast2string", isStatic = true)
public class Cast2String extends BuiltinFunction {

    /**
     * Chosen once in the constructor; the suppliers here are static and need no compiler context.
     */
    private Supplier<BytecodeBlock> castSupplier;

    public Cast2String(RowExpression argument) {
        super(argument);
        // Non-nullable, non-NULL input gives STRING and anything else NULLABLE_STRING; unlike the
        // int and long casts, a string input keeps a non-nullable result because no parsing can
        // fail.
        if (!DataTypes.isNullable(arguments[0].getType()) && !arguments[0].getType().equals(DataTypes.NULL)) {
            this.returnType = DataTypes.STRING;
        } else {
            this.returnType = DataTypes.NULLABLE_STRING;
        }
        setCastSupplier(arguments[0].getType());

    }

    private void setCastSupplier(DataType inner) {
        // Nullable types are unwrapped recursively, so a nullable double picks double2String.
        if (DataTypes.isNullable(inner)) {
            setCastSupplier(inner.getInnerDataType());
        } else if (DataTypes.isInt(inner)) {
            this.castSupplier = Cast2String::int2String;
        } else if (DataTypes.isLong(inner)) {
            this.castSupplier = Cast2String::long2String;
        } else if (DataTypes.isFloat(inner)) {
            this.castSupplier = Cast2String::float2String;
        } else if (DataTypes.isDouble(inner)) {
            this.castSupplier = Cast2String::double2String;
        } else if (DataTypes.isBool(inner)) {
            this.castSupplier = Cast2String::bool2String;
        } else if (DataTypes.isString(inner)) {
            this.castSupplier = Cast2String::string2String;
        } else if (DataTypes.isDate(inner)) {
            this.castSupplier = Cast2String::date2String;
        } else if (DataTypes.isTime(inner)) {
            this.castSupplier = Cast2String::time2String;
        } else if (DataTypes.isTimestamp(inner)) {
            this.castSupplier = Cast2String::timestamp2String;
        } else if (DataTypes.isArray(arguments[0].getType())) {
            // Arrays are compiled by genCalBlock instead, so this supplier only throws if it is
            // ever invoked.
            this.castSupplier = () -> {
                throw new RuntimeException("Array类型执行其他分支");
            };
        } else if (DataTypes.isNull(inner)) {
            this.returnType = DataTypes.NULLABLE_STRING;
            // A NULL-typed argument is a placeholder that is popped before the default for the
            // string result is pushed.
            this.castSupplier = () -> new BytecodeBlock().pop(arguments[0].getPrimitiveType()).pushJavaDefault(getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null));
        } else {
            throw new UnsupportedOperationException("不支持" + arguments[0].getType() + "转为String类型");
        }


    }

    /**
     * 返回格式化成字符串得结果
     */

    @UsedByGeneratedCode
    public static UTF8String arrayToString(DataColumn array, DataColumnObjectGetter getter) {
        // Builds an ArrayDataColumn over the whole column from the pair {0, array.rowSize()} and
        // 1, formats its entry 0 with the given getter, and converts the text to UTF8String.
        return UTF8String.fromString(getter.format(new ArrayDataColumn(array, new int[]{0, array.rowSize()}, 1), 0));
    }

    /**
     * Expects the column already on the stack; it adds the getter as a bound constant and calls
     * arrayToString, with the two stack values lining up with that method's parameters.
     */
    public static BytecodeBlock array2String(CompilerContext context, DataColumnObjectGetter getter) {
        return new BytecodeBlock()
                .append(constant(context.getCallSiteBinder(), getter, DataColumnObjectGetter.class))
                .append(invokeStatic(Cast2String.class, "arrayToString", UTF8String.class, DataColumn.class, DataColumnObjectGetter.class));
    }

    public static BytecodeBlock bool2String() {
        // UTF8String.valueOf(boolean) builds the text directly, without the String step that the
        // numeric helpers take.
        return new BytecodeBlock().invokeStatic(type(UTF8String.class), "valueOf", type(UTF8String.class), type(boolean.class));
    }

    /**
     * 目前使用得是String返回得结果 先使用String的valueOf方法，再生成UTF8String
     *
     * @see Cast2String#buildUtf8StringFromString
     */
    public static BytecodeBlock int2String() {

        return buildUtf8StringFromString(new BytecodeBlock().invokeStatic(type(String.class), "valueOf", type(String.class), type(int.class)));
    }

    public static BytecodeBlock long2String() {

        // Same two-step path as int2String, using String.valueOf(long) before
        // UTF8String.fromString.
        return buildUtf8StringFromString(new BytecodeBlock().invokeStatic(type(String.class), "valueOf", type(String.class), type(long.class)));
    }

    public static BytecodeBlock float2String() {

        // Uses String.valueOf(float), so 1.5f becomes "1.5" before it is turned into a UTF8String.
        return buildUtf8StringFromString(new BytecodeBlock().invokeStatic(type(String.class), "valueOf", type(String.class), type(float.class)));
    }

    /**
     * 格式化后的double->UTF8String转换
     *
     * @see Double2UTF8String
     */
    public static BytecodeBlock double2String() {
        // Consumes the double on the stack and leaves the UTF8String returned by
        // Double2UTF8String.parse.
        return new BytecodeBlock().invokeStatic(type(Double2UTF8String.class), "parse", type(UTF8String.class), type(double.class));
    }

    public static BytecodeBlock string2String() {
        // A string input is already a UTF8String on the stack, so nothing is emitted.
        return new BytecodeBlock();
    }

    public static BytecodeBlock date2String() {
        // Dates reach here as a long; the date, time and timestamp casts differ only in which
        // Date2UTF8String method they call.
        return new BytecodeBlock().invokeStatic(type(Date2UTF8String.class), "dateParse", type(UTF8String.class), type(long.class));
    }

    public static BytecodeBlock time2String() {
        return new BytecodeBlock().invokeStatic(type(Date2UTF8String.class), "timeParse", type(UTF8String.class), type(long.class));
    }

    public static BytecodeBlock timestamp2String() {
        return new BytecodeBlock().invokeStatic(type(Date2UTF8String.class), "timestampParse", type(UTF8String.class), type(long.class));
    }

    /**
     * 由String类型生成UTF8String
     */
    private static BytecodeBlock buildUtf8StringFromString(BytecodeBlock bytecodeBlock) {
        // Appends to the given block, so the caller's String-producing instructions run first and
        // their result becomes the argument of fromString.
        return bytecodeBlock.invokeStatic(type(UTF8String.class), "fromString", type(UTF8String.class), type(String.class));
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // The child leaves its value on the stack and sets wasNull when that value is null.
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        // On null, the argument's value is popped by its own primitive type and the default for
        // the result type is pushed, so neither genCalBlock's code nor the supplier runs on it.
        return new BytecodeBlock()
                .comment("Cast2String")
                .append(child)
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock().pop(arguments[0].getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null)).pushJavaDefault(getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null)))
                        .ifFalse(genCalBlock(rowExpressionCompiler, context)));

    }

    private BytecodeNode genCalBlock(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Uses the same top-level array test as setCastSupplier, so arrays never reach the
        // throwing supplier.
        if (DataTypes.isArray(arguments[0].getType())) {
            DataColumnObjectGetter dataColumnObjectGetter = DataColumnObjectGetter.getInstance(arguments[0].getType());
            // The array column from the child is already on the stack; the constants are pushed in
            // the order ",", "[", "]" and then the getter, which must match the parameter order of
            // ARRAYJOIN.array2String after the column.
            return new BytecodeBlock()
                    .append(rowExpressionCompiler.compile(RowExpressions.constant(","), context))
                    .append(rowExpressionCompiler.compile(RowExpressions.constant("["), context))
                    .append(rowExpressionCompiler.compile(RowExpressions.constant("]"), context))
                    .append(constant(context.getCallSiteBinder(), dataColumnObjectGetter, DataColumnObjectGetter.class))
                    .invokeStatic(ARRAYJOIN.class, "array2String", UTF8String.class, DataColumn.class, UTF8String.class, UTF8String.class, UTF8String.class, DataColumnObjectGetter.class);
        } else {
            return castSupplier.get();
        }
    }

    @Override
    public String toStringDeprecated() {
        // An argument already of the result type prints unchanged; otherwise it prints with a
        // "(string)" prefix.
        if (arguments[0].getType().equals(getType())) {
            return arguments[0].toString();
        } else {
            return FunctionUtils.formatUnary("(string)", arguments[0]);
        }
    }
}
