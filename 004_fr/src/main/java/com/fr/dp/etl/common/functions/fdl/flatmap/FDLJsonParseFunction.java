/*
 * Adapts a JSON parse processor to the flat-map contract. The constructor builds the processor
 * from the parse entity and the column metadata. flatMap returns the list of records that the
 * processor's doProcess yields for one input record.
 */
package com.fr.dp.etl.common.functions.fdl.flatmap;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.functions.FlatMapFunction;
import com.fr.dp.etl.common.functions.fdl.AbstractFDLFunction;
import com.fr.dp.etl.operator.parsejson.FDLJsonParseProcessor;
import com.fr.dp.etl.operator.parsejson.JsonParseEntity;

import java.util.List;

public class FDLJsonParseFunction  extends AbstractFDLFunction<FDLJsonParseProcessor> implements FlatMapFunction<Record> {
    public FDLJsonParseFunction(JsonParseEntity processEntity, List<DPMetaColumn> metaColumns) {
        // The processor takes the columns before the entity, the reverse of this constructor's
        // order.
        super(new FDLJsonParseProcessor(metaColumns, processEntity));
    }

    @Override
    public List<Record> flatMap(Record value) throws Exception {
        return processor.doProcess(value);
    }
}
