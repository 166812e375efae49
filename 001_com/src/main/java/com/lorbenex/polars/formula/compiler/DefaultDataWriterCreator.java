package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataTypeVoidVisitor;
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

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.expression.BytecodeExpression;

/**
 * Generates the code that writes one key value into a serialization map, in the layout the key
 * deserializer reads: a nullable value is a boolean null flag followed by the value, which is
 * written even for a null row so every row keeps the same width. Dates and timestamps are longs.
 */
public class DefaultDataWriterCreator extends DataTypeVoidVisitor<BytecodeNode> {

    protected final BytecodeExpression map;
    protected final boolean nullable;
    protected final Variable isNull;
    protected final BytecodeExpression dataGetter;
    protected final BytecodeExpression dataColumn;
    protected final BytecodeExpression row;

    /**
     * @param map        the map written to
     * @param nullable   whether the column type is nullable
     * @param isNull     local that receives the null flag
     * @param dataGetter reads the value of the row
     */
    public DefaultDataWriterCreator(BytecodeExpression map, boolean nullable, Variable isNull, BytecodeExpression dataGetter,
                                    BytecodeExpression dataColumn, BytecodeExpression row) {
        this.map = map;
        this.nullable = nullable;
        this.isNull = isNull;
        this.dataGetter = dataGetter;
        this.dataColumn = dataColumn;
        this.row = row;
    }

    private BytecodeNode write(String method) {
        return map.invoke(method, void.class, dataGetter);
    }

    @Override
    public BytecodeNode visitBit(BitDataType type) {
        throw new UnsupportedOperationException("Unsupported key type: " + type);
    }

    @Override
    public BytecodeNode visitByte(ByteDataType type) {
        throw new UnsupportedOperationException("Unsupported key type: " + type);
    }

    @Override
    public BytecodeNode visitBool(BoolDataType type) {
        return write("writeBoolean");
    }

    @Override
    public BytecodeNode visitInt(IntDataType type) {
        return write("writeInt");
    }

    @Override
    public BytecodeNode visitLong(LongDataType type) {
        return write("writeLong");
    }

    @Override
    public BytecodeNode visitFloat(FloatDataType type) {
        return write("writeFloat");
    }

    @Override
    public BytecodeNode visitDouble(DoubleDataType type) {
        return write("writeDouble");
    }

    /**
     * Written as a slice or as a UTF8String, whichever the getter reads.
     */
    @Override
    public BytecodeNode visitString(StringDataType type) {
        if (dataGetter.getType().equals(ParameterizedType.type(Slice.class))) {
            return write("writeSlice");
        }
        return write("writeUTF8String");
    }

    @Override
    public BytecodeNode visitTime(TimeDataType type) {
        throw new UnsupportedOperationException("Unsupported key type: " + type);
    }

    @Override
    public BytecodeNode visitTimestamp(TimestampDataType type) {
        return write("writeLong");
    }

    @Override
    public BytecodeNode visitDate(DateDataType type) {
        return write("writeLong");
    }

    @Override
    public BytecodeNode visitNullable(NullableDataType type) {
        return new BytecodeBlock()
                .append(isNull.set(dataColumn.invoke("isNull", boolean.class, row)))
                .append(map.invoke("writeBoolean", void.class, isNull))
                .append(type.getInnerDataType().accept(this));
    }

    @Override
    public BytecodeNode visitUserDefine(UserDefineType type) {
        return type.getBasicType().accept(this);
    }
}
