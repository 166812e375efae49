/*
 * Acts as a source block builder whose columns hold only nulls: append just counts rows, and build
 * emits one all-null column per field with that many rows.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.Arrays;

public class AllNullBlockBuilder implements SourceBlockBuilder {
    DataColumnBuilder[] dataColumns;
    Field[] fields;
    int count;

    /**
     * Rewrites the given array in place, giving each non-nullable field a nullable field type, so
     * the caller's array changes too.
     */
    public AllNullBlockBuilder(Field[] fields) {
        this.fields = fields;
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            if (!DataTypes.isNullable(field.getType())) {
                this.fields[i] = field.replaceFieldType(FieldTypes.createNullable(field.getFieldType()));
            }
        }
    }

    protected DataColumnBuilder[] initDataColumns(Field[] fields) {
        DataColumnBuilder[] ret = new DataColumnBuilder[fields.length];
        for (int i = 0; i < fields.length; i++) {
            ret[i] = DataColumnCreator.createFast(fields[i], count);
        }
        return ret;
    }

    /**
     * Allocates fresh builders sized to count on every call and writes count nulls into each; for
     * example, 2 fields after 3 appends give two columns of 3 nulls.
     */
    @Override
    public DataColumn[] build() {
        this.dataColumns = initDataColumns(fields);
        for (int col = 0; col < dataColumns.length; col++) {
            DataColumnBuilder toBuild = dataColumns[col];
            for (int i = 0; i < count; i++) {
                toBuild.writeNull();
            }
        }
        return Arrays.stream(dataColumns).map(builder -> {
            if (builder == null) {
                return null;
            } else {
                return builder.build();
            }
        }).toArray(DataColumn[]::new);
    }

    /**
     * The row index is ignored; only the count of calls matters.
     */
    @Override
    public void append(int row) {
        count++;
    }


    /**
     * No block data is ever read, so switching blocks changes nothing.
     */
    @Override
    public void resetBlock(Block block) {
        //do nothing
    }

    @Override
    public int getAllSize() {
        return count;
    }
}
