/*
 * Helpers for block metadata: naming keys for time accessory columns, conversions between the Type
 * enum and DataType, and builders for simple, LZ4-compressed and low-cardinality field types. Type
 * to DataType always wraps the result as nullable. DataType to Type goes through TypeVisitor,
 * which unwraps nullable and array types to their inner type and throws for bit and byte.
 * Low-cardinality builders keep the data type, compression and index type of a field but switch
 * its layout to the dictionary layout.
 */
package com.lorbenex.utils;

import com.lorbenex.polars.core.AccessoryColumn;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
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
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.SimpleFieldType;
import com.solberix.constant.Type;
import com.solberix.utils.SecurityUtils;

public class PolarsBlockMetaHelper {

    private static final String TIME_SEPERATOR = "@@@";
    private static final String TIME_FUNCTION = "&&&";
    private static final String TIME_ORIGINAL_NAME= "###";

    /**
     * A fixed hashed suffix; emptyColName appends it to a table name to name a placeholder column.
     */
    public static final String EMPTY_COL_HOLDER = SecurityUtils.MD5_16("emptyColHolder");

    /**
     * Holds no fields, so one shared instance serves every conversion, including the recursion in
     * visitNullable.
     */
    static TypeVisitor typeVisitor = new TypeVisitor();

    public static String timeAccessoryName(String originalName, AccessoryColumn.Type type) {
        return originalName + TIME_SEPERATOR + type.value();
    }

    public static String timeAccessoryFunctionKey(String accessoryName) {
        return accessoryName + TIME_FUNCTION;
    }

    public static String timeAccessoryOriginalNameKey(String accessoryName) {
        return accessoryName + TIME_ORIGINAL_NAME;
    }

    /**
     * Example round trip: Type.Int becomes nullable INT, and visiting it goes through
     * visitNullable to visitInt and returns Type.Int.
     */
    public static Type convert(DataType dataType) {
        return dataType.accept(typeVisitor);
    }

    public static FieldType createLowCardFieldType(Type type) {
        return createLowCard(createSimpleFieldType(type));
    }

    /**
     * A type that is already low-card is returned as is; otherwise a new SimpleFieldType copies
     * the data, compress and index types and sets DIC_LAYOUT_TYPE. The visitor arguments are
     * ignored and the outer type is used.
     */
    public static FieldType createLowCard(FieldType type) {
        if (FieldTypes.isLowCard(type)) {
            return type;
        }
        return type.accept((simpleFieldType, context) -> new SimpleFieldType(type.getDataType(), type.getCompressType(), FieldTypes.DIC_LAYOUT_TYPE, type.getDataIndexType()), null);
    }

    /**
     * Same rule as the FieldType overload, applied to the simple field type built from the
     * DataType.
     */
    public static FieldType createLowCard(DataType type) {
        FieldType fieldType = createSimpleFieldType(type);
        if (FieldTypes.isLowCard(fieldType)) {
            return fieldType;
        }
        return fieldType.accept((simpleFieldType, context) -> new SimpleFieldType(fieldType.getDataType(), fieldType.getCompressType(), FieldTypes.DIC_LAYOUT_TYPE, fieldType.getDataIndexType()), null);
    }

    /**
     * Nine Type values are supported, each wrapped as nullable; any other value throws
     * UnsupportedOperationException carrying its name, and a null type throws NullPointerException
     * at type.name().
     */
    public static DataType convert(Type type) {
        if (type == Type.Int) {
            return DataTypes.createNullable(DataTypes.INT);
        }
        if (type == Type.Long) {
            return DataTypes.createNullable(DataTypes.LONG);
        }
        if (type == Type.Float) {
            return DataTypes.createNullable(DataTypes.FLOAT);
        }
        if (type == Type.Double) {
            return DataTypes.createNullable(DataTypes.DOUBLE);
        }
        if (type == Type.String) {
            return DataTypes.createNullable(DataTypes.STRING);
        }
        if (type == Type.Timestamp) {
            return DataTypes.createNullable(DataTypes.TIMESTAMP);
        }
        if (type == Type.Date) {
            return DataTypes.createNullable(DataTypes.DATE);
        }
        if (type == Type.Time) {
            return DataTypes.createNullable(DataTypes.TIME);
        }
        if (type == Type.Bool) {
            return DataTypes.createNullable(DataTypes.BOOL);
        }
        throw new UnsupportedOperationException(type.name());
    }

    public static String emptyColName(String tableName) {
        return tableName + EMPTY_COL_HOLDER;
    }

    /**
     * Placeholder columns use a simple field type over nullable int.
     */
    public static FieldType emptyColDataType() {
        return createSimpleFieldType(DataTypes.NULLABLE_INT);
    }

    public static FieldType createCompressFieldType(DataType dataType) {
        return FieldTypes.createLz4(dataType);
    }

    public static FieldType createCompressFieldType(Type type) {
        return createCompressFieldType(convert(type));
    }

    public static FieldType createSimpleFieldType(Type type) {
        return FieldTypes.createSimplicity(convert(type));
    }

    public static FieldType createSimpleFieldType(DataType dataType) {
        return FieldTypes.createSimplicity(dataType);
    }

    /**
     * Maps a DataType to the Type enum; only bit and byte have no mapping.
     */
    public static class TypeVisitor implements DataTypeVisitor<Type, Void> {

        @Override
        public Type visitBit(BitDataType dataType, Void unused) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Type visitByte(ByteDataType dataType, Void unused) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Type visitBool(BoolDataType dataType, Void unused) {
            return Type.Bool;
        }

        @Override
        public Type visitInt(IntDataType dataType, Void unused) {
            return Type.Int;
        }

        @Override
        public Type visitLong(LongDataType dataType, Void unused) {
            return Type.Long;
        }

        @Override
        public Type visitFloat(FloatDataType dataType, Void unused) {
            return Type.Float;
        }

        @Override
        public Type visitDouble(DoubleDataType dataType, Void unused) {
            return Type.Double;
        }

        @Override
        public Type visitString(StringDataType dataType, Void unused) {
            return Type.String;
        }

        @Override
        public Type visitTime(TimeDataType dataType, Void unused) {
            return Type.Time;
        }

        @Override
        public Type visitTimestamp(TimestampDataType dataType, Void unused) {
            return Type.Timestamp;
        }

        @Override
        public Type visitDate(DateDataType dataType, Void unused) {
            return Type.Date;
        }

        /**
         * Nullability is dropped: the inner type decides the result.
         */
        @Override
        public Type visitNullable(NullableDataType dataType, Void unused) {
            return dataType.getInnerDataType().accept(typeVisitor);
        }

        /**
         * The array marker is dropped, so an array of longs maps to Type.Long.
         */
        @Override
        public Type visitArray(ArrayDataType dataType, Void unused) {
            return dataType.getInnerDataType().accept(this, unused);
        }
    }
}
