/*
 * Factory hook that builds an Accumulation for a table, an execution context and write options.
 */
package com.lorbenex.polars.spark.source.write;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.spark.source.PolarsOptions;

public interface AccumulationCreator {
    Accumulation create(SnapTable table, PrimaryContext context, PolarsOptions options);
}
