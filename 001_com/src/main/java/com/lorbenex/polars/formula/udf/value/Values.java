/*
 * Static factories that wrap a Java value in a new Value. The five primitive overloads create a
 * UnionPrimitiveValue and call the matching setter; strings go to StringValue and columns to
 * ArrayValue.
 */
package com.lorbenex.polars.formula.udf.value;

import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;

public class Values {
    public static Value valueOf(boolean v) {
        Value r = new UnionPrimitiveValue();
        r.setBoolean(v);
        return r;
    }

    public static Value valueOf(int v) {
        Value r = new UnionPrimitiveValue();
        r.setInt(v);
        return r;
    }

    public static Value valueOf(long v) {
        Value r = new UnionPrimitiveValue();
        r.setLong(v);
        return r;
    }

    public static Value valueOf(double v) {
        Value r = new UnionPrimitiveValue();
        r.setDouble(v);
        return r;
    }

    public static Value valueOf(float v) {
        Value r = new UnionPrimitiveValue();
        r.setFloat(v);
        return r;
    }

    /**
     * Every result starts with isNull false, even when utf8String or dataColumn is null, because
     * only the reference is stored.
     */
    public static Value valueOf(UTF8String utf8String) {
        return new StringValue(utf8String);
    }

    public static Value valueOf(DataColumn dataColumn) {
        return new ArrayValue(dataColumn);
    }

}
