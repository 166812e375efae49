/*
 * Holds the two global hooks behind DataColumnCreator lookups: a DataType visitor and a FieldType
 * function, each replaceable through register. Both are plain static fields with no
 * synchronization, so a replacement affects every later lookup, including the inner lookups that
 * Nullable and Array creators make.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.field.FieldType;

import java.util.function.Function;

public abstract class DataColumnCreatorFactory {

    private static DataTypeVisitor<DataColumnCreator, Void> creator =
            new DataColumnCreator.Visitor();

    private static Function<FieldType, DataColumnCreator> dataColumnCreator =
            fieldType -> new DataColumnCreator() {
        @Override
        public DataColumnBuilder create(int expectSize) {
            return DataColumnCreator.create(fieldType, expectSize);
        }
    };

    public static DataColumnCreator getInstance(DataType dataType) {
        return creator.process(dataType);
    }

    public static DataColumnCreator getInstance(FieldType fieldType) {
        return dataColumnCreator.apply(fieldType);
    }

    public static void register(DataTypeVisitor<DataColumnCreator, Void> creator) {
        DataColumnCreatorFactory.creator = creator;
    }

    public static void register(Function<FieldType, DataColumnCreator> dataColumnCreator) {
        DataColumnCreatorFactory.dataColumnCreator = dataColumnCreator;
    }
}
