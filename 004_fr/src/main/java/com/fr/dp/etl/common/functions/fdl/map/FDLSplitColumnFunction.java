/*
 * Runs column splitting as a map over records. A single FDLSplitColumnProcessor is built from the
 * split settings and the upstream column metadata, and it is reused for every record. Each
 * record's result from doProcess is returned as the mapped value.
 */
package com.fr.dp.etl.common.functions.fdl.map;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.functions.MapFunction;
import com.fr.dp.etl.common.functions.fdl.AbstractFDLFunction;
import com.fr.dp.etl.operator.splitcolumn.FDLSplitColumnProcessor;
import com.fr.dp.etl.operator.splitcolumn.SplitColumnEntity;

import java.util.List;

public class FDLSplitColumnFunction extends AbstractFDLFunction<FDLSplitColumnProcessor> implements MapFunction<Record, Record> {

    public FDLSplitColumnFunction(SplitColumnEntity processEntity, List<DPMetaColumn> metaColumnList){
        super(new FDLSplitColumnProcessor(metaColumnList, processEntity));
    }

    @Override
    public Record map(Record value) throws Exception {
        return this.processor.doProcess(value);
    }
}
