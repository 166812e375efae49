package com.lorbenex.polars.spi.data;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A block meta made of column metas gives its columns as output fields.
 */
class BlockMetaTest {

    @Test
    void outputFieldsOfColumnMetas() {
        List<Field> fields = BlockMeta.create(new String[]{"id"}, new DataType[]{DataTypes.INT}).toOutputFields();
        assertEquals("id", fields.get(0).getName());
        assertEquals(DataTypes.INT, fields.get(0).getFieldType().getDataType());
    }
}
