/*
 * Adapts a filter processor to the FilterFunction contract. The constructor builds the processor
 * from the filter entity and the source columns. The filter method returns the processor's
 * doProcess result for each record and passes on any exception it throws.
 */
package com.fr.dp.etl.common.functions.fdl.filter;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.functions.FilterFunction;
import com.fr.dp.etl.common.functions.fdl.AbstractFDLFunction;
import com.fr.dp.etl.operator.filter.FDLFilterProcessor;
import com.fr.dp.etl.operator.filter.FilterProcessEntity;

import java.util.List;

public class FDLFilterFunction extends AbstractFDLFunction<FDLFilterProcessor>  implements FilterFunction<Record> {


    public FDLFilterFunction(FilterProcessEntity entity, List<DPMetaColumn> sourceMetaColumns) {
        // The processor constructor takes the columns first, the reverse of this constructor's
        // order.
        super(new FDLFilterProcessor(sourceMetaColumns, entity));
    }

    @Override
    public boolean filter(Record value) throws Exception {
        return processor.doProcess(value);
    }
}
