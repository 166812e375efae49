/*
 * Configures a Spark column-select step. After newTransformer tags it COLUMN_SELECT,
 * rDeleteColumns stores column names and rChangeColumns stores a list of string maps, both under
 * parameter keys.
 */
package com.fr.dp.integration.configuration.transformer;

import com.fr.dp.etl.spark.function.SparkHandlers;

import java.util.List;
import java.util.Map;

public class ColumnSelectBuilder extends AbstractSparkBuilder {

    @Override
    public ColumnSelectBuilder newTransformer(String stepId) {
        super.newTransformer(stepId);
        configuration.set("SparkStepType", SparkHandlers.COLUMN_SELECT.name());
        return this;
    }

    public ColumnSelectBuilder rDeleteColumns(List<String> deleteColumns) {
        configuration.set("parameter.deleteColumns", deleteColumns);
        return this;
    }

    public ColumnSelectBuilder rChangeColumns(List<Map<String, String>> changeColumns) {
        configuration.set("parameter.changeColumns", changeColumns);
        return this;
    }
}
