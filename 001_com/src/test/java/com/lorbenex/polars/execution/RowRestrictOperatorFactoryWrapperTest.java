/*
 * Wraps a factory that has a source factory in RowRestrictOperatorFactoryWrapper with a
 * restriction of 10 rows. It then drains the operator the wrapped factory creates and sums the row
 * counts of its blocks. The test factories ignore their sources and return a BlockContainer over
 * one fixed block, so the target yields 1 row while its source holds 3. A total of 1 shows that
 * the output comes from the target, not the source, and that a cap of 10 removes nothing from a
 * single row.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.io.BlockContainer;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.EmptyContext;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The row restrict wrapper caps the rows of the factory it wraps.
 */
class RowRestrictOperatorFactoryWrapperTest {

    @Test
    void wrappedFactoryStillProducesItsOwnRows() throws Exception {
        // the wrapped factory turns the 3 rows of its source into 1 row
        OperatorFactory source = new BlockFactory(new SimpleBlock(3, new DataColumn[0]));
        OperatorFactory target = new BlockFactory(new SimpleBlock(1, new DataColumn[0]), source);
        // The restriction is passed as the string "10" under the key row_restrict.value.
        OperatorFactory wrapped = new RowRestrictOperatorFactoryWrapper().wrap(target, ImmutableMap.of("row_restrict.value", "10"));
        BlockIterator<Context> operator = wrapped.create(new SimpleOperatorFactoryContext(null, null, null, ImmutableMap.of()));
        Context context = new EmptyContext();
        operator.open(context);
        int rows = 0;
        // nextBlock advances the operator; the current block is then unwrapped through two get()
        // calls.
        while (operator.nextBlock(context)) {
            rows += operator.getCurrentBlock(context).get().get().getRowSize();
        }
        operator.close();
        assertEquals(1, rows);
    }

    /**
     * Test factory that passes its sources on to OperatorFactoryBase but never reads them; each
     * create call returns a new BlockContainer over the same block.
     */
    private static class BlockFactory extends OperatorFactoryBase {
        private final Block block;

        BlockFactory(Block block, OperatorFactory... sources) {
            super(null, sources);
            this.block = block;
        }

        @Override
        public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
            return new BlockContainer(block);
        }
    }
}
