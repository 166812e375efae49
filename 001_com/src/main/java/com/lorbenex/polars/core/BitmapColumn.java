/*
 * Column tied to a host column by serial position. The factory that takes a host column names the
 * new column after it with a _bmt suffix and gives it a STRING field type.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

public class BitmapColumn extends Column {
    public final int hostSerialPosition;

    private BitmapColumn(String name, FieldType type, int serialPosition, int hostSerialPosition) {
        super(name, type, serialPosition);
        this.hostSerialPosition = hostSerialPosition;
    }

    /**
     * For host column city at serial 2 and serialPosition 7, this gives the name city_bmt and
     * hostSerialPosition 2.
     */
    public static BitmapColumn create(Column column, int serialPosition) {
        return new BitmapColumn(column.name + "_bmt", FieldTypes.createSimplicity(DataTypes.STRING), serialPosition, column.serialPosition);
    }

    public static BitmapColumn create(String name, FieldType fieldType, int serialPosition, int hostSerialPosition) {
        return new BitmapColumn(name, fieldType, serialPosition, hostSerialPosition);
    }
}
