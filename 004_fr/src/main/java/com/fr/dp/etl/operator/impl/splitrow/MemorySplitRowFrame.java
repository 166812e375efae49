/*
 * Wraps a row-splitting processor in an in-memory frame stage. Each input record can become
 * several output records, and all of them are collected.
 */
package com.fr.dp.etl.operator.impl.splitrow;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.operator.AbstractMemoryFrame;
import com.fr.dp.etl.operator.splitrow.FDLSplitRowProcessor;
import com.fr.dp.etl.operator.splitrow.SplitRowEntity;

public class MemorySplitRowFrame extends AbstractMemoryFrame<SplitRowEntity> {
    private final FDLSplitRowProcessor processor;

    public MemorySplitRowFrame(String frameId, AbstractMemoryFrame<?> parent, SplitRowEntity processEntity) {
        super(frameId, parent, processEntity);
        // The processor gets the columns present before this frame replaces them with its output
        // columns.
        processor = new FDLSplitRowProcessor(getMetaColumns(), processEntity);
        metaColumns = processor.getOperatorMetaColumns();
    }

    @Override
    protected void doProcess(Record r) {
        processedRecords.addAll(processor.doProcess(r));
    }
}
