package com.lorbenex.polars.cengine.model.cross;

import com.lorbenex.polars.cengine.model.datamodel.blocks.BlockDataModel;
import com.lorbenex.polars.cengine.model.summary.execute.SummaryOperations;
import com.lorbenex.polars.spi.data.BlockBuilder;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A cross-tab cell summed over the data-model rows that fall into it.
 */
public class DefaultBasicCrossSummaryTest {

    /**
     * Two rows of the same row group and column group: the cell's sum holds both.
     */
    @Test
    void cellOfTwoRowsSumsBoth() {
        BlockMeta meta = BlockMeta.create(new String[]{"v"}, new DataType[]{DataTypes.DOUBLE});
        BlockDataModel dataModel = new BlockDataModel(Collections.singletonList(BlockBuilder.create(meta)
                .appendRows(new Object[][]{{1.0}, {2.0}}).build()), meta);
        CrossInfo crossInfo = CrossInfo.create(1, 1, dataModel, null, null);
        crossInfo.addInfo(0, 0, 0);
        crossInfo.addInfo(0, 0, 1);

        assertEquals(3.0, new DefaultBasicCrossSummary(crossInfo, 0, SummaryOperations.sum()).getSummary(0, 0));
    }
}
