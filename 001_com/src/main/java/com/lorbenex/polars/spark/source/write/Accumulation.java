/*
 * Contract used by the Spark writers to buffer rows: callers put rows, call build to take a Block
 * once isFull is true, and at commit build what remains if isEmpty is false; create returns a
 * SimpleAccumulation.
 */
package com.lorbenex.polars.spark.source.write;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.spark.source.PolarsOptions;
import com.lorbenex.polars.spi.data.Block;

import java.io.Closeable;

import org.apache.spark.sql.catalyst.InternalRow;

public interface Accumulation extends Closeable {

    void put(InternalRow row);

    boolean isFull();

    boolean isEmpty();

    Block build();

    static Accumulation create(SnapTable table, PrimaryContext context, PolarsOptions options) {
        return new SimpleAccumulation(table, context, options);
    }

}
