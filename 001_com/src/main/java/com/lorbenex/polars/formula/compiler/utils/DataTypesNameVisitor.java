/*
 * Maps a DataType to its upper-case name such as "INT" or "TIMESTAMP". A nullable type reports the
 * name of its inner type, so nullable wrappers never appear in the result.
 */
package com.lorbenex.polars.formula.compiler.utils;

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

public class DataTypesNameVisitor extends DataTypeVoidVisitor<String> {
    @Override
    public String visitBit(BitDataType dataType) {
        return "BIT";
    }

    @Override
    public String visitByte(ByteDataType dataType) {
        return "BYTE";
    }

    @Override
    public String visitBool(BoolDataType dataType) {
        return "BOOL";
    }

    @Override
    public String visitInt(IntDataType dataType) {
        return "INT";
    }

    @Override
    public String visitLong(LongDataType dataType) {
        return "LONG";
    }

    @Override
    public String visitFloat(FloatDataType dataType) {
        return "FLOAT";
    }

    @Override
    public String visitDouble(DoubleDataType dataType) {
        return "DOUBLE";
    }

    @Override
    public String visitString(StringDataType dataType) {
        return "STRING";
    }

    @Override
    public String visitTime(TimeDataType dataType) {
        return "TIME";
    }

    @Override
    public String visitTimestamp(TimestampDataType dataType) {
        return "TIMESTAMP";
    }

    @Override
    public String visitDate(DateDataType dataType) {
        return "DATE";
    }

    @Override
    public String visitNullable(NullableDataType dataType) {
        // Recurses into the inner type: Nullable(STRING) gives "STRING", and any depth of nullable
        // wrapping gives the innermost type's name.
        return dataType.getInnerDataType().accept(this, null);
    }
}
