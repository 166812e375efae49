/*
 * Turns source columns plus an Index of encoded positions into one output column. NULL marks a
 * position without a source row, and L3_CACHE_LIMIT sizes the Index sort slices.
 */
package com.lorbenex.polars.block.operator.join.appender.rand;

import com.lorbenex.polars.spi.data.column.DataColumn;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

public interface BufferedColumnAppender {

    int L3_CACHE_LIMIT = 1048576;

    int MOD = L3_CACHE_LIMIT - 1;

    long NULL = -1;

    DataColumn build(ObjectArrayList<DataColumn> source, Index index);

    default DataColumn buildWithIndexBlock(ObjectArrayList<DataColumn> source, Index index) {
        return build(source, index);
    }
}
