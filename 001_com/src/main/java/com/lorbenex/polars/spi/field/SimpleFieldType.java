/*
 * Holds one field's data type with its compression, layout and index settings, all final and set
 * once in the constructor. Equality and hashing cover all four parts, while equalsIgnoreDataType
 * compares only the three settings. toString renders the type followed by each setting that is not
 * none. accept sends visitors to visitSimple, which is how the FieldTypes copy helpers rebuild it.
 */
package com.lorbenex.polars.spi.field;

import com.lorbenex.polars.spi.data.type.DataType;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleFieldType implements FieldType {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleFieldType.class);
    private final DataType dataType;
    private final DataCompressType dataCompressType;
    private final DataLayoutType dataLayoutType;
    private final DataIndexType dataIndexType;

    /**
     * No null checks are made here. toString dereferences the data type and calls isNone on each
     * setting, so a null part makes it throw.
     */
    public SimpleFieldType(DataType dataType, DataCompressType dataCompressType, DataLayoutType dataLayoutType,
                           DataIndexType dataIndexType) {
        this.dataType = dataType;
        this.dataCompressType = dataCompressType;
        this.dataLayoutType = dataLayoutType;
        this.dataIndexType = dataIndexType;
    }

    @Override
    public DataType getDataType() {
        return dataType;
    }

    @Override
    public DataCompressType getCompressType() {
        return dataCompressType;
    }

    @Override
    public DataLayoutType getDataLayoutType() {
        return dataLayoutType;
    }

    @Override
    public DataIndexType getDataIndexType() {
        return dataIndexType;
    }

    /**
     * Because getClass is used, an instance of a subclass never equals a plain SimpleFieldType.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SimpleFieldType that = (SimpleFieldType) o;
        return Objects.equals(dataType, that.dataType) && Objects
                .equals(dataCompressType, that.dataCompressType) && Objects
                .equals(dataLayoutType, that.dataLayoutType) && Objects
                .equals(dataIndexType, that.dataIndexType);
    }

    /**
     * Reads the other side through FieldType getters, so it works against any FieldType
     * implementation.
     */
    @Override
    public boolean equalsIgnoreDataType(FieldType that) {
        return Objects.equals(getCompressType(), that.getCompressType()) && Objects
                .equals(getDataLayoutType(), that.getDataLayoutType()) && Objects
                .equals(getDataIndexType(), that.getDataIndexType());
    }

    @Override
    public int hashCode() {
        return Objects.hash(dataType, dataCompressType, dataLayoutType, dataIndexType);
    }

    /**
     * The order is fixed as layout, compression, index, each prefixed by #. An RLE layout with LZ4
     * compression and no index gives the data type text followed by #RLE#LZ4, and an all-none
     * field gives the data type text alone.
     */
    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer(this.dataType.toString());
        if (!this.dataLayoutType.isNone()) {
            stringBuffer.append("#").append(this.dataLayoutType.getLayoutName());
        }
        if (!this.dataCompressType.isNone()) {
            stringBuffer.append("#").append(this.dataCompressType.getCompressName());
        }
        if (!this.dataIndexType.isNone()) {
            stringBuffer.append("#").append(this.dataIndexType.getDataIndexName());
        }
        return stringBuffer.toString();
    }

    @Override
    public <T, C> T accept(FieldTypeVisitor<T, C> visitor, C context) {
        return visitor.visitSimple(this, context);
    }
}
