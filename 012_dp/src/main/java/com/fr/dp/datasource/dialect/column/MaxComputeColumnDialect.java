/*
 * MaxCompute column dialect whose constructor installs a MaxComputeDefinition.
 */
package com.fr.dp.datasource.dialect.column;

/**
 * MaxCompute 方言
 *
 */
public class MaxComputeColumnDialect extends AbstractColumnDialect {

	public MaxComputeColumnDialect() {
		this.definition = new MaxComputeDefinition();
	}
}
