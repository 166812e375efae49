/*
 * Describes a set of columns by block size, names and field types, and declares trimming to given
 * columns and writing or reading through Output and Input.
 */
package com.lorbenex.polars.io;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;

import java.io.IOException;
import java.util.Arrays;

/**
 * 一组列的数据结构信息
 */
public interface StorageMeta {

    int blockSize();

    String[] columnNames();

    /**
     * Built by mapping each field type through getDataType, so it has the same length and order as
     * fieldTypes().
     */
    default DataType[] dataTypes() {
        return Arrays.stream(fieldTypes()).map(FieldType::getDataType).toArray(DataType[]::new);
    }

    FieldType[] fieldTypes();

    StorageMeta trim(String[] trimColumns);

    void serialize(Output out) throws IOException;

    void deserialize(Input in) throws IOException;
}
