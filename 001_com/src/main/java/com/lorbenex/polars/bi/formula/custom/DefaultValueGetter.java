/*
 * Builds sample argument values, per DataType, for the test run of a function when its return type
 * is predicted. The context is a constant's value or null. A number is nudged, e.g. int 5 becomes
 * 6 and a missing int becomes 1. Booleans, non-empty strings and time values pass through when
 * their class matches. Nullable types unwrap, and arrays wrap one sample element in an FArray.
 */
package com.lorbenex.polars.bi.formula.custom;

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

import java.util.Collections;

public class DefaultValueGetter implements DataTypeVisitor<Object, Object> {

    @Override
    public Object visitBit(BitDataType bitType, Object context) {
        // The exception escapes predictResultType, so building a predicting formula with a Bit
        // argument fails.
        throw new UnsupportedOperationException("BiCustomFormula don't support Bit type");
    }

    @Override
    public Object visitByte(ByteDataType byteType, Object context) {
        if (context != null && context instanceof java.lang.Byte) {
            // Adds 1 with byte wraparound: 127 becomes -128.
            return (byte) ((Byte) context + 1);
        }
        return (byte) 1;
    }

    @Override
    public Object visitBool(BoolDataType boolType, Object context) {
        // A boolean constant is kept; any other context gives false.
        if (context != null && context instanceof Boolean) {
            return (Boolean) context;
        }
        return false;
    }

    @Override
    public Object visitInt(IntDataType intType, Object context) {
        // The context must be an Integer; a Long constant under an int type falls back to 1.
        if (context != null && context instanceof Integer) {
            return (Integer) context + 1;
        }
        return 1;
    }

    @Override
    public Object visitLong(LongDataType longType, Object context) {
        if (context != null && context instanceof Long) {
            return (Long) context + 1L;
        }
        return 1L;
    }

    @Override
    public Object visitFloat(FloatDataType floatType, Object context) {
        if (context != null && context instanceof Float) {
            // Float constants gain 1.1f, e.g. 2.0f becomes 3.1f; otherwise 1.1f.
            return (Float) context + 1.1f;
        }
        return 1.1f;
    }

    @Override
    public Object visitDouble(DoubleDataType doubleType, Object context) {
        if (context != null && context instanceof Double) {
            return (Double) context + 1.1;
        }
        return 1.1;
    }

    @Override
    public Object visitString(StringDataType stringType, Object context) {
        if (context != null && context instanceof String) {
            String stringPara = (String) context;
            // An empty string becomes "a", so the sample is never empty.
            return stringPara.length() == 0 ? "a" : stringPara;
        }
        return "a";
    }

    @Override
    public Object visitTime(TimeDataType timeType, Object context) {
        if (context != null && context instanceof java.sql.Time) {
            return context;
        }
        // Without a matching constant, the current time is used, so the sample differs on each
        // call.
        return new java.sql.Time(System.currentTimeMillis());
    }

    @Override
    public Object visitTimestamp(TimestampDataType timestampType, Object context) {
        if (context != null && context instanceof java.sql.Timestamp) {
            return context;
        }
        return new java.sql.Timestamp(System.currentTimeMillis());
    }

    @Override
    public Object visitDate(DateDataType dateType, Object context) {
        if (context != null && context instanceof java.sql.Date) {
            return context;
        }
        return new java.sql.Date(System.currentTimeMillis());
    }

    @Override
    public Object visitNullable(NullableDataType nullableType, Object context) {
        // Unwraps and hands the same context to the inner type.
        return nullableType.getInnerDataType().accept(this, context);
    }

    @Override
    public Object visitNull(NullDataType nullDataType, Object context) {
        return null;
    }

    @Override
    public Object visitArray(ArrayDataType arrayType, Object context) {
        DataType innerDataType = arrayType.getInnerDataType();
        // The whole context is passed to the element type, so it is used only when its class
        // matches that type; an int array with a null context gives FArray[1].
        Object accept = innerDataType.accept(this, context);
        return new FArray(Collections.singletonList(accept));
    }
}
