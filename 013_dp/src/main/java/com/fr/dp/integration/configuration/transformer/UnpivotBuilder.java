/*
 * Configures a Spark unpivot step tagged UNPIVOT. rTransformColumns lists column names, rKeyColumn
 * and rValueColumn each store one column name, and rRenameValues stores a list of values, each
 * under its own parameter key.
 */
package com.fr.dp.integration.configuration.transformer;

import com.fr.dp.etl.spark.function.SparkHandlers;

import java.util.List;

public class UnpivotBuilder extends AbstractSparkBuilder {

	@Override
	public UnpivotBuilder newTransformer(String stepId) {
		super.newTransformer(stepId);
		this.configuration.set("SparkStepType", SparkHandlers.UNPIVOT.name());
		return this;
	}

	public UnpivotBuilder rKeyColumn(String keyColumn) {
		this.configuration.set("parameter.keyColumn", keyColumn);
		return this;
	}

	public UnpivotBuilder rValueColumn(String valueColumn) {
		this.configuration.set("parameter.valueColumn", valueColumn);
		return this;
	}

	public UnpivotBuilder rTransformColumns(List<String> columnNames) {
		this.configuration.set("parameter.transformColumns", columnNames);
		return this;
	}

	/**
	 * Stored as a separate list; nothing here pairs these values with transformColumns or checks
	 * their count.
	 */
	public UnpivotBuilder rRenameValues(List<String> renameValues) {
		this.configuration.set("parameter.renameValues", renameValues);
		return this;
	}
}
