/*
 * Configures a Spark filter step. newTransformer tags it FILTER_DATA, and rCondition stores the
 * condition string as parameter.condition.
 */
package com.fr.dp.integration.configuration.transformer;

import com.fr.dp.etl.spark.function.SparkHandlers;

public class FilterDataBuilder extends AbstractSparkBuilder {

	@Override
	public FilterDataBuilder newTransformer(String stepId) {
		super.newTransformer(stepId);
		configuration.set("SparkStepType", SparkHandlers.FILTER_DATA.name());
		return this;
	}

	public FilterDataBuilder rCondition(String condition) {
		configuration.set("parameter.condition", condition);
		return this;
	}
}
