/*
 * Visitor that maps a data type to the signature of the builder method that writes its values.
 * Most types map to one fixed method name. Nullable and user-defined types are resolved by
 * visiting their inner or basic type again, so several wrapped types end on the same signature.
 * Time, timestamp and date share the long writer, both array kinds share writeArray, and bit and
 * byte types are rejected.
 */
package com.lorbenex.polars.spi.data.column.tools;

import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataTypeVoidVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LineArrayDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;

public class WriteMethodGenerator extends DataTypeVoidVisitor<DataWriterSignature> {
    @Override
    public DataWriterSignature visitBit(BitDataType dataType) {
        // Bit and byte types have no writer here and throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public DataWriterSignature visitByte(ByteDataType dataType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DataWriterSignature visitBool(BoolDataType dataType) {
        return new DataWriterSignature("writeBool");
    }

    @Override
    public DataWriterSignature visitInt(IntDataType dataType) {
        return new DataWriterSignature("writeInt");
    }

    @Override
    public DataWriterSignature visitLong(LongDataType dataType) {
        return new DataWriterSignature("writeLong");
    }

    @Override
    public DataWriterSignature visitFloat(FloatDataType dataType) {
        return new DataWriterSignature("writeFloat");
    }

    @Override
    public DataWriterSignature visitDouble(DoubleDataType dataType) {
        return new DataWriterSignature("writeDouble");
    }

    @Override
    public DataWriterSignature visitString(StringDataType dataType) {
        // Strings map to writeUTF8String.
        return new DataWriterSignature("writeUTF8String");
    }

    @Override
    public DataWriterSignature visitTime(TimeDataType dataType) {
        // Time, timestamp and date values are written as longs, like LongDataType.
        return new DataWriterSignature("writeLong");
    }

    @Override
    public DataWriterSignature visitTimestamp(TimestampDataType dataType) {
        return new DataWriterSignature("writeLong");
    }

    @Override
    public DataWriterSignature visitDate(DateDataType dataType) {
        return new DataWriterSignature("writeLong");
    }

    @Override
    public DataWriterSignature visitNullable(NullableDataType dataType) {
        // Nullability is not part of the signature: the inner type decides it, and null is passed
        // as the unused Void context.
        return dataType.getInnerDataType().accept(this, null);
    }

    @Override
    public DataWriterSignature visitNull(NullDataType dataType) {
        // writeNull is the name that LowCardIndexWriterSignature treats as taking no value.
        return new DataWriterSignature("writeNull");
    }

    @Override
    public DataWriterSignature visitArray(ArrayDataType arrayType, Void context) {
        // Both ArrayDataType and LineArrayDataType map to the same writeArray method.
        return new DataWriterSignature("writeArray");
    }

    @Override
    public DataWriterSignature visitLineArray(LineArrayDataType arrayType, Void context) {
        return new DataWriterSignature("writeArray");
    }

    @Override
    public DataWriterSignature visitUserDefine(UserDefineType udfType) {
        // A user-defined type writes with whatever signature its basic type resolves to, including
        // any further nullable unwrapping.
        return udfType.getBasicType().accept(this);
    }
}
