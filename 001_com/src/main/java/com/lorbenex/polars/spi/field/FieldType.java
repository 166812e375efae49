/*
 * Contract for a column's full type: a DataType plus compression, layout and index attributes,
 * visitor dispatch through accept, and a comparison, equalsIgnoreDataType, that leaves the
 * DataType out.
 */
package com.lorbenex.polars.spi.field;

import com.lorbenex.polars.spi.data.type.DataType;

public interface FieldType {

    DataType getDataType();

    DataCompressType getCompressType();

    DataLayoutType getDataLayoutType();

    DataIndexType getDataIndexType();

    <T, C> T accept(FieldTypeVisitor<T, C> visitor, C context);

    boolean equalsIgnoreDataType(FieldType fieldType);
}
