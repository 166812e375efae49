/*
 * Lookup side of a join: gives iterators over the positions matching a probe row, exposes the
 * stored blocks, and copies a chosen position into a LookupSourceBlockBuilder.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.tools.BlocksArray;
import com.lorbenex.polars.tools.array.LongIterator;

public interface LookupSource extends KnownSize {

    LongIterator getPositionIterator(DataColumn[] keyColumns, int row);

    LongIterator getPositionIterator(int row);

    BlocksArray getBlocksArray();

    void appendTo(long position, LookupSourceBlockBuilder blockBuilder);
}
