/*
 * Extends the one-to-N lookup source builder by recording, during build, the global row each block
 * starts at and by allocating one boolean flag per built row once build ends. The iterator from
 * getNotMatchedRowsIterator walks those flags and yields each row whose flag is false, encoded as
 * its block index paired with its row within that block.
 */
package com.lorbenex.polars.block.operator.join.one2n;

import com.lorbenex.polars.block.operator.join.one2n.filter.OneToNProbeFilter;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.tools.IntIntPair;
import com.lorbenex.polars.tools.array.LongIterator;

import it.unimi.dsi.fastutil.ints.IntArrayList;

public abstract class AbstractBIFullOneToNLookupSourceBuilder extends AbstractOneToNLookupSourceBuilder {


    /**
     * Holds the starting global row of each built block, in block order; it is copied from
     * tempRows once build ends.
     */
    protected int[] totalRowsFromStartToCurrentBlock;
    protected boolean[] index;

    private IntArrayList tempRows;

    protected AbstractBIFullOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel) {
        super(source, sourceFields, joinChannel);
    }

    @Override
    protected void prepare4Build(OneToNProbeFilter filter) {
        tempRows = new IntArrayList();
    }

    @Override
    protected void addBlock(Block block, Context context, OneToNProbeFilter filter, int blockIndex) {
        // The row count is read before the block is added, so each entry is that block's first
        // global row; for example, blocks of 3 and 2 rows give [0, 3].
        tempRows.add(blocks.getAllRowSize());
        super.addBlock(block, context, filter, blockIndex);
    }

    @Override
    protected void afterBuildBuild() {
        totalRowsFromStartToCurrentBlock = tempRows.toIntArray();
        // There is one flag per row over all built blocks, and every flag starts false.
        index = new boolean[blocks.getAllRowSize()];
        tempRows = null;
    }

    @Override
    public void releaseMem() {
        totalRowsFromStartToCurrentBlock = null;
        index = null;
        super.releaseMem();
    }

    @Override
    public long getRetainedSize() {
        return super.getRetainedSize() +
                (totalRowsFromStartToCurrentBlock == null ? 0 : totalRowsFromStartToCurrentBlock.length * 4L + index.length / 8);
    }

    public LongIterator getNotMatchedRowsIterator() {
        return new LongIterator() {
            int pos = 0;
            int blockIndex = 0;

            @Override
            public void reset() {
                pos = 0;
                blockIndex = 0;
            }

            @Override
            public long nextLong() {
                // hasNext must run first, because only hasNext skips flagged rows and moves
                // blockIndex; with offsets [0, 3], pos 4 encodes block 1, row 1.
                return IntIntPair.encode(blockIndex, pos++ - totalRowsFromStartToCurrentBlock[blockIndex]);
            }

            @Override
            public boolean hasNext() {
                while (pos < index.length) {

                    // The loop moves blockIndex forward past every block whose successor starts at
                    // or before pos; it also steps over empty blocks, which share a start offset
                    // with the block after them.
                    while (blockIndex < totalRowsFromStartToCurrentBlock.length - 1 && pos >= totalRowsFromStartToCurrentBlock[blockIndex + 1]) {
                        blockIndex++;
                    }

                    if (!index[pos]) {
                        return true;
                    }
                    pos++;
                }

                return false;
            }

            @Override
            public int size() {
                // Returns the total number of built rows, not the number of unflagged ones.
                return index.length;
            }
        };
    }
}
