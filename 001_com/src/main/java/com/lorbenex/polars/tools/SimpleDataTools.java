/*
 * Builds a small fixed test dataset: a three-column schema of nullable int, double and string, a
 * one-row block on that schema, and an iterator that hands out a new copy of that block a set
 * number of times. The block builder is created from the same column array that getSimpleColumns
 * returns, so a row passed to it must follow that order and those types.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockBuilder;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.Iterator;

public class SimpleDataTools {
    public static ColumnInfo[] getSimpleColumns(){
        return new ColumnInfo[]{
                ColumnInfo.column("a",DataTypes.NULLABLE_INT),
                ColumnInfo.column("b",DataTypes.NULLABLE_DOUBLE),
                ColumnInfo.column("c",DataTypes.NULLABLE_STRING)
        };
    }

    public static Block getSimpleBlock(){
        BlockBuilder dataColumnBuilders = BlockBuilder.create(BlockMeta.create(getSimpleColumns()));
        // Values follow the column order a, b, c: int 1, double 2.1, string "aaa".
        dataColumnBuilders.appendRow(new Object[]{1,2.1,"aaa"});
        return dataColumnBuilders.build();
    }

    public static class SimpleBlockIterator implements Iterator<Block> {
        private final int blockCount;
        int currentCount = 0;
        public SimpleBlockIterator(int blockCount) {
            this.blockCount = blockCount;
        }

        @Override
        public boolean hasNext() {
            return currentCount<blockCount;
        }

        @Override
        public Block next() {
            // next does not consult hasNext, so extra calls keep counting and still return blocks;
            // with a blockCount of 0 or less, hasNext is false from the start.
            currentCount++;
            return getSimpleBlock();
        }
    }
}
