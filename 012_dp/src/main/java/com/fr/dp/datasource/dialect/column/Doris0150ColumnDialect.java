/*
 * Builds a column dialect from Doris0150Definition for type mapping and DorisTypeReader for type
 * names.
 */
package com.fr.dp.datasource.dialect.column;

/**
 * Doris数据仓库 0.15.0 列定义方言实现
 *
 */
public class Doris0150ColumnDialect extends AbstractMysqlColumnDialect {

	public Doris0150ColumnDialect() {
		super(new Doris0150Definition(), new DorisTypeReader());
	}
}
