/*
 * LogDB column dialect whose constructor installs a LogDBDefinition.
 */
package com.fr.dp.datasource.dialect.column;

/**
 * LogDB方言
 *
 */
public class LogDBColumnDialect extends AbstractColumnDialect {

	public LogDBColumnDialect() {
		this.definition = new LogDBDefinition();
	}
}
