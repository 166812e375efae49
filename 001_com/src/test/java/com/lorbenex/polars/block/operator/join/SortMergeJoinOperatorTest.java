/*
 * Builds two sorted int blocks of key and value columns, runs an INNER SortMergeJoinOperator over
 * them, and collects each output row as a value pair. The operator is opened with a context and
 * read with nextBlock and getCurrentBlock until no block remains. It is then closed.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.io.BlockContainer;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.Utils4Test;
import com.lorbenex.polars.spi.data.Block;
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
 * The sort-merge join of two inputs sorted on their key.
 */
class SortMergeJoinOperatorTest {

    @Test
    void equalKeyGroupsJoinToTheirFullCrossProduct() throws Exception {
        List<Field> fields = Arrays.asList(new Field("k", DataTypes.INT), new Field("v", DataTypes.INT));
        // Both sides use key column 0 and the same field list. Read against the concatenated
        // fields k, v, k, v, the output indexes {1, 3} pick the left and right values, which
        // matches the assertions on output columns 0 and 1.
        SortMergeJoinOperator join = new SortMergeJoinOperator(
                new BlockContainer(block(new int[]{1, 1}, new int[]{10, 11})), fields, new int[]{0},
                new BlockContainer(block(new int[]{1, 1}, new int[]{20, 21})), fields, new int[]{0},
                JoinNode.JoinType.INNER, new int[]{1, 3}, new boolean[]{false});
        Context context = Utils4Test.getContext(new BlockContainer());
        join.open(context);
        List<String> pairs = new ArrayList<>();
        while (join.nextBlock(context)) {
            Block block = join.getCurrentBlock(context).get().get();
            for (int row = 0; row < block.getRowSize(); row++) {
                pairs.add(block.getDataColumn(0).getInt(row) + "-" + block.getDataColumn(1).getInt(row));
            }
        }
        join.close();
        // Sorted because only the set of pairs is checked, not the order in which the operator
        // emits them.
        pairs.sort(null);
        // Two left rows times two right rows with key 1 give 2 × 2 = 4 pairs.
        assertEquals(Arrays.asList("10-20", "10-21", "11-20", "11-21"), pairs);
    }

    /**
     * Makes a block whose first column holds the keys and whose second holds the values. Both
     * arrays need the same length, since the row count is taken from keys.
     */
    private static Block block(int[] keys, int[] values) {
        return new SimpleBlock(keys.length, new DataColumn[]{new IntArrayDataColumn(keys, keys.length, DataTypes.INT),
                new IntArrayDataColumn(values, values.length, DataTypes.INT)});
    }
}
