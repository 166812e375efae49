/*
 * Describes one output column of a projection: its field type, how to compute it from a block's
 * columns, and an end-of-input hook.
 */
package com.lorbenex.polars.block.operator.project;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.FieldType;

import java.util.concurrent.ExecutorService;

import javax.annotation.Nullable;

public interface BlockProjection {

    FieldType getType();

    DataColumn process(DataColumn[] dataColumns, int rowSize, @Nullable ExecutorService executorService);

    default void finish(Context context) {}
}
