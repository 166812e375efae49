package com.fr.dp.integration.transform;

import com.fr.dp.datasource.record.Record;

/**
 * A named record-by-record transformation.
 */
public abstract class Transformer {

    private String transformerName;

    public String getTransformerName() {
        return transformerName;
    }

    public void setTransformerName(String transformerName) {
        this.transformerName = transformerName;
    }

    /**
     * Transforms one record with the given arguments; returning null drops the record.
     */
    public abstract Record evaluate(Record record, Object... paras);
}
