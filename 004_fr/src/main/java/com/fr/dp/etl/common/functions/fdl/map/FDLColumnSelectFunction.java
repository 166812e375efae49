/*
 * Runs column selection as a map over records. An FDLColumnSelectProcessor is built once from the
 * delete and change settings and the upstream column metadata. map returns whatever the
 * processor's doProcess yields for each record it is given.
 */
package com.fr.dp.etl.common.functions.fdl.map;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.functions.MapFunction;
import com.fr.dp.etl.common.functions.fdl.AbstractFDLFunction;
import com.fr.dp.etl.operator.columnselect.ColumnSelectEntity;
import com.fr.dp.etl.operator.columnselect.FDLColumnSelectProcessor;

import java.util.List;

public class FDLColumnSelectFunction extends AbstractFDLFunction<FDLColumnSelectProcessor> implements MapFunction<Record, Record> {

    public FDLColumnSelectFunction(ColumnSelectEntity processEntity, List<DPMetaColumn> metaColumns) {
        super(new FDLColumnSelectProcessor(metaColumns, processEntity));
    }

    @Override
    public Record map(Record value) throws Exception {
        return this.processor.doProcess(value);
    }
}
