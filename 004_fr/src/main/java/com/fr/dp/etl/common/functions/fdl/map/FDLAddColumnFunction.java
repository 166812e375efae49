/*
 * Turns a calculated-column step into a map over records. The constructor builds an
 * FDLAddColumnProcessor once from the step's settings and the upstream column metadata. Each
 * incoming record is then passed to that processor, and its result becomes the mapped record.
 */
package com.fr.dp.etl.common.functions.fdl.map;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.functions.MapFunction;
import com.fr.dp.etl.common.functions.fdl.AbstractFDLFunction;
import com.fr.dp.etl.operator.addcolumn.AddCalculateColumnEntity;
import com.fr.dp.etl.operator.addcolumn.FDLAddColumnProcessor;

import java.util.List;

/**
 * 新增计算列
 */
public class FDLAddColumnFunction extends AbstractFDLFunction<FDLAddColumnProcessor> implements MapFunction<Record, Record> {

    public FDLAddColumnFunction(AddCalculateColumnEntity processEntity, List<DPMetaColumn> metaColumns) {
        super(new FDLAddColumnProcessor(metaColumns, processEntity));
    }

    @Override
    public Record map(Record value) throws Exception {
        return this.processor.doProcess(value);
    }
}
