/*
 * Compiles a cast of one argument to string into bytecode, and turns error and null inputs into an
 * empty string before any conversion runs. generateCall loads the argument, sends an error value
 * to an empty-string result and a null to an empty-string result flagged as null. Otherwise it
 * appends the conversion that the getCastSupplier visitor chose for the argument's type. That
 * conversion works on the value already on the operand stack and leaves a string in its place.
 * When needProcess is false, the argument is compiled unchanged.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2String;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.ARRAYJOIN;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.hihidata.data.formula.Instruments;
import com.lorbenex.polars.hihidata.data.formula.compiler.Utils;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiAbstractDataTypeVisitor;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectGetter;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.ExtendedDateType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.instruction.LabelNode;

import org.jetbrains.annotations.NotNull;

@FunctionName("@cast2string")
public class SupportErrCast2String extends AbstractCastFunction {
    /**
     * Set just before the cast visitor runs and reset to null right after it; visitArray compiles
     * its delimiter constants through this field, not through the compiler parameter of
     * getCastSupplier.
     */
    private RowExpressionCompiler rowExpressionCompiler;

    public SupportErrCast2String(RowExpression... rowExpressions) {
        super(rowExpressions);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        // needProcess comes from the base class; when it is false, the argument's own bytecode is
        // the whole result and no error or null handling is added.
        if (!needProcess) {
            return rowExpressionCompiler.compile(arguments[0], compilerContext);
        }
        this.rowExpressionCompiler = rowExpressionCompiler;
        initVariable(compilerContext);
        // endLabel is shared by the conversion and by both early-exit branches below, which jump
        // to it after pushing their empty string.
        LabelNode endLabel = new LabelNode();
        // the visitor uses the compiler field while building the cast bytecode
        BytecodeNode process = getCastSupplier(compilerContext, rowExpressionCompiler)
                .process(arguments[0].getType(), endLabel);
        // The conversion node is already built here, so the rest of the method compiles its
        // constants through the parameter instead.
        this.rowExpressionCompiler = null;
        // Stack flow: loadArg0 pushes the argument. On an error value, the branch pops it using
        // the argument's type, pushes "" and jumps to the end. On null, it does the same and also
        // sets the was-null flag. Only a present, non-error value reaches process, which converts
        // it in place.
        return new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler)
                .registerParameters(arguments)
                .returnType(returnType)
                .setEnd(endLabel)
                .loadArg0()
                .ifErrorHappen()
                .customStrategy(
                        new BytecodeBlock().setDescription("传递异常值,返回空字符串")
                                .append(Instruments.pop(arguments[0].getType()))
                                .append(rowExpressionCompiler.compile(new ConstantExpression("", HiDataTypes.STRING), compilerContext))
                                .gotoLabel(endLabel)
                )
                .handleNull()
                .ifWasNull()
                .customStrategy(
                        new BytecodeBlock().append(Instruments.pop(arguments[0].getType()))
                                .append(rowExpressionCompiler.compile(new ConstantExpression("", HiDataTypes.STRING), compilerContext))
                                .append(setWasNull(true))
                                .gotoLabel(endLabel)
                )
                .append(process)
                .visitEnd();
    }

    @Override
    protected boolean isSupportArgument() {
        // BIT and BYTE types, checked after unwrap(), are reported as unsupported; every other
        // type passes here, and the visitor decides which ones it can convert.
        DataType type = arguments[0].getType().unwrap();
        return !DataTypes.BIT.equals(type) && !DataTypes.BYTE.equals(type);
    }

    @NotNull
    @Override
    protected DataTypeVisitor<BytecodeNode, LabelNode> getCastSupplier(CompilerContext compilerContext, RowExpressionCompiler compiler) {
        // Each case returns bytecode that consumes the argument value on top of the stack and
        // leaves its string form there; no case reads the label context.
        return new HiAbstractDataTypeVisitor<BytecodeNode, LabelNode>() {
            @Override
            public BytecodeNode visitBool(BoolDataType dataType, LabelNode context) {
                return Cast2String.bool2String();
            }

            @Override
            public BytecodeNode visitInt(IntDataType dataType, LabelNode context) {
                return Cast2String.int2String();
            }

            @Override
            public BytecodeNode visitLong(LongDataType dataType, LabelNode context) {
                return Cast2String.long2String();
            }

            @Override
            public BytecodeNode visitFloat(FloatDataType dataType, LabelNode context) {
                return Cast2String.float2String();
            }

            @Override
            public BytecodeNode visitDouble(DoubleDataType dataType, LabelNode context) {
                return Cast2String.double2String();
            }

            @Override
            public BytecodeNode visitString(StringDataType dataType, LabelNode context) {
                return Utils.EMPTY_BYTE_CODE;
            }


            @Override
            public BytecodeNode visitTime(TimeDataType dataType, LabelNode label) {
                // Time values are converted to a double first and then go through the
                // double-to-string conversion, so the text comes from that double.
                return new BytecodeBlock()
                        .setDescription("DateTime类型先转成double再转string")
                        .append(SupportErrCast2Double.time2Double())
                        .append(Cast2String.double2String());
            }

            @Override
            public BytecodeNode visitTimestamp(TimestampDataType dataType, LabelNode label) {
                return new BytecodeBlock()
                        .setDescription("DateTime类型先转成double再转string")
                        .append(SupportErrCast2Double.date2Double())
                        .append(Cast2String.double2String());
            }

            @Override
            public BytecodeNode visitDate(DateDataType dataType, LabelNode label) {
                // Dates reuse the timestamp path (date2Double, then double2String); the TIMESTAMP
                // type passed here only selects that path.
                return visitTimestamp(DataTypes.TIMESTAMP, label);
            }

            @Override
            public BytecodeNode visitNullable(NullableDataType dataType, LabelNode label) {
                // Wrapper types delegate to their inner type; null is passed as the context
                // because no case reads it.
                return dataType.unwrap().accept(this, null);
            }

            @Override
            public BytecodeNode visitErrable(SupportErrorDataType dataType, LabelNode context) {
                return dataType.unwrap().accept(this, null);
            }

            @Override
            public BytecodeNode visitArray(ArrayDataType arrayType, LabelNode label) {
                // The getter is built from the full argument type, not from arrayType. The array
                // column must already be on the stack. The constants follow it in the order ",",
                // "[", "]" to fill the three UTF8String parameters of array2String, and the getter
                // comes last.
                DataColumnObjectGetter dataColumnObjectGetter = DataColumnObjectGetter.getInstance(arguments[0].getType());
                return new BytecodeBlock()
                        .append(rowExpressionCompiler.compile(RowExpressions.constant(","), compilerContext))
                        .append(rowExpressionCompiler.compile(RowExpressions.constant("["), compilerContext))
                        .append(rowExpressionCompiler.compile(RowExpressions.constant("]"), compilerContext))
                        .append(ConstantBytecodeExpression.constant(compilerContext.getCallSiteBinder(), dataColumnObjectGetter, DataColumnObjectGetter.class))
                        .invokeStatic(ARRAYJOIN.class, "array2String",
                                UTF8String.class, DataColumn.class, UTF8String.class, UTF8String.class, UTF8String.class, DataColumnObjectGetter.class);
            }


            @Override
            public BytecodeNode visitNull(NullDataType dataType, LabelNode label) {
                // A value of the null type is dropped and replaced by the default value of this
                // function's own return type, not by the empty string used for runtime nulls.
                return new BytecodeBlock()
                        .append(Instruments.pop(arguments[0].getType()))
                        .append(Instruments.pushDefaultValue(SupportErrCast2String.this.getType()));
            }

            @Override
            public BytecodeNode visitUserDefine(UserDefineType udfType, LabelNode label) {
                // For extended date types, the type instance is pushed and SWAP puts it under the
                // int value, so toString(int) runs on the instance. Any other user type throws
                // UnsupportedOperationException with the type's name while the cast is being
                // compiled.
                if (udfType instanceof ExtendedDateType) {
                    return new BytecodeBlock()
                            .append(ConstantBytecodeExpression.constant(compilerContext.getCallSiteBinder(), udfType, ExtendedDateType.class))
                            .append(OpCode.SWAP)
                            .invokeVirtual(ExtendedDateType.class, "toString", UTF8String.class, int.class);
                }
                throw new UnsupportedOperationException(udfType.getName());
            }
        };

    }

    @Override
    @NotNull
    protected DataType getReturnType(RowExpression[] rowExpressions) {
        return adjustReturnType(rowExpressions[0].getType(), HiDataTypes.STRING);
    }

    @Override
    public String toStringDeprecated() {
        // When the argument already has this function's type, the cast is left out of the text;
        // otherwise the argument is printed in unary form with "(string)".
        if (arguments[0].getType().equals(getType())) {
            return arguments[0].toString();
        }
        return FunctionUtils.formatUnary("(string)", arguments[0]);
    }
}
