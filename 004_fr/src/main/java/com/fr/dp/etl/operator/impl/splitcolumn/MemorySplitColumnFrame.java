/*
 * Wraps a column-splitting processor in an in-memory frame stage. It produces exactly one output
 * record per input record and adds it to the processed list.
 */
package com.fr.dp.etl.operator.impl.splitcolumn;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.operator.AbstractMemoryFrame;
import com.fr.dp.etl.operator.splitcolumn.FDLSplitColumnProcessor;
import com.fr.dp.etl.operator.splitcolumn.SplitColumnEntity;

public class MemorySplitColumnFrame extends AbstractMemoryFrame<SplitColumnEntity> {
    private final FDLSplitColumnProcessor processor;

    public MemorySplitColumnFrame(String frameId, AbstractMemoryFrame<?> parent, SplitColumnEntity processEntity) {
        super(frameId, parent, processEntity);
        // Built from the columns held before the next line swaps in the processor's output
        // columns, so the order matters.
        processor = new FDLSplitColumnProcessor(getMetaColumns(), processEntity);
        metaColumns = processor.getOperatorMetaColumns();
    }

    @Override
    protected void doProcess(Record r) {
        processedRecords.add(processor.doProcess(r));
    }
}
