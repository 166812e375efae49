/*
 * Builds a column dialect from Doris121Definition for type mapping and DorisTypeReader for type
 * names.
 */
package com.fr.dp.datasource.dialect.column;

/**
 * Doris数据仓库 1.2.1 列定义方言实现
 *
 */
public class Doris121ColumnDialect extends AbstractMysqlColumnDialect {

	public Doris121ColumnDialect() {
		super(new Doris121Definition(), new DorisTypeReader());
	}
}
