/*
 * Configures a Spark split-row step tagged SPLIT_ROW, started with newSplitRow. rFieldName and
 * rDelimiter store the field to split and the delimiter string under parameter keys.
 */
package com.fr.dp.integration.configuration.transformer;

import com.fr.dp.etl.spark.function.SparkHandlers;

public class SplitRowBuilder extends AbstractSparkBuilder {

    public SplitRowBuilder newSplitRow(String stepId) {
        super.newTransformer(stepId);
        this.configuration.set("SparkStepType", SparkHandlers.SPLIT_ROW.name());
        return this;
    }

    public SplitRowBuilder rFieldName(String fieldName) {
        this.configuration.set("parameter.fieldName", fieldName);
        return this;
    }

    public SplitRowBuilder rDelimiter(String delimiter) {
        this.configuration.set("parameter.delimiter", delimiter);
        return this;
    }
}
