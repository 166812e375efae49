/*
 * Checks that a delete-column operation, applied through DeltaReadUtils to a two-column source
 * with no blocks, drops the named columns that exist and passes over names the source never had.
 */
package com.lorbenex.polars.operation.delta;

import com.lorbenex.polars.api.BlockDataSource;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.operation.delta.operation.DeltaDeleteColOperation;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DeltaReadUtilsTest {

    @Test
    void deleteColumnsIgnoresNamesAlreadyRemoved() {
        BlockDataSource source = new BlockDataSource("t", new Block[0],
                BlockMeta.create(new String[]{"a", "b"}, new DataType[]{DataTypes.INT, DataTypes.INT}));
        RelationBuilder builder = RelationBuilder.create();
        // Of b, c and d only b is in the source, so the top names go from a, b to just a, and the
        // names c and d must not raise an error.
        DeltaReadUtils.wrapDeltaReadOperation(builder, source,
                ImmutableList.of(new DeltaDeleteColOperation(ImmutableList.of("b", "c", "d"))));
        assertEquals(ImmutableList.of("a"), builder.getTopNames());
    }
}
