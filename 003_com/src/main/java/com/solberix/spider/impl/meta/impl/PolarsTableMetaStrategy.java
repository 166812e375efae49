/*
 * Supplies table metadata from the polars table operator, which is selected by the table space
 * constant and the schema. That operator reports table availability or returns a TableInfoBI. The
 * TableInfoBI becomes a DefaultPolarsTableMeta whose SpiderEntity carries the info's version as
 * modify time, its schema name, the requested table name and alias, and one field per column.
 */
package com.solberix.spider.impl.meta.impl;

import com.lorbenex.polars.api.ColumnInfo;
import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.adapt.polars.spi.TableInfoBI;
import com.solberix.adapt.utils.Constants;
import com.solberix.api.criterion.field.Field;
import com.solberix.spider.api.SpiderEntity;
import com.solberix.spider.impl.meta.TableMeta;
import com.solberix.spider.impl.meta.TableMetaStrategy;

import java.util.ArrayList;
import java.util.List;

public class PolarsTableMetaStrategy implements TableMetaStrategy {
	@Override
	public TableMeta getTableMeta(String tableSchema, String tableName, String alias) {
		TableInfoBI tableInfoBI = PolarsTableOperator.operator(Constants.TABLE_SPACE, tableSchema).getTableInfo(tableName);
		return DefaultPolarsTableMeta.from(tableName, alias, tableInfoBI);
	}

	@Override
	public boolean isTableExist(String tableSchema, String tableName) {
		return PolarsTableOperator.operator(Constants.TABLE_SPACE, tableSchema).isTableAvailable(tableName);
	}

	public static class DefaultPolarsTableMeta implements TableMeta {
		SpiderEntity entity;
		String tableName;
		String alias;

		DefaultPolarsTableMeta() {

		}

		/**
		 * Converts columns in their listed order through ColumnInfoFieldParser.toField. A column
		 * with an unmapped data type makes the whole call throw UnsupportedOperationException
		 * before any meta object is created.
		 */
		static DefaultPolarsTableMeta from(String tableName, String alias, TableInfoBI tableInfoBI) {
			List<Field> fieldList = new ArrayList<>();
			for (ColumnInfo columnInfo : tableInfoBI.columns) {
				fieldList.add(ColumnInfoFieldParser.toField(columnInfo));
			}
			SpiderEntity.SpiderEntityBuilder spiderEntityBuilder = SpiderEntity.SpiderEntityBuilder.aSpiderEntity()
					.withModifyTime(tableInfoBI.version).withTableSchema(tableInfoBI.schemaName)
					.withTableName(tableName).withAlias(alias).withFields(fieldList);
			// The entity is built once here and returned as-is by toSpiderEntity.
			DefaultPolarsTableMeta defaultPolarsTableMeta = new DefaultPolarsTableMeta();
			defaultPolarsTableMeta.tableName = tableName;
			defaultPolarsTableMeta.alias = alias;
			defaultPolarsTableMeta.entity = spiderEntityBuilder.build();
			return defaultPolarsTableMeta;
		}

		@Override
		public String tableName() {
			return tableName;
		}

		@Override
		public String alias() {
			return alias;
		}

		@Override
		public SpiderEntity toSpiderEntity() {
			return entity;
		}
	}

}
