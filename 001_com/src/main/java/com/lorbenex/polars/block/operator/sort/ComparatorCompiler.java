/*
 * Supplies a LongComparator class for ordering encoded (block, row) positions; compile returns
 * Hook4Test whatever data types and sort orders the constructor received.
 */
package com.lorbenex.polars.block.operator.sort;

import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.tools.BlocksArray;
import com.lorbenex.polars.tools.IntIntPair;

import it.unimi.dsi.fastutil.longs.LongComparator;

import java.util.Random;

public class ComparatorCompiler {

    ComparatorCompiler(DataType[] dataTypes, SortOrder[] orders) {

    }
    public Class<? extends LongComparator> compile() {
        return Hook4Test.class;
    }

    public static final class Hook4Test implements LongComparator {


        private final BlocksArray blocks;

        public Hook4Test(BlocksArray blocks) {
            this.blocks = blocks;
        }

        @Override
        public final int compare(final long b1, final long b2) {
            // Each long is an IntIntPair: the first half gives the block index and the second the
            // row within that block.
            int blockId1 = IntIntPair.decodeFirst(b1);int rowId1 = IntIntPair.decodeSecond(b1);
            int blockId2 = IntIntPair.decodeFirst(b2);int rowId2 = IntIntPair.decodeSecond(b2);
            // Only column 0 of the BlocksArray is compared, in ascending order; equal first-column
            // values compare as 0.
            if (blocks.getInt(blockId1, rowId1, 0) != blocks.getInt(blockId2, rowId2, 0)) {
                return Integer.compare(blocks.getInt(blockId1, rowId1, 0), blocks.getInt(blockId2, rowId2, 0));
            }
            return 0;
        }


        public int count = 0;

        /**
         * Filled once at class load with ten million random ints in [0, 100), shared by every
         * instance.
         */
        static int[] data = new int[10_000_000];

        static {
            Random random = new Random();
            for (int i = 0; i < data.length; i++) {
                data[i] = random.nextInt(100);
            }
        }
        /**
         * Compares values from the static data array indexed by row id only, ignoring block ids,
         * and counts each call in count.
         */
        public final int compare1(final long b1, final long b2) {
            count++;
            int blockId1 = IntIntPair.decodeFirst(b1);int rowId1 = IntIntPair.decodeSecond(b1);
            int blockId2 = IntIntPair.decodeFirst(b2);int rowId2 = IntIntPair.decodeSecond(b2);
            for (int col = 0; col < 1; col++) {
                int v1 = data[rowId1];
                int v2 = data[rowId2];
                if (v1 != v2) {
                    return v1 < v2 ? -1 : 1;
                }
            }
            return 0;
        }
    }
}
