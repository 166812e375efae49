/*
 * Opens a CrossLeftJoinOperator on a left block of three rows with no columns and an empty right
 * container. It then pulls blocks until nextBlock returns false and sums their row counts.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.io.BlockContainer;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.EmptyContext;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.Field;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A left cross join keeps every left row, also when the right side has no rows.
 */
class CrossLeftJoinOperatorTest {

    @Test
    void columnlessLeftRowsAreKeptWhenRightSideIsEmpty() {
        Context context = new EmptyContext();
        // Left side: three rows and no columns. Right side: a container with no blocks. The field
        // and index arrays are empty to match the empty column arrays.
        CrossLeftJoinOperator join = new CrossLeftJoinOperator(
                new BlockContainer(new SimpleBlock(3, new DataColumn[0])), new Field[0],
                new BlockContainer(), new Field[0], new int[0]);
        join.open(context);

        int rows = 0;
        while (join.nextBlock(context)) {
            // Output may come in several blocks, so their sizes are added up rather than read from
            // a single block.
            rows += join.getCurrentBlock(context).get().get().getRowSize();
        }
        assertEquals(3, rows);
    }
}
