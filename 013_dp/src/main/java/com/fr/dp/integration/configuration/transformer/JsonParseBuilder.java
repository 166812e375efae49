/*
 * Configures a Spark JSON-parse step tagged JSON_PARSE, started with newJsonParse rather than the
 * inherited newTransformer. The setters store field names, a task name, a list of JSON path
 * Configurations and a pass-through flag under parameter keys.
 */
package com.fr.dp.integration.configuration.transformer;

import com.fr.dp.etl.spark.function.SparkHandlers;
import com.fr.dp.util.Configuration;

import java.util.List;

public class JsonParseBuilder extends AbstractSparkBuilder {

    public JsonParseBuilder newJsonParse(String stepId) {
        super.newTransformer(stepId);
        this.configuration.set("SparkStepType", SparkHandlers.JSON_PARSE.name());
        return this;
    }

    /**
     * Despite the singular name, this takes a list and writes it to parameter.fieldNames.
     */
    public JsonParseBuilder rFieldName(List<String> fieldNames) {
        this.configuration.set("parameter.fieldNames", fieldNames);
        return this;
    }

    public JsonParseBuilder rTaskName(String taskName) {
        this.configuration.set("parameter.taskName", taskName);
        return this;
    }

    public JsonParseBuilder rJsonPathInfos(List<Configuration> infos) {
        this.configuration.set("parameter.jsonPathInfos", infos);
        return this;
    }

    public JsonParseBuilder rPassUnselectedFields(boolean passUnselectedFields) {
        this.configuration.set("parameter.passUnselectedFields", passUnselectedFields);
        return this;
    }

}
