/*
 * Sets up cluster-stored tables for tests: createTable ensures the tablespace and then calls
 * createTableIfAbsent, which creates the table only when no table of that name is found.
 * getSimpleBlocks builds sample blocks.
 */
package com.lorbenex.polars.cluster.mini.tool;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.lord.Wormhole;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.tools.SimpleDataTools;

public class ClusterTestTools {

	public static Block[] getSimpleBlocks(int nums) {
		Block[] blocks = new Block[nums];
		// Each slot gets its own getSimpleBlock call; nums of 0 gives an empty array, and a
		// negative nums throws NegativeArraySizeException.
		for (int i = 0;i < nums;i++) {
			blocks[i] = SimpleDataTools.getSimpleBlock();
		}
		return blocks;
	}

	public static void createTable(Space space, String tableSpaceName, String schemaName, String tableName) {
		space.ensureTableSpace(tableSpaceName);
		createTableIfAbsent(space,tableSpaceName,schemaName,tableName);
	}

	public static void createTableIfAbsent(Space space,String tableSpaceName,String schemaName, String tableName) {
		Wormhole wormhole = space.begin(tableSpaceName);
		// Only the name is checked, so an existing table keeps its columns even if they differ.
		// The wormhole is committed whether or not a table was created.
		if (!wormhole.getLatestTable0(tableName).isPresent()) {
			space.createTable(TableInfo.create(tableSpaceName, schemaName, tableName,
					SimpleDataTools.getSimpleColumns()
					, 0, System.currentTimeMillis(),
					TableInfo.TableType.XDB, TableInfo.StorageType.CLUSTER));
		}
		wormhole.commit();
	}

	public static void createTableIfAbsent(Space space,String tableSpaceName,String schemaName, String tableName,ColumnInfo[] columnInfos) {
		Wormhole wormhole = space.begin(tableSpaceName);
		if (!wormhole.getLatestTable0(tableName).isPresent()) {
			space.createTable(TableInfo.create(tableSpaceName, schemaName, tableName,
					columnInfos
					, 0, System.currentTimeMillis(),
					TableInfo.TableType.XDB, TableInfo.StorageType.CLUSTER));
		}
		wormhole.commit();
	}

}
