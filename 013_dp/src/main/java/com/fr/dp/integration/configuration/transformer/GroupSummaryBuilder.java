/*
 * Configures a Spark group-summary step tagged GROUP_SUMMARY. Its whole setting is passed as one
 * string through rTableJsonStr and stored as parameter.tableJsonStr without being parsed here.
 */
package com.fr.dp.integration.configuration.transformer;

import com.fr.dp.etl.spark.function.SparkHandlers;

public class GroupSummaryBuilder extends AbstractSparkBuilder {

    @Override
    public GroupSummaryBuilder newTransformer(String stepId) {
        super.newTransformer(stepId);
        this.configuration.set("SparkStepType", SparkHandlers.GROUP_SUMMARY.name());
        return this;
    }

    public GroupSummaryBuilder rTableJsonStr(String tableJsonStr) {
        this.configuration.set("parameter.tableJsonStr", tableJsonStr);
        return this;
    }
}
