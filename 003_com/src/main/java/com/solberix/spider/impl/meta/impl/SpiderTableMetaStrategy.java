/*
 * Default strategy backed by the spider database. Metadata comes from the table read by name
 * through a PlatformedDBContainer, and existence is a file check at a TableLocation in the cache
 * database named by ExecuteContext.
 */
package com.solberix.spider.impl.meta.impl;

import com.solberix.spider.api.SpiderEntity;
import com.solberix.spider.client.TableLocation;
import com.solberix.spider.client.TableOperateFactory;
import com.solberix.spider.db.table.info.TableInfo;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.direct.struct.PlatformedDBContainer;
import com.solberix.spider.impl.meta.TableMeta;
import com.solberix.spider.impl.meta.TableMetaStrategy;

public class SpiderTableMetaStrategy implements TableMetaStrategy {
	@Override
	public TableMeta getTableMeta(String tableSchema, String tableName, String alias) {
		// A new container is created for every lookup, and the SpiderEntity is built from the
		// name, the alias and the TableInfo just read.
		TableInfo tableInfo = new PlatformedDBContainer().getDB().readTable(tableName).getTableInfo();
		return new DefaultSpiderTableMeta(tableName, alias, new SpiderEntity(tableName, alias, tableInfo));
	}

	@Override
	public boolean isTableExist(String tableSchema, String tableName) {
		// The location uses the cache database name from ExecuteContext rather than the
		// tableSchema argument.
		TableLocation tableLocation = new TableLocation(ExecuteContext.getCacheDBName(), tableName);
		return TableOperateFactory.create().isFileExist(tableLocation);
	}

	/**
	 * Holder whose accessors return the constructor arguments unchanged.
	 */
	static class DefaultSpiderTableMeta implements TableMeta {
		SpiderEntity entity;
		String tableName;
		String alias;

		DefaultSpiderTableMeta(String tableName, String alias, SpiderEntity entity) {
			this.entity = entity;
			this.tableName = tableName;
			this.alias = alias;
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
