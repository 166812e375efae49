/*
 * Maps the engine's column Type values to nullable data types of the block library and wraps them
 * as simple field types.
 */
package com.solberix.selector.etl.helper;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.solberix.constant.Type;

public class BlockMetaHelper {

    public static DataType convert(Type type) {
        // Each of the nine supported types maps to its nullable counterpart. Any other Type throws
        // UnsupportedOperationException with its name, and a null type fails with
        // NullPointerException at type.name().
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

    public static FieldType createSimpleField(Type type) {
        // Goes through convert, so unsupported types throw here too.
        return FieldTypes.createSimplicity(convert(type));
    }
}
