/*
 * Builds TABLE_NODE data nodes through NetworkFactory, either from an id, scope and info the
 * caller chooses or from table-space and table identifiers.
 */
package com.lorbenex.polars.map;

import com.lorbenex.polars.proto.map.NetworkMeta;

import java.util.Objects;

public class TableDataNode {

	public static DataNode createTableNode(String id, String scope, String info, long creationTime) {
		return NetworkFactory.createDataNode(id, scope, info, NetworkMeta.DataNodeType.TABLE_NODE, creationTime);
	}

	/**
	 * Any null argument throws NullPointerException. Ids are joined with '_' and names with '.',
	 * so ("s1","t9","db","orders") gives id s1_t9 and info db.orders, scoped under POLARS_TABLE.
	 */
	public static DataNode createTableNode(String tableSpaceUuid, String tableUuid, String tableSpace, String tableName, long creationTime) {
		return NetworkFactory.createDataNode(Objects.requireNonNull(tableSpaceUuid) + "_" + Objects.requireNonNull(tableUuid), NetworkFactory.POLARS_TABLE, Objects.requireNonNull(tableSpace) + "." + Objects.requireNonNull(tableName), NetworkMeta.DataNodeType.TABLE_NODE, creationTime);
	}
}
