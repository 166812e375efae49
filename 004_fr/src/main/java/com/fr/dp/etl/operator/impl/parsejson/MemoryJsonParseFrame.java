/*
 * In-memory frame for the JSON-parse step. An FDLJsonParseProcessor, built from the inherited
 * columns, turns each input record into a list of output records, and all of them are appended.
 * One input can therefore yield any number of outputs.
 */
package com.fr.dp.etl.operator.impl.parsejson;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.operator.AbstractMemoryFrame;
import com.fr.dp.etl.operator.parsejson.FDLJsonParseProcessor;
import com.fr.dp.etl.operator.parsejson.JsonParseEntity;

public class MemoryJsonParseFrame extends AbstractMemoryFrame<JsonParseEntity> {

    private final FDLJsonParseProcessor jsonParseProcessor;

    public MemoryJsonParseFrame(String frameId, AbstractMemoryFrame<?> parent, JsonParseEntity processEntity) {
        super(frameId, parent, processEntity);
        this.jsonParseProcessor = new FDLJsonParseProcessor(getMetaColumns(), processEntity);
        // The processor's output columns replace this frame's columns only after the processor has
        // read the inherited ones.
        this.metaColumns = jsonParseProcessor.getOperatorMetaColumns();
    }

    @Override
    public void doProcess(Record r) {
        processedRecords.addAll(jsonParseProcessor.doProcess(r));
    }
}
