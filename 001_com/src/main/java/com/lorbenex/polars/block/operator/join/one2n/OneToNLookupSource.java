package com.lorbenex.polars.block.operator.join.one2n;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.tools.BlocksArray;

import java.io.Closeable;

/**
 * Lookup source over the blocks of the right table.
 */
public abstract class OneToNLookupSource implements Closeable {
    /**
     * The right-table blocks that lookup positions refer to. Subclasses reach them through
     * getBlocksArray.
     */
    private final BlocksArray blocks;

    /**
     * Instantiates a new One to n look up source.
     *
     * @param blocks the blocksArray
     */
    protected OneToNLookupSource(BlocksArray blocks) {
        this.blocks = blocks;
    }

    /**
     * Gets blocks array.
     *
     * @return the blocks array
     */
    protected BlocksArray getBlocksArray() {
        return blocks;
    }

    /**
     * Called by LeftOneToNLookupJoinOperator, which needs a result for every probe row.
     * lookupBatch is the inner-join counterpart.
     */
    protected abstract BatchLookupResult lookupFullBatch(DataColumn joinKeyColumn);

    /**
     * 批量look up join key的数据
     *
     * @param joinKeyColumn the join key data column
     * @return look up result
     */
    protected abstract BatchLookupResult lookupBatch(DataColumn joinKeyColumn);
}
