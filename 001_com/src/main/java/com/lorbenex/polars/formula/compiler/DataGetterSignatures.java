/*
 * Shared, stateless getter constants for generated code, plus createDefault, which visits a data
 * type with DefaultDataGetterCreator to pick one of them.
 */
package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.expression.BytecodeExpression;

/**
 * The DataColumn read methods used by generated code.
 */
public final class DataGetterSignatures {

    /**
     * Bit and Bool both return boolean but call different column methods, getBit and getBoolean.
     */
    public static final DataGetterSignature BitGetter = new DataGetterSignature("getBit", boolean.class);
    public static final DataGetterSignature ByteGetter = new DataGetterSignature("getByte", byte.class);
    public static final DataGetterSignature BoolGetter = new DataGetterSignature("getBoolean", boolean.class);
    public static final DataGetterSignature IntGetter = new DataGetterSignature("getInt", int.class);
    public static final DataGetterSignature LongGetter = new DataGetterSignature("getLong", long.class);
    public static final DataGetterSignature FloatGetter = new DataGetterSignature("getFloat", float.class);
    public static final DataGetterSignature DoubleGetter = new DataGetterSignature("getDouble", double.class);
    /**
     * createDefault reads strings through this getter; the Slice getter below is never picked by
     * createDefault.
     */
    public static final DataGetterSignature UTF8StringGetter = new DataGetterSignature("getUTF8String", UTF8String.class);
    public static final DataGetterSignature SliceGetter = new DataGetterSignature("getSlice", Slice.class);
    /**
     * An array value is read as a nested DataColumn of its elements.
     */
    public static final DataGetterSignature ArrayGetter = new DataGetterSignature("getArray", DataColumn.class);

    /**
     * Reads the dictionary index of a low-cardinality column instead of its value.
     */
    public static final DataGetterSignature LowCardIndexGetter = new DataGetterSignature("getIndex", int.class) {
        @Override
        public BytecodeExpression dataGetter(BytecodeExpression dataColumn, BytecodeExpression row) {
            // getIndex is called on LowCardinality, not on DataColumn, so the generated code casts
            // first; a column that is not LowCardinality fails with a ClassCastException when that
            // code runs.
            return dataColumn.cast(LowCardinality.class).invoke(getMethodName(), getReturnType(), row);
        }
    };

    /**
     * Holds only constants and a static method, so no instances.
     */
    private DataGetterSignatures() {
    }

    /**
     * The getter whose return type is the Java type generated code uses for the data type.
     */
    public static DataGetterSignature createDefault(DataType dataType) {
        // A new visitor is created per call.
        return dataType.accept(new DefaultDataGetterCreator());
    }
}
