/*
 * Declares appending row numbers, resetting to a new Block, reporting a total size and building
 * DataColumns.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.column.DataColumn;

public interface SourceBlockBuilder {

    void append(int row);

    void resetBlock(Block block);

    int getAllSize();

    DataColumn[] build();

}
