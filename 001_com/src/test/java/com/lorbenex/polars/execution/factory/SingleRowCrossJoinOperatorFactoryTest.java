/*
 * Builds a cross join whose left input yields one row (a=1, b=2) and whose right input yields
 * three rows (x = 7, 8, 9). It drains the join and renders each output row as its first two
 * columns joined by a dash. The int array {2, 0} selects the output columns over the left fields
 * followed by the right fields: a is 0, b is 1 and x is 2. It therefore picks x then a, and every
 * right row is paired with the single left row's a, giving 7-1, 8-1 and 9-1. Column b is dropped.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.execution.SimpleOperatorFactoryContext;
import com.lorbenex.polars.io.BlockContainer;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.EmptyContext;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A cross join whose left input is the single-row side.
 */
class SingleRowCrossJoinOperatorFactoryTest {

    @Test
    void singleRowLeftSideKeepsTheChosenColumns() throws Exception {
        // left (a, b) has one row, right (x) has three; the output is x, a
        Field[] leftFields = {new Field("a", DataTypes.INT), new Field("b", DataTypes.INT)};
        Field[] rightFields = {new Field("x", DataTypes.INT)};
        OperatorFactory left = new BlockFactory(new SimpleBlock(1, new DataColumn[]{ints(1), ints(2)}));
        OperatorFactory right = new BlockFactory(new SimpleBlock(3, new DataColumn[]{ints(7, 8, 9)}));
        // The left factory is first in the array and the right second, in the same order as
        // leftFields and rightFields.
        SingleRowCrossJoinOperatorFactory factory = new SingleRowCrossJoinOperatorFactory(null,
                new OperatorFactory[]{left, right}, leftFields, rightFields, new int[]{2, 0}, false);
        BlockIterator<Context> join = factory.create(new SimpleOperatorFactoryContext(null, null, null, ImmutableMap.of()));
        Context context = new EmptyContext();
        join.open(context);
        List<String> rows = new ArrayList<>();
        while (join.nextBlock(context)) {
            // getCurrentBlock's result is unwrapped through two get() calls to reach the block.
            Block block = join.getCurrentBlock(context).get().get();
            for (int row = 0; row < block.getRowSize(); row++) {
                // Only columns 0 and 1 are read, since the selection produces exactly two output
                // columns.
                rows.add(block.getDataColumn(0).getInt(row) + "-" + block.getDataColumn(1).getInt(row));
            }
        }
        join.close();
        assertEquals(Arrays.asList("7-1", "8-1", "9-1"), rows);
    }

    /**
     * Builds an int column whose row count equals the number of values given.
     */
    private static DataColumn ints(int... values) {
        return new IntArrayDataColumn(values, values.length, DataTypes.INT);
    }

    /**
     * Source factory with no inputs; each create call returns a new BlockContainer over the same
     * block.
     */
    private static class BlockFactory extends OperatorFactoryBase {
        private final Block block;

        BlockFactory(Block block) {
            super(null, new OperatorFactory[0]);
            this.block = block;
        }

        @Override
        public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
            return new BlockContainer(block);
        }
    }
}
