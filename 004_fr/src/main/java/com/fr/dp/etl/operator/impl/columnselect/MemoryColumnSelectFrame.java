/*
 * In-memory frame for the column-select step. It builds an FDLColumnSelectProcessor from the
 * inherited columns and the entity, takes the processor's output columns as its own, and appends
 * exactly one processed record for each input record.
 */
package com.fr.dp.etl.operator.impl.columnselect;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.operator.AbstractMemoryFrame;
import com.fr.dp.etl.operator.columnselect.ColumnSelectEntity;
import com.fr.dp.etl.operator.columnselect.FDLColumnSelectProcessor;

/**
 * 列选择算子
 */
public class MemoryColumnSelectFrame extends AbstractMemoryFrame<ColumnSelectEntity> {
    private final FDLColumnSelectProcessor processor;

    public MemoryColumnSelectFrame(String frameId, AbstractMemoryFrame<?> parent, ColumnSelectEntity processEntity) {
        super(frameId, parent, processEntity);
        // Order matters: the processor reads getMetaColumns before this frame's metaColumns is
        // replaced by the processor's output columns.
        processor = new FDLColumnSelectProcessor(getMetaColumns(), processEntity);
        this.metaColumns = processor.getOperatorMetaColumns();
    }

    @Override
    protected void doProcess(Record r) {
        processedRecords.add(processor.doProcess(r));
    }
}
