/*
 * Static factory that builds DataColumnAppenders through one shared visitor, a
 * DefaultDataColumnAppender unless register replaces it.
 */
package com.lorbenex.polars.spi.data.column.tools;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;

public class DataColumnAppenders {

    private static DataColumnAppenderTypeVisitor creator = new DefaultDataColumnAppender();

    public static void register(DataColumnAppenderTypeVisitor creator) {
        // The replacement applies to every later create call in the process, since the field is
        // static.
        DataColumnAppenders.creator = creator;
    }

    public static DataColumnAppender create(DataType type) {
        return type.accept(creator, null);
    }

    public static DataColumnAppender create(FieldType type) {

        // Dispatches on the layout type and passes the field's data type as the visitor argument.
        return type.getDataLayoutType().accept(creator, type.getDataType());

    }
}
