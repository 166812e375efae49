/*
 * Builds a column dialect from Doris200Definition for type mapping and DorisTypeReader for type
 * names.
 */
package com.fr.dp.datasource.dialect.column;

/**
 * Doris数据仓库 2.0.0 列定义方言实现
 *
 */
public class Doris200ColumnDialect extends AbstractMysqlColumnDialect {

	public Doris200ColumnDialect() {
		super(new Doris200Definition(), new DorisTypeReader());
	}
}
