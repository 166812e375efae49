/*
 * Configures a Spark JSON-create step tagged JSON_CREATE. Start with newJsonCreate. rFieldName
 * names the field, and rJsonConfig stores the list of key-value beans under parameter.jsonConfig.
 */
package com.fr.dp.integration.configuration.transformer;

import com.fr.dp.etl.common.json.KeyValueBean;
import com.fr.dp.etl.spark.function.SparkHandlers;

import java.util.List;

public class JsonCreateBuilder extends AbstractSparkBuilder {

    public JsonCreateBuilder newJsonCreate(String stepId) {
        super.newTransformer(stepId);
        this.configuration.set("SparkStepType", SparkHandlers.JSON_CREATE.name());
        return this;
    }

    public JsonCreateBuilder rFieldName(String fieldName) {
        this.configuration.set("parameter.fieldName", fieldName);
        return this;
    }

    public JsonCreateBuilder rJsonConfig(List<KeyValueBean> keyValueBeanList) {
        this.configuration.set("parameter.jsonConfig", keyValueBeanList);
        return this;
    }
}
