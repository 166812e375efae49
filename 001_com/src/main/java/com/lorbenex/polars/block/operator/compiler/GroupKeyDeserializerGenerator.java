/*
 * Emits bytecode that takes one key field from a TwoLevelHashMap and either writes it to a single
 * column builder or only skips its bytes, depending on needDeserialize. The layout is visited
 * first: a dictionary layout reads an int index and writes it through
 * LowCardinalityBuilder.writeIndex, and no layout passes on to the data type. Each primitive visit
 * records a reader expression and a matching skip node in dataSkip, then calls
 * generateWriteSignature. When deserialization is needed, it returns a builder write call chosen
 * by DataWriterSignature. When it is not, the skip is appended straight into the shared body and
 * an empty block is returned.
 */
package com.lorbenex.polars.block.operator.compiler;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.LowCardinalityBuilder;
import com.lorbenex.polars.spi.data.column.tools.DataWriterSignature;
import com.lorbenex.polars.spi.data.column.tools.LowCardIndexWriterSignature;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVoidVisitor;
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
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.field.DataLayoutTypeVisitor;
import com.lorbenex.polars.spi.field.DictionaryDataLayoutType;
import com.lorbenex.polars.spi.field.NoneDataLayoutType;
import com.lorbenex.polars.spi.field.RLEDataLayoutType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.Parameter;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpression;

class GroupKeyDeserializerGenerator extends DataTypeVoidVisitor<BytecodeNode> implements DataLayoutTypeVisitor<BytecodeNode, DataType> {
    private final Parameter map;
    /**
     * The caller's method body. Skip code is appended here directly, while write code is returned
     * for the caller to append.
     */
    private final BytecodeBlock body;

    private final BytecodeExpression dataColumnBuilder;

    private final boolean needDeserialize;
    /**
     * Set by the most recent primitive or dictionary visit. visitNullable reads it after visiting
     * the inner type, so that it can move past the inner value when the null flag is set.
     */
    private BytecodeNode dataSkip;

    public GroupKeyDeserializerGenerator(Parameter map, BytecodeBlock body, BytecodeExpression dataColumnBuilder, boolean needDeserialize) {
        this.map = map;
        this.body = body;
        this.dataColumnBuilder = dataColumnBuilder;
        this.needDeserialize = needDeserialize;
    }

    /**
     * Every caller sets dataSkip before calling this. When skipping, the method returns an empty
     * block, so the caller's append adds nothing.
     */
    private BytecodeNode generateWriteSignature(DataType dataType, BytecodeExpression dataReader) {
        if (!needDeserialize) {
            body.append(dataSkip);
            return new BytecodeBlock();
        }
        DataWriterSignature writerSignature = DataWriterSignature.create(dataType);
        checkTypeMatch(dataReader, writerSignature);
        return dataColumnBuilder.invoke(writerSignature.getMethodName(), void.class, dataReader);
    }

    /**
     * The generation step fails when the reader's JVM type differs from the writer's parameter
     * type, for example a long reader matched with an int writer.
     */
    private void checkTypeMatch(BytecodeExpression dataReader, DataWriterSignature writerSignature) {
        Preconditions.checkState(dataReader.getType().equals(ParameterizedType.type(writerSignature.getParameterType())), dataReader.getType() + " != " + ParameterizedType.type(writerSignature.getParameterType()));
    }

    @Override
    public BytecodeNode visitRLE(RLEDataLayoutType rleDataLayoutType, DataType dataType) {
        throw new UnsupportedOperationException("不支持FieldType的layout类型: " + rleDataLayoutType);
    }

    @Override
    public BytecodeNode visitDIC(DictionaryDataLayoutType dictionaryDataLayoutType, DataType dataType) {
        // The index is read as an int regardless of the data type. The builder is cast to
        // LowCardinalityBuilder in the generated code, so the builder for this column must be one
        // at run time.
        BytecodeExpression dataReader = map.invoke("readInt", int.class);
        dataSkip = map.invoke("skip4Bytes", void.class);

        if (!needDeserialize) {
            body.append(dataSkip);
            return new BytecodeBlock();
        }

        DataWriterSignature writerSignature = new LowCardIndexWriterSignature("writeIndex");
        checkTypeMatch(dataReader, writerSignature);
        return dataColumnBuilder.cast(LowCardinalityBuilder.class)
                .invoke(writerSignature.getMethodName(), void.class, dataReader);
    }

