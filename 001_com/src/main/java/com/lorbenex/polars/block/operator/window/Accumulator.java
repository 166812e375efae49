/*
 * Collects rows from a start-to-end range of a column through addInput and writes the collected
 * result into a builder through eval.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

public interface Accumulator extends KnownSize {

    void addInput(DataColumn input, int startPosition, int endPosition);

    void eval(DataColumnBuilder column);
}
