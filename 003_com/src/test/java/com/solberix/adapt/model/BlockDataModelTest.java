/*
 * Builds a block data model from an empty block list and metadata for one LONG column named v. It
 * then appends a single block of two rows, built by BlockBuilder from the same metadata.
 */
package com.solberix.adapt.model;

import com.lorbenex.polars.spi.data.BlockBuilder;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A block data model started from its metadata alone compares the rows of blocks appended later.
 */
class BlockDataModelTest {

    @Test
    void comparesBlocksAddedAfterAnEmptyStart() {
        BlockMeta meta = BlockMeta.create(new String[]{"v"}, new DataType[]{DataTypes.LONG});
        BlockDataModel dataModel = new BlockDataModel(Collections.emptyList(), meta);
        dataModel.addBlock(BlockBuilder.create(meta).appendRows(new Object[][]{{2L}, {1L}}).build());

        // The appended rows hold 2 and then 1, so the assertion expects the value 2 to compare
        // above the value 1.
        assertTrue(dataModel.compareValue(0, 0, 1) > 0);
    }
}
