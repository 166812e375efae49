/*
 * Passes one input column through unchanged as a projection output, typed with the field type
 * given at construction.
 */
package com.lorbenex.polars.block.operator.project;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.FieldType;

import java.util.concurrent.ExecutorService;

import javax.annotation.Nullable;

@Deprecated
public class SimpleProjection implements BlockProjection {

    private final int inputChannel;
    private final FieldType inputType;

    public SimpleProjection(int inputChannel, FieldType inputType) {
        // Rejects a negative channel up front; a channel past the end of the input array still
        // fails later in process.
        Preconditions.checkState(inputChannel >= 0);
        this.inputChannel = inputChannel;
        this.inputType = inputType;
    }

    @Override
    public FieldType getType() {
        return inputType;
    }

    @Override
    public DataColumn process(final DataColumn[] dataColumns, final int rowSize, @Nullable ExecutorService executorService) {
        // Returns the input column object itself; rowSize and the executor are ignored.
        return dataColumns[inputChannel];
    }
}
