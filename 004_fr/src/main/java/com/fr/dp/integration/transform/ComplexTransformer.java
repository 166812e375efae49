package com.fr.dp.integration.transform;

import com.fr.dp.datasource.record.Record;

import java.util.Map;

/**
 * A named record-by-record transformation that also sees a context shared by the calls of one
 * task.
 */
public abstract class ComplexTransformer {

    private String transformerName;

    public String getTransformerName() {
        return transformerName;
    }

    public void setTransformerName(String transformerName) {
        this.transformerName = transformerName;
    }

    /**
     * Transforms one record with the task context and the given arguments; returning null drops
     * the record.
     */
    public abstract Record evaluate(Record record, Map<String, Object> tContext, Object... paras);
}
