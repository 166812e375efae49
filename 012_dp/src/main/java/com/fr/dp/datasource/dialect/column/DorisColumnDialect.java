/*
 * Builds a column dialect from DorisDefinition for type mapping and DorisTypeReader for type
 * names.
 */
package com.fr.dp.datasource.dialect.column;

/**
 * Doris数据仓库 列定义方言实现
 *
 */
public class DorisColumnDialect extends AbstractMysqlColumnDialect {

	public DorisColumnDialect() {
		super(new DorisDefinition(), new DorisTypeReader());
	}
}
