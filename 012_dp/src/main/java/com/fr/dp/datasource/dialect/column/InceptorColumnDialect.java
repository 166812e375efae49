/*
 * Inceptor column dialect that gives an InceptorTypeReader to the base and installs an
 * InceptorDefinition.
 */
package com.fr.dp.datasource.dialect.column;

/**
 * Inceptor 方言
 *
 */
public class InceptorColumnDialect extends AbstractColumnDialect {

	public InceptorColumnDialect() {
		super(new InceptorTypeReader());
		this.definition = new InceptorDefinition();
	}
}
