/*
 * In-memory frame for the computed-column step. It builds an FDLAddColumnProcessor from the
 * inherited columns and the entity, takes the processor's output columns as its own, and appends
 * exactly one processed record for each input record.
 */
package com.fr.dp.etl.operator.impl.addcolumn;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.operator.AbstractMemoryFrame;
import com.fr.dp.etl.operator.addcolumn.AddCalculateColumnEntity;
import com.fr.dp.etl.operator.addcolumn.FDLAddColumnProcessor;

/**
 * 计算新增列算子内存ETL
 */
public class MemoryAddColumnFrame extends AbstractMemoryFrame<AddCalculateColumnEntity> {

    private final FDLAddColumnProcessor processor;

    public MemoryAddColumnFrame(String frameId, AbstractMemoryFrame<?> parent, AddCalculateColumnEntity processEntity) {
        super(frameId, parent, processEntity);
        // Order matters: the processor reads getMetaColumns before this frame's metaColumns is
        // replaced by the processor's output columns.
        processor = new FDLAddColumnProcessor(getMetaColumns(), processEntity);
        this.metaColumns = processor.getOperatorMetaColumns();
    }

    @Override
    protected void doProcess(Record r) {
        processedRecords.add(processor.doProcess(r));
    }
}
