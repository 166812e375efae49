/*
 * Adapts a split-row processor to the flat-map contract. The constructor builds the processor from
 * the split entity and the column metadata. flatMap returns the record list that doProcess
 * produces for each input record.
 */
package com.fr.dp.etl.common.functions.fdl.flatmap;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.functions.FlatMapFunction;
import com.fr.dp.etl.common.functions.fdl.AbstractFDLFunction;
import com.fr.dp.etl.operator.splitrow.FDLSplitRowProcessor;
import com.fr.dp.etl.operator.splitrow.SplitRowEntity;

import java.util.List;

public class FDLSplitRowFunction extends AbstractFDLFunction<FDLSplitRowProcessor> implements FlatMapFunction<Record> {
    public FDLSplitRowFunction(SplitRowEntity processEntity, List<DPMetaColumn> metaColumns) {
        // The processor takes the columns before the entity, the reverse of this constructor's
        // order.
        super(new FDLSplitRowProcessor(metaColumns, processEntity));
    }

    @Override
    public List<Record> flatMap(Record value) throws Exception{
        return processor.doProcess(value);
    }
}
