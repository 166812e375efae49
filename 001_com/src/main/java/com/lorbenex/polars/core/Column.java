/*
 * Immutable column descriptor of name, field type and serial position; serialPosition is the key
 * BlockIdSquare uses to find a column's block ids. A column can be written to and read back from a
 * stream, and two columns are equal only when all three fields match.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;
import java.util.Objects;

public class Column {
    /**
     * Used by the factory methods that take no position.
     */
    public static final int NO_SERIAL_POS = -1;
    public final String name;
    public final FieldType type;
    public final int serialPosition;

    Column(String name, DataType type, int serialPosition) {
        this.name = name;
        // A plain DataType is wrapped into a FieldType via FieldTypes.createLz4.
        this.type = FieldTypes.createLz4(type);
        this.serialPosition = serialPosition;
    }

    Column(String name, FieldType type, int serialPosition) {
        this.name = name;
        this.type = type;
        this.serialPosition = serialPosition;
    }

    public static String[] buildFieldNamesList(Column[] schema) {
        String[] result = new String[schema.length];
        for (int i = 0; i < schema.length; i++) {
            result[i] = schema[i].name;
        }
        return result;
    }

    public static Column column(String name, DataType type) {
        return Column.create(name, type, NO_SERIAL_POS);
    }

    public static Column column(String name, FieldType type) {
        return Column.create(name, type, NO_SERIAL_POS);
    }

    public static Column column(String name, DataType type, int serialPosition) {
        return Column.create(name, type, serialPosition);
    }

    protected static Column create(String name, DataType type, int serialPosition) {
        return new Column(name, type, serialPosition);
    }

    protected static Column create(String name, FieldType type, int serialPosition) {
        return new Column(name, type, serialPosition);
    }

    public static Column column(String name, FieldType type, int serialPosition) {
        return new Column(name, type, serialPosition);
    }

    /**
     * Layout is UTF name, encoded field type, then serial position as a VInt; deserialize reads
     * the same order.
     */
    public static void serialize(Column column, ExtendedDataOutputStream output) throws IOException {
        output.writeUTF(column.name);
        FieldTypeEncoding.encode(column.type, output);
        output.writeVInt(column.serialPosition);
    }

    public static Column deserialize(ExtendedDataInputStream input) throws IOException {
        final String cname = input.readUTF();
        final FieldType fieldType = FieldTypeEncoding.decode(input);
        final int serialPosition = input.readVInt();
        return Column.column(cname, fieldType, serialPosition);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Column column = (Column) o;
        return serialPosition == column.serialPosition &&
                Objects.equals(name, column.name) &&
                Objects.equals(type, column.type);

    }

    @Override
    public int hashCode() {
        return Objects.hash(serialPosition, name, type);
    }

    @Override
    public String toString() {
        return name + "#" + serialPosition + "(" + type.toString() + ")";
    }
}
