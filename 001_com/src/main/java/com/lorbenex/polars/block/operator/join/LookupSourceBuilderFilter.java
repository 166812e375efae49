/*
 * Filter fed with lookup-side key rows through addBlock and queried for each probe row with match;
 * it reports its size and is closeable.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.column.DataColumn;

import java.io.Closeable;

public interface LookupSourceBuilderFilter extends KnownSize, Closeable {

    boolean match(DataColumn[] sourceColumns, int row);

    void addBlock(DataColumn[] lookupSourceColumns, int row);

    boolean getFilterFlag();
}
