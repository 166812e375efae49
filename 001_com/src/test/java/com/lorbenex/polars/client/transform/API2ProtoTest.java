/*
 * Serializes a column with DataColumnSerde and compares those bytes with the ones
 * API2Proto.transformBlock places in the protobuf message for that column.
 */
package com.lorbenex.polars.client.transform;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockBuilder;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.column.DataColumnSerde;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

/**
 * A block sent to the server carries each column's serialized bytes and nothing after them.
 */
public class API2ProtoTest {

    @Test
    void blockColumnDataHoldsExactlyTheSerializedColumn() throws Exception {
        // One LONG column named id with three rows.
        Block block = BlockBuilder.create(BlockMeta.create(new String[]{"id"}, new DataType[]{DataTypes.LONG}))
                .appendRows(new Object[][]{{1L}, {2L}, {3L}}).build();
        ByteArrayOutputStream serialized = new ByteArrayOutputStream();
        DataColumnSerde.serialize(block.getDataColumns()[0], serialized);
        // getColumnData(0).getSteamData(0) is the first stream of the first column.
        // assertArrayEquals fails on an extra trailing byte as well as on a differing one.
        assertArrayEquals(serialized.toByteArray(), API2Proto.transformBlock(block).getColumnData(0).getSteamData(0).toByteArray());
    }
}
