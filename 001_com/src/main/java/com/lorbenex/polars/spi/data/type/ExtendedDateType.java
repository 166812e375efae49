/*
 * Abstract base for user-defined types whose values are stored as int. It supplies nullable int
 * columns, row equality, hashing and ordering on the int value, and object conversion through
 * Number. Values serialize to a four-byte binary form, and the type itself is encoded by its type
 * index alone. Casting accepts only the same type or a string. JSON, wrapping and list conversion
 * are rejected with UnsupportedOperationException.
 */
package com.lorbenex.polars.spi.data.type;

import com.lorbenex.polars.spi.data.TypeNotCompatibleException;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.NullableDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectGetter;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectWriter;
import com.lorbenex.polars.spi.data.tools.Hash64;
import com.lorbenex.polars.spi.data.tools.Pair;
import com.lorbenex.polars.spi.field.FieldType;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

/**
 * 兼容类型
 * 要求传参都是 Integer 类型
 */
public abstract class ExtendedDateType extends UserDefineType {
    @Override
    public DataType getBasicType() {
        return DataTypes.INT;
    }

    @Override
    public Class<?> getTypeClass() {
        return Integer.class;
    }

    @Override
    public boolean isComparable() {
        return true;
    }

    @Override
    public boolean isOrderable() {
        return true;
    }

    @Override
    public boolean equalTo(DataColumn dc1, int r1, DataColumn dc2, int r2) {
        // Two null rows count as equal and a null never equals a value; the ints are compared only
        // when both rows hold values.
        boolean n1 = dc1.isNull(r1);
        boolean n2 = dc2.isNull(r2);
        return (n1 && n2) || (!n1 && !n2 && dc1.getInt(r1) == dc2.getInt(r2));
    }

    @Override
    public long hash(DataColumn dc, int row) {
        // Hashes the stored int through Hash64, so rows with equal values hash alike.
        return Hash64.hash(dc.getInt(row));
    }

    @Override
    public int compareTo(DataColumn dc1, int r1, DataColumn dc2, int r2) {
        return Integer.compare(dc1.getInt(r1), dc2.getInt(r2));
    }

    @Override
    public DataColumnBuilder dcBuilder(int expectedSize) {
        // Each column wraps an int array builder in a NullableDataColumnBuilder, and dcCreator
        // reuses this method, so both paths build the same layout.
        return new NullableDataColumnBuilder(new IntArrayDataColumnBuilder(this, expectedSize), this);
    }

    @Override
    public DataColumnCreator dcCreator() {
        return new DataColumnCreator() {
            @Override
            public DataColumnBuilder create(int expectedRowSize) {
                return dcBuilder(expectedRowSize);
            }
        };
    }

    @Override
    public DataColumnObjectWriter dcWriter() {
        return (builder, value) -> {
            if (value == null) {
                builder.writeNull();
            } else {
                // Any Number is accepted and narrowed with intValue, so a Long 5 is stored as 5
                // and a Double 3.9 as 3.
                builder.writeInt(((Number) value).intValue());
            }
        };
    }

    @Override
    public DataColumnObjectGetter dcGetter() {
        return new DataColumnObjectGetter() {
            @Override
            public Object getObject(DataColumn dataColumn, int row) {
                // Returns a boxed Integer or null, matching what isInstance accepts.
                return dataColumn.isNull(row) ? null : dataColumn.getInt(row);
            }
        };
    }

    @Override
    public DataColumnAppender dcAppender() {
        return (src, row, dest) -> {
            if (src.isNull(row)) {
                dest.writeNull();
            } else {
                dest.writeInt(src.getInt(row));
            }
        };
    }

    @Override
    public List<Object> convert(DataColumn dc) {
        throw new UnsupportedOperationException(getName());
    }

    @Override
    public void writeConstant(DataColumnBuilder builder, Object constant, FieldType constantType) {
        if (constant == null) {
            builder.writeNull();
            return;
        }

        // Only a null constant can be written; any other value raises
        // UnsupportedOperationException carrying its text.
        throw new UnsupportedOperationException(constant.toString());
    }

    @Override
    public Object defaultConstant() {
        return 0;
    }

    /**
     * UserDefineType的函数UTF8String是维度值序列化
     */
    public UTF8String toString(int intBasedTemporal) {
        // Default rendering is UTF8String.valueOf of the raw int; subclasses can override it to
        // produce another text.
        return UTF8String.valueOf(intBasedTemporal);
    }

    @Override
    public DataType autoCastWith(DataType anotherType) throws TypeNotCompatibleException {
        // A string partner widens to a nullable string regardless of this type, the same type
        // keeps it, and any other pairing is rejected; DefaultDataTypeCastProvider reapplies
        // nullability after this call.
        if (anotherType.isString()) {
            return DataTypes.NULLABLE_STRING;
        }
        if (Objects.equals(this, anotherType)) {
            return this;
        }
        throw new TypeNotCompatibleException("Bad types: " + this + ", " + anotherType);
    }

    @Override
    public boolean isInstance(Object obj) {
        return obj instanceof Integer;
    }

    @Override
    public Pair<UserDefineType, Object> wrapValue(Object obj) {
        throw new UnsupportedOperationException(getName());
    }

    @Override
    public void serializeInstance(Object obj, DataOutput output) throws IOException {
        // Writes exactly four bytes through DataOutput.writeInt, which deserializeInstance reads
        // back with readInt as a boxed Integer.
        output.writeInt(((Number) obj).intValue());
    }

    @Override
    public Object deserializeInstance(DataInput input) throws IOException {
        return input.readInt();
    }

    @Override
    public Object toJson(Object obj) {
        throw new UnsupportedOperationException(getName());
    }

    @Override
    public Object fromJson(Object obj) {
        throw new UnsupportedOperationException(getName());
    }

    @Override
    public void encode(FieldTypeEncoding.Output output) throws IOException {
        // Emits the type index as four bytes, most significant first, so an index of 0x01020304
        // produces bytes 01 02 03 04. Nothing else is written, which matches decode returning this
        // without reading.
        for(byte b : new byte[]{(byte)(getTypeIndex() >> 24), (byte)(getTypeIndex() >> 16), (byte)(getTypeIndex() >> 8), (byte)getTypeIndex()}) {
            output.writeByte(b);
        }
    }

    @Override
    public DataType decode(FieldTypeEncoding.Input input) throws IOException {
        return this;
    }

    @Override
    public DataType unwrap() {
        // There is no wrapper to strip, and the type reports no inner type, so getInnerDataType
        // throws.
        return this;
    }

    @Override
    public boolean hasInnerDataType() {
        return false;
    }

    @Override
    public DataType getInnerDataType() throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return getName();
    }
}
