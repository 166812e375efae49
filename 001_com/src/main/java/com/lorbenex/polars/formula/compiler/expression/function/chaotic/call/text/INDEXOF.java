/*
 * Compiles the indexof formula into bytecode that picks one element, by zero-based index, from
 * either a text value or an array column and returns it as a nullable string. The constructor
 * coerces the two arguments. generateCall emits the null and range checks, then passes the
 * in-range case to processIndex for text or to an ArrayGetter for arrays. ArrayGetter reads the
 * typed element and converts it to text. In the emitted code the value stays on the operand stack
 * while the index sits in a temporary variable, so each rejecting branch pops the value before
 * pushing its null result.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2String;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectGetter;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@Deprecated
@FunctionName("indexof")
public class INDEXOF extends CallFunction {

    /**
     * Exactly two arguments are required, otherwise checkArgument fails. The first argument is
     * kept as is when its type is an array and is otherwise cast to string, so non-text values are
     * indexed by their text form. The second argument is always cast to int, and both casts
     * replace entries of the arguments array in place.
     */
    public INDEXOF(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
        if (!DataTypes.isArray(arguments[0].getType())) {
            arguments[0] = RowExpressions.castString(arguments[0]);
        }
        arguments[1] = RowExpressions.castInt(arguments[1]);
        // The result is nullable because a null input, an out-of-range index or a null element
        // each end in null.
        returnType = DataTypes.NULLABLE_STRING;
    }


    /**
     * Called only from the generated code, after the index has been checked to be at least 0 and
     * below getStringLen. The zero-based index is shifted by one because substring is called with
     * a one-based start here, the same form LEFT uses with start 1 for the first character. For
     * example, index 0 on "abc" calls substring(1, 1).
     */
    @UsedByGeneratedCode
    public static UTF8String processIndex(UTF8String value, int index) {
        return value.substring(index + 1, 1);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        // The index is kept in this temporary because the stack copy is consumed by the first
        // comparison. It is then read twice more: for the length check and by the element reader.
        Variable index = context.getScope().createTempVariable(int.class);

        // wasNull is read right after each argument is compiled to pick the null branch, and it is
        // set to true on every path that yields null.
        BytecodeNode wasNull = context.getWasNull();

        // Each of these labels marks the passing side of a check: noMatch0 is reached when the
        // index is at least 0, and noMatch1 when the length is greater than the index.
        LabelNode noMatch0 = new LabelNode();
        LabelNode noMatch1 = new LabelNode();
        // end joins all branches after the result is pushed. isNull is taken only when the element
        // reader left null, so that wasNull can be set.
        LabelNode end = new LabelNode();
        LabelNode isNull = new LabelNode();

        // A null array yields null at once. A null text is replaced by the empty string, whose
        // length 0 fails every index, so the result is null. A null index pops both values and
        // yields null. A negative index, or one where length <= index, pops the value and yields
        // null with wasNull set. A null element sets wasNull through the final IFNULL check.
        BytecodeBlock ret = new BytecodeBlock().setDescription("INDEXOF " + arguments[0].getType().getName() + " " +
                        arguments[1].getType().getName()).append(left)
                .append(new IfStatement().condition(wasNull).ifTrue(new BytecodeBlock().setDescription("左值为空的处理").pop(arguments[0].getPrimitiveType())
                        .append(DataTypes.isArray(arguments[0].getType()) ? new BytecodeBlock().pushJavaDefault(UTF8String.class).gotoLabel(end)
                                : rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))))
                .append(right)
                .append(new IfStatement().condition(wasNull)
                        .ifTrue(new BytecodeBlock().setDescription("右值为空的处理").append(context.getWasNull().set(BytecodeExpressions.constantTrue())).pop(arguments[1].getPrimitiveType()).pop(arguments[0].getPrimitiveType()).pushJavaDefault(UTF8String.class))
                        .ifFalse(new BytecodeBlock().dup(int.class).putVariable(index).push(0)
                                .append(new JumpInstruction(OpCode.IF_ICMPGE, noMatch0))
                                .append(context.getWasNull().set(BytecodeExpressions.constantTrue())).pop(UTF8String.class).pushJavaDefault(UTF8String.class).gotoLabel(end)
                                .append(noMatch0).append(DataTypes.isArray(arguments[0].getType()) ? processArrayLen() : processStringLen()).getVariable(index).append(new JumpInstruction(OpCode.IF_ICMPGT, noMatch1))
                                .append(context.getWasNull().set(BytecodeExpressions.constantTrue())).pop(UTF8String.class).pushJavaDefault(UTF8String.class).gotoLabel(end)
                                .append(noMatch1).append(DataTypes.isArray(arguments[0].getType()) ? processArray(context, index, context) : processString(index)).dup().append(new JumpInstruction(OpCode.IFNULL, isNull)).gotoLabel(end)
                                .visitLabel(isNull).append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                                .visitLabel(end)
                        ));

        // Worked path for the text "abc" and index 1: 1 >= 0 jumps to noMatch0, length 3 > 1 jumps
        // to noMatch1, and processIndex is called with start 2. With index 3 the second check
        // fails because 3 is not below 3. With index -1 the first check fails. In both failing
        // cases the value is popped, null is pushed and wasNull is set.
        return ret;
    }

    /**
     * The string is duplicated so its length can be compared while the original stays on the stack
     * for processIndex. The bound is the character count from getStringLen.
     */
    private BytecodeNode processStringLen() {
        return new BytecodeBlock().dup(UTF8String.class)
                .invokeVirtual(UTF8String.class, "getStringLen", int.class);
    }

    /**
     * For arrays the upper bound is the column's rowSize. The column is duplicated for the same
     * reason as in the string case, so the element reader still finds it on the stack.
     */
    private BytecodeNode processArrayLen() {
        return new BytecodeBlock().dup(DataColumn.class).invokeInterface(DataColumn.class, "rowSize", int.class);
    }

    /**
     * Expects the string on the stack, pushes the stored index and calls the static processIndex,
     * leaving a one-character UTF8String.
     */
    private BytecodeNode processString(Variable index) {
        return new BytecodeBlock().getVariable(index).invokeStatic(ParameterizedType.type(getClass()), "processIndex", ParameterizedType.type(UTF8String.class), ParameterizedType.type(UTF8String.class), ParameterizedType.type(int.class));
    }

    /**
     * Dispatches on the array's element type. A nullable array type is unwrapped first so that
     * getInnerDataType is taken from the array type itself. The code the visitor returns expects
     * the column on the stack and ends with the element as text.
     */
    private BytecodeNode processArray(CompilerContext context, Variable index, CompilerContext compilerContext) {
        return new ArrayGetter(context, index, compilerContext, arguments[0].getType()).process(DataTypes.unwrapNullable(arguments[0].getType()).getInnerDataType(), compilerContext);
    }

    /**
     * Builds, for each element type, bytecode that reads the element at index from the DataColumn
     * on the stack and converts it to a UTF8String with the matching Cast2String helper. Nullable
     * and errable element types add a check before the read and then recurse into their inner
     * type, so these wrappers can nest.
     */
    public static class ArrayGetter implements DataTypeVisitor<BytecodeBlock, CompilerContext> {

        /**
         * The temporary holding the range-checked index; every read call pushes it as the row
         * argument.
         */
        private final Variable index;
        /**
         * Supplies the wasNull and wasErr flags and the context passed to array2String.
         */
        private final CompilerContext compilerContext;
        private final DataType originType;

        public ArrayGetter(CompilerContext context, Variable index, CompilerContext compilerContext, DataType originType) {
            this.index = index;
            this.compilerContext = context;
            this.originType = originType;
        }

        /**
         * Bit elements are rejected with UnsupportedOperationException while the formula is being
         * compiled, so no per-row code is produced for them.
         */
        @Override
        public BytecodeBlock visitBit(BitDataType bitType, CompilerContext context) {
            throw new UnsupportedOperationException("INDEXOF公式不支持Bit类型集合类型");
        }

        /**
         * Byte elements are rejected in the same way as bit elements.
         */
        @Override
        public BytecodeBlock visitByte(ByteDataType byteType, CompilerContext context) {
            throw new UnsupportedOperationException("INDEXOF公式不支持Bit类型集合类型");
        }

        /**
         * Reads the value with getBoolean(index) and converts it with bool2String. The int, long,
         * float and double visitors follow the same read-then-convert pattern with their own
         * getter and converter.
         */
        @Override
        public BytecodeBlock visitBool(BoolDataType boolType, CompilerContext context) {
            return new BytecodeBlock().getVariable(index).invokeInterface(DataColumn.class, "getBoolean", boolean.class, int.class)
                    .append(Cast2String.bool2String());
        }

        @Override
        public BytecodeBlock visitInt(IntDataType intType, CompilerContext context) {
            return new BytecodeBlock().getVariable(index).invokeInterface(DataColumn.class, "getInt", int.class, int.class)
                    .append(Cast2String.int2String());
        }

        @Override
        public BytecodeBlock visitLong(LongDataType longType, CompilerContext context) {
            return new BytecodeBlock().getVariable(index).invokeInterface(DataColumn.class, "getLong", long.class, int.class)
                    .append(Cast2String.long2String());
        }

        @Override
        public BytecodeBlock visitFloat(FloatDataType floatType, CompilerContext context) {
            return new BytecodeBlock().getVariable(index).invokeInterface(DataColumn.class, "getFloat", float.class, int.class)
                    .append(Cast2String.float2String());
        }

        @Override
        public BytecodeBlock visitDouble(DoubleDataType doubleType, CompilerContext context) {
            return new BytecodeBlock().getVariable(index).invokeInterface(DataColumn.class, "getDouble", double.class, int.class)
                    .append(Cast2String.double2String());
        }

        /**
         * String elements need no conversion: the stored UTF8String is returned as read.
         */
        @Override
        public BytecodeBlock visitString(StringDataType stringType, CompilerContext context) {
            return new BytecodeBlock().getVariable(index).invokeInterface(DataColumn.class, "getUTF8String", UTF8String.class, int.class);
        }

        /**
         * Time, timestamp and date elements are all read with getLong. Only the Cast2String
         * formatter appended after the read differs between them.
         */
        @Override
        public BytecodeBlock visitTime(TimeDataType timeType, CompilerContext context) {
            return new BytecodeBlock().getVariable(index).invokeInterface(DataColumn.class, "getLong", long.class, int.class)
                    .append(Cast2String.time2String());
        }

        @Override
        public BytecodeBlock visitTimestamp(TimestampDataType timestampType, CompilerContext context) {
            return new BytecodeBlock().getVariable(index).invokeInterface(DataColumn.class, "getLong", long.class, int.class)
                    .append(Cast2String.timestamp2String());
        }

        @Override
        public BytecodeBlock visitDate(DateDataType dateType, CompilerContext context) {
            return new BytecodeBlock().getVariable(index).invokeInterface(DataColumn.class, "getLong", long.class, int.class)
                    .append(Cast2String.date2String());
        }

        /**
         * isNull is checked on a duplicated column. A null element pops the remaining column and
         * pushes null, and the IFNULL check in generateCall then sets wasNull. A present element
         * falls through to the inner type's reader, which consumes the column still on the stack.
         */
        @Override
        public BytecodeBlock visitNullable(NullableDataType nullableType, CompilerContext context) {

            LabelNode falseLabel = new LabelNode();
            LabelNode endLabel = new LabelNode();
            return new BytecodeBlock().dup(DataColumn.class).getVariable(index)
                    .invokeInterface(DataColumn.class, "isNull", boolean.class, int.class).ifFalseGoto(falseLabel)
                    .pop(DataColumn.class).pushJavaDefault(UTF8String.class).gotoLabel(endLabel)
                    .append(compilerContext.getWasNull().set(BytecodeExpressions.constantTrue())).visitLabel(falseLabel)
                    .append(process(nullableType.getInnerDataType())).visitLabel(endLabel);
        }

        /**
         * A nested array element is fetched with getArray. array2String then renders it as one
         * string, using an object getter built for this nested array type.
         */
        @Override
        public BytecodeBlock visitArray(ArrayDataType arrayType, CompilerContext context) {
            return new BytecodeBlock().getVariable(index).invokeInterface(DataColumn.class, "getArray", DataColumn.class, int.class)
                    .append(Cast2String.array2String(compilerContext, DataColumnObjectGetter.getInstance(arrayType)));
        }

        /**
         * An error element stores its error type in the int field errorCode of the generated
         * class, so that class must declare this field. It then sets wasErr and pushes null as the
         * result. Other elements are read through the inner type.
         */
        @Override
        public BytecodeBlock visitErrable(SupportErrorDataType errorDataType, CompilerContext context) {
            LabelNode falseLabel = new LabelNode();
            LabelNode endLabel = new LabelNode();
            // The byte from getErrorType is parked in this int temporary. The value is computed
            // before this is pushed, and putField needs this below the value on the stack.
            Variable tempVariable = context.getScope().createTempVariable(int.class);
            return new BytecodeBlock().dup(DataColumn.class).getVariable(index)
                    .invokeInterface(DataColumn.class, "isError", boolean.class, int.class).ifFalseGoto(falseLabel)
                    .getVariable(index).invokeInterface(DataColumn.class, "getErrorType", byte.class, int.class).putVariable(tempVariable).append(context.getScope().getThis())
                    .getVariable(tempVariable).putField(context.getScope().getThis().getType(), "errorCode",
                            ParameterizedType.type(int.class))
                    .append(compilerContext.getWasErr().set(BytecodeExpressions.constantTrue())).pushJavaDefault(UTF8String.class).gotoLabel(endLabel).visitLabel(falseLabel)
                    .append(process(errorDataType.getInnerDataType())).visitLabel(endLabel);
        }
    }
}
