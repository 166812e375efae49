/*
 * Configures a Spark step that adds calculated columns. newTransformer tags the step with the
 * ADD_CALCULATE_COLUMN handler name, and the r-setters store the column list and component id
 * under parameter keys.
 */
package com.fr.dp.integration.configuration.transformer;

import com.fr.dp.etl.common.addcolumn.CalculateColumn;
import com.fr.dp.etl.spark.function.SparkHandlers;

import java.util.List;

public class AddCalculateColumnBuilder extends AbstractSparkBuilder {
	@Override
	public AddCalculateColumnBuilder newTransformer(String stepId) {
		super.newTransformer(stepId);
		// The enum constant's name is stored, so the step type is kept as a plain string.
		this.configuration.set("SparkStepType", SparkHandlers.ADD_CALCULATE_COLUMN.name());
		return this;
	}

	public AddCalculateColumnBuilder rCalculateColumns(List<CalculateColumn> calculateColumns) {
		configuration.set("parameter.calculateColumns", calculateColumns);
		return this;
	}

	public AddCalculateColumnBuilder rComponentId(String componentId) {
		configuration.set("parameter.componentId", componentId);
		return this;
	}
}
