/*
 * Runs value substitution as a map over records. The processor is built once from the substitution
 * rules and the upstream column metadata. Each record is passed to its doProcess together with the
 * operator id stored at construction.
 */
package com.fr.dp.etl.common.functions.fdl.map;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.functions.MapFunction;
import com.fr.dp.etl.common.functions.fdl.AbstractFDLFunction;
import com.fr.dp.etl.operator.valuesubstitution.FDLValueSubstitutionProcessor;
import com.fr.dp.etl.operator.valuesubstitution.ValueSubstitutionEntity;

import java.util.List;

public class FDLValueSubstitutionFunction extends AbstractFDLFunction<FDLValueSubstitutionProcessor> implements MapFunction<Record, Record> {

    /**
     * Identifier of the owning operator, passed unchanged to every doProcess call.
     */
    private final String operatorId;

    public FDLValueSubstitutionFunction(ValueSubstitutionEntity processEntity, List<DPMetaColumn> metaColumnList, String operatorId) {
        super(new FDLValueSubstitutionProcessor(metaColumnList, processEntity));
        this.operatorId = operatorId;
    }

    @Override
    public Record map(Record value) throws Exception {
        return processor.doProcess(value, operatorId);
    }
}
