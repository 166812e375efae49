/*
 * Configures a Spark step that compares data from two sources, tagged DATA_COMPARISON. Start with
 * newComparison, which calls the base newTransformer and then adds the step type. Each r-setter
 * then writes its value under a key built by getKey.
 */
package com.fr.dp.integration.configuration.transformer;

import com.fr.dp.etl.common.comparison.ComparisonViewMode;
import com.fr.dp.etl.spark.function.SparkHandlers;

import java.util.List;
import java.util.Map;

/**
 * 两数据源数据比对
 *
 */
public class ComparisonBuilder extends AbstractSparkBuilder{

    /**
     * Use this rather than the inherited newTransformer, which leaves SparkStepType unset.
     */
    public ComparisonBuilder newComparison(String stepId) {
        super.newTransformer(stepId);
        configuration.set("SparkStepType", SparkHandlers.DATA_COMPARISON.name());
        return this;
    }

    public ComparisonBuilder rComparisonOrigin(Map<String, String> comparisonOrigin) {
        configuration.set(this.getKey("comparisonOrigin"), comparisonOrigin);
        return this;
    }

    public ComparisonBuilder rLogicalPrimaryKey(List<List<String>> logicalPrimaryKey) {
        configuration.set(this.getKey("logicalPrimaryKey"), logicalPrimaryKey);
        return this;
    }

    public ComparisonBuilder rComparisonField(List<List<String>> comparisonField) {
        configuration.set(this.getKey("comparisonField"), comparisonField);
        return this;
    }

    public ComparisonBuilder rRelationMark(Map<String, String> relationMark) {
        configuration.set(this.getKey("relationMark"), relationMark);
        return this;
    }

    /**
     * The value is stored under comparisonTableReturnFields, not under a key matching the method
     * name.
     */
    public ComparisonBuilder rComparisonReturnFields(List<String> comparisonReturnFields) {
        configuration.set(this.getKey("comparisonTableReturnFields"), comparisonReturnFields);
        return this;
    }

    public ComparisonBuilder rViewMode(ComparisonViewMode viewMode) {
        // The key is spelled comparisonVewMode, and the enum value itself is stored rather than
        // its name.
        configuration.set(this.getKey("comparisonVewMode"), viewMode);
        return this;
    }


    /**
     * Prefixes the parameter namespace; for example, getKey("relationMark") gives
     * "parameter.relationMark".
     */
    private String getKey(String key) {
        return "parameter." + key;
    }

}
