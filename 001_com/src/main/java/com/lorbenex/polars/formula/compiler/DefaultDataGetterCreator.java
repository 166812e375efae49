/*
 * Maps each data type to one of the shared getter constants by visiting it. Nullable and
 * user-defined types recurse into their inner or basic type until a concrete type is reached, so
 * the returned getter always comes from DataGetterSignatures. Date, time and timestamp all read as
 * long, and both array kinds read as a nested DataColumn.
 */
package com.lorbenex.polars.formula.compiler;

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
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;

/**
 * Picks the read method of each type: strings as UTF8String, dates and times as epoch
 * milliseconds, arrays as element columns. A nullable type reads like its inner type.
 */
public class DefaultDataGetterCreator extends DataTypeVoidVisitor<DataGetterSignature> {

    /**
     * Bit maps to getBit and Bool to getBoolean; both return boolean, but they are different
     * column methods.
     */
    @Override
    public DataGetterSignature visitBit(BitDataType type) {
        return DataGetterSignatures.BitGetter;
    }

    @Override
    public DataGetterSignature visitByte(ByteDataType type) {
        return DataGetterSignatures.ByteGetter;
    }

    @Override
    public DataGetterSignature visitBool(BoolDataType type) {
        return DataGetterSignatures.BoolGetter;
    }

    @Override
    public DataGetterSignature visitInt(IntDataType type) {
        return DataGetterSignatures.IntGetter;
    }

    @Override
    public DataGetterSignature visitLong(LongDataType type) {
        return DataGetterSignatures.LongGetter;
    }

    @Override
    public DataGetterSignature visitFloat(FloatDataType type) {
        return DataGetterSignatures.FloatGetter;
    }

    @Override
    public DataGetterSignature visitDouble(DoubleDataType type) {
        return DataGetterSignatures.DoubleGetter;
    }

    @Override
    public DataGetterSignature visitString(StringDataType type) {
        return DataGetterSignatures.UTF8StringGetter;
    }

    /**
     * Time, timestamp and date values are read with getLong; the constants the formula visitor
     * builds for these literals therefore meet the column values as longs.
     */
    @Override
    public DataGetterSignature visitTime(TimeDataType type) {
        return DataGetterSignatures.LongGetter;
    }

    @Override
    public DataGetterSignature visitTimestamp(TimestampDataType type) {
        return DataGetterSignatures.LongGetter;
    }

    @Override
    public DataGetterSignature visitDate(DateDataType type) {
        return DataGetterSignatures.LongGetter;
    }

    /**
     * Only the value is read here; the null test is a separate isNull call, as
     * DefaultDataWriterCreator does. Nested wrappers unwrap one level per call, so a nullable
     * user-defined date ends at getLong.
     */
    @Override
    public DataGetterSignature visitNullable(NullableDataType type) {
        return type.getInnerDataType().accept(this);
    }

    /**
     * Array and line array differ from the other visits by taking a context argument, but both
     * return the same getter that reads the nested element column.
     */
    @Override
    public DataGetterSignature visitArray(ArrayDataType arrayType, Void context) {
        return DataGetterSignatures.ArrayGetter;
    }

    @Override
    public DataGetterSignature visitLineArray(LineArrayDataType lineArrayType, Void context) {
        return DataGetterSignatures.ArrayGetter;
    }

    /**
     * A user-defined type reads exactly like its basic type, for example getInt when the basic
     * type is int.
     */
    @Override
    public DataGetterSignature visitUserDefine(UserDefineType type) {
        return type.getBasicType().accept(this);
    }
}
