/*
 * Extends OneToNLookupSource with two abstract batch lookups over a join key column;
 * BIFullOneToNLookupJoinOperator calls lookupFullBatchAndCountMatchedSource for each probe batch.
 */
package com.lorbenex.polars.block.operator.join.one2n;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.tools.BlocksArray;

public abstract class BIFullOneToNLookupSource extends OneToNLookupSource {
    protected BIFullOneToNLookupSource(BlocksArray blocks) {
        super(blocks);
    }

    protected abstract BatchLookupResult lookupFullBatchAndCountMatchedSource(DataColumn joinKeyDataColumn);

    protected abstract BatchLookupResult lookupBatchAndCountMatchedSource(DataColumn joinKeyDataColumn);
}