    @Override
    public BytecodeNode visitNONE(NoneDataLayoutType noneDataLayoutType, DataType dataType) {
        return dataType.accept(this);
    }

    @Override
    public BytecodeNode visitBit(BitDataType bitType) {
        throw new UnsupportedOperationException("不支持的类型: " + bitType);
    }

    @Override
    public BytecodeNode visitByte(ByteDataType byteType) {
        throw new UnsupportedOperationException("不支持的类型: " + byteType);
    }

    @Override
    public BytecodeNode visitBool(BoolDataType boolType) {
        BytecodeExpression dataReader = map.invoke("readBoolean", boolean.class);
        dataSkip = map.invoke("skip1Byte", void.class);
        return generateWriteSignature(boolType, dataReader);
    }

    @Override
    public BytecodeNode visitInt(IntDataType intType) {
        BytecodeExpression dataReader = map.invoke("readInt", int.class);
        dataSkip = map.invoke("skip4Bytes", void.class);
        return generateWriteSignature(intType, dataReader);
    }

    @Override
    public BytecodeNode visitLong(LongDataType longType) {
        BytecodeExpression dataReader = map.invoke("readLong", long.class);
        dataSkip = map.invoke("skip8Bytes", void.class);
        return generateWriteSignature(longType, dataReader);
    }

    @Override
    public BytecodeNode visitFloat(FloatDataType floatType) {
        BytecodeExpression dataReader = map.invoke("readFloat", float.class);
        dataSkip = map.invoke("skip4Bytes", void.class);
        return generateWriteSignature(floatType, dataReader);
    }

    @Override
    public BytecodeNode visitDouble(DoubleDataType doubleType) {
        BytecodeExpression dataReader = map.invoke("readDouble", double.class);
        dataSkip = map.invoke("skip8Bytes", void.class);
        return generateWriteSignature(doubleType, dataReader);
    }

    @Override
    public BytecodeNode visitString(StringDataType stringType) {
        BytecodeExpression dataReader = map.invoke("readUTF8String", UTF8String.class);
        // The skip for a string reads the whole string and pops it from the stack, rather than
        // skipping by length.
        dataSkip = new BytecodeBlock().append(map.invoke("readUTF8String", UTF8String.class)).pop(UTF8String.class);
        return generateWriteSignature(stringType, dataReader);
    }

    @Override
    public BytecodeNode visitTime(TimeDataType timeType) {
        throw new UnsupportedOperationException("不支持的类型: " + timeType);
    }

    @Override
    public BytecodeNode visitTimestamp(TimestampDataType timestampType) {
        // Timestamps are read as longs and written with the writer chosen for LONG; dates do the
        // same just below.
        return this.visitLong(DataTypes.LONG);
    }

    @Override
    public BytecodeNode visitDate(DateDataType dateType) {
        return this.visitLong(DataTypes.LONG);
    }

    /**
     * The layout is a bool flag, where true means null, followed by the inner value, which is
     * always present.
     */
    @Override
    public BytecodeNode visitNullable(NullableDataType nullableType) {
        if (!needDeserialize) {
            // The flag byte is skipped before the inner visit appends its own skip, keeping the
            // reads in byte order.
            body.append(map.invoke("skip1Byte", void.class));
            return nullableType.getInnerDataType().accept(this);
        }
        // The inner type must be visited first, because that visit sets dataSkip, which the null
        // branch uses to move past the unused inner value.
        BytecodeNode invokeColumnWrite = nullableType.getInnerDataType().accept(this);
        return new IfStatement().condition(map.invoke("readBoolean", boolean.class))
                .ifTrue(new BytecodeBlock()
                        .append(dataColumnBuilder.invoke("writeNull", void.class))
                        .append(dataSkip))
                .ifFalse(invokeColumnWrite);
    }

    @Override
    public BytecodeNode visitUserDefine(UserDefineType udfType) {
        // A user-defined type is handled through its basic type, using the inherited process
        // method.
        return process(udfType.getBasicType());
    }
}
