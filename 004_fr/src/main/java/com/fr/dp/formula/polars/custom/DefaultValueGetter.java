/*
 * Produces a sample value for a given data type; FDLCustomFormula feeds these samples to a formula
 * in a trial run to learn the type of its result. Each visit method receives the type and a
 * context object that may hold a constant argument's value. When that value has the matching Java
 * class it is reused or shifted; otherwise a fixed sample or the current time is returned.
 * Nullable types go to their inner type, and array types wrap one inner sample in an FArray, so
 * nested types are handled by recursion.
 */
package com.fr.dp.formula.polars.custom;

import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.fr.general.FArray;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collections;

/**
 * 根据DataType类型构造不同类型的默认值
 */
public class DefaultValueGetter implements DataTypeVisitor<Object, Object> {

    /**
     * Bit has no sample value. The exception is thrown while the trial arguments are being built,
     * which is before the guarded run, so it reaches whoever constructed the formula.
     */
    @Override
    public Object visitBit(BitDataType bitType, Object context) throws RuntimeException {
        throw new UnsupportedOperationException("BiCustomFormula don't support Bit type");
    }

    /**
     * With a Byte constant the sample is that value plus one, e.g. 5 gives 6; the addition is int
     * arithmetic cast back to byte, so that result is boxed as a Byte. Without one the sample is the byte 1.
     */
    @Override
    public Object visitByte(ByteDataType byteType, Object context) {
        if (!(context instanceof Byte)) {
            return (byte) 1;
        } else {
            return (byte) (((Byte) context) + 1);
        }
    }

    /**
     * A Boolean constant is returned unchanged; anything else, including null, yields false.
     */
    @Override
    public Object visitBool(BoolDataType boolType, Object context) {
        if (!(context instanceof Boolean)) {
            return false;
        } else {
            return context;
        }
    }

    /**
     * Shifts an Integer constant by one, e.g. 7 gives 8; at Integer.MAX_VALUE the int addition
     * wraps to Integer.MIN_VALUE. Without a constant the sample is 1.
     */
    @Override
    public Object visitInt(IntDataType intType, Object context) {
        if (!(context instanceof Integer)) {
            return 1;
        } else {
            return ((Integer) context) + 1;
        }
    }

    @Override
    public Object visitLong(LongDataType longType, Object context) {
        if (!(context instanceof Long)) {
            return 1L;
        } else {
            return ((Long) context) + 1L;
        }
    }

    /**
     * A Float constant gets 1.1F added, e.g. 2.0F gives about 3.1F; without one the sample is
     * 1.1F. visitDouble follows the same rule with 1.1D.
     */
    @Override
    public Object visitFloat(FloatDataType floatType, Object context) {
        if (!(context instanceof Float)) {
            return 1.1F;
        } else {
            return ((Float) context) + 1.1F;
        }
    }

    @Override
    public Object visitDouble(DoubleDataType doubleType, Object context) {
        if (!(context instanceof Double)) {
            return 1.1D;
        } else {
            return ((Double) context) + 1.1D;
        }
    }

    /**
     * A non-empty String constant is reused; a missing or empty one is replaced by "a".
     */
    @Override
    public Object visitString(StringDataType stringType, Object context) {
        // 避免出现empty string
        if (!(context instanceof String)) {
            return "a";
        } else {
            String stringPara = (String) context;
            return stringPara.length() == 0 ? "a" : stringPara;
        }
    }

    /**
     * A Time constant is kept; otherwise the sample is built from the clock, so it differs from
     * call to call. Timestamp and Date follow the same rule with their own classes.
     */
    @Override
    public Object visitTime(TimeDataType timeType, Object context) {
        if (!(context instanceof Time)) {
            return new Time(System.currentTimeMillis());
        } else {
            return context;
        }
    }

    @Override
    public Object visitTimestamp(TimestampDataType timestampType, Object context) {
        if (!(context instanceof Timestamp)) {
            return new Timestamp(System.currentTimeMillis());
        } else {
            return context;
        }
    }

    @Override
    public Object visitDate(DateDataType dateType, Object context) {
        if (!(context instanceof Date)) {
            return new Date(System.currentTimeMillis());
        } else {
            return context;
        }
    }

    /**
     * Only the inner type is handed to process, so the constant in context is not passed along to
     * the inner visit.
     */
    @Override
    public Object visitNullable(NullableDataType nullableType, Object context) {
        return this.process(nullableType.getInnerDataType());
    }

    public Object visitNull(NullDataType nullDataType, Object context) {
        return null;
    }

    /**
     * Builds one sample for the element type with the same context and wraps it as a one-element
     * FArray; e.g. an int array with no constant gives an FArray holding 1.
     */
    public Object visitArray(ArrayDataType arrayType, Object context) {
        DataType innerDataType = arrayType.getInnerDataType();
        Object innerValue = innerDataType.accept(this, context);
        return new FArray(Collections.singletonList(innerValue));
    }
}
