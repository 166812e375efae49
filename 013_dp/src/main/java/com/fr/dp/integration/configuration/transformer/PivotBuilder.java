/*
 * Configures a Spark pivot step tagged PIVOT. It records one pivot column, the listed pivot values
 * with their internal type and metadata, the value columns and the target column descriptions,
 * each under its own parameter key.
 */
package com.fr.dp.integration.configuration.transformer;

import com.fr.dp.etl.spark.function.SparkHandlers;

import java.util.List;
import java.util.Map;

public class PivotBuilder extends AbstractSparkBuilder {

	@Override
	public PivotBuilder newTransformer(String stepId) {
		super.newTransformer(stepId);
		this.configuration.set("SparkStepType", SparkHandlers.PIVOT.name());
		return this;
	}

	/**
	 * The argument is named keyColumn but is written to parameter.pivotColumn.
	 */
	public PivotBuilder rPivotColumn(String keyColumn) {
		this.configuration.set("parameter.pivotColumn", keyColumn);
		return this;
	}

	public PivotBuilder rPivotValues(List<String> pivotValues) {
		this.configuration.set("parameter.pivotValues", pivotValues);
		return this;
	}

	public PivotBuilder rPivotValueInternalType(String pivotValueInternalType) {
		this.configuration.set("parameter.pivotValueInternalType", pivotValueInternalType);
		return this;
	}

	public PivotBuilder rPivotValueMetaData(Map<String, Object> pivotValueMetaData) {
		this.configuration.set("parameter.pivotValueMetaData", pivotValueMetaData);
		return this;
	}

	public PivotBuilder rValueColumns(List<String> valueColumns) {
		this.configuration.set("parameter.valueColumns", valueColumns);
		return this;
	}

	/**
	 * Each map is stored as given; its keys are not checked here.
	 */
	public PivotBuilder rTargetColumns(List<Map<String, String>> targetColumns) {
		this.configuration.set("parameter.targetColumns", targetColumns);
		return this;
	}
}
