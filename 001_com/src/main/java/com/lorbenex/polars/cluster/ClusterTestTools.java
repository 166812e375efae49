/*
 * Test helpers that build arrays of sample blocks and create a sample cluster table. Callers use
 * createTable when the table space may not exist yet, and createTableIfAbsent when it already
 * exists. Table creation uses the sample columns from SimpleDataTools, or columns given by the
 * caller.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.lord.Wormhole;
import com.lorbenex.polars.spi.data.Block;

class ClusterTestTools {

    /**
     * Fills each slot with its own SimpleDataTools.getSimpleBlock() call; nums of 0 gives an empty
     * array, and a negative nums throws NegativeArraySizeException.
     */
    public static Block[] getSimpleBlocks(int nums) {
        Block[] blocks = new Block[nums];
        for (int i = 0; i < nums; i++) {
            blocks[i] = SimpleDataTools.getSimpleBlock();
        }
        return blocks;
    }


    public static void createTable(Space space, String tableSpaceName, String schemaName, String tableName) {
        // The table space must exist before createTableIfAbsent opens a wormhole on it.
        space.ensureTableSpace(tableSpaceName);
        createTableIfAbsent(space, tableSpaceName, schemaName, tableName);
    }

    public static void createTableIfAbsent(Space space, String tableSpaceName, String schemaName, String tableName) {
        Wormhole wormhole = space.begin(tableSpaceName);
        // The check goes through the wormhole but the create goes through space, so nothing stops
        // a concurrent caller from creating the same name between the two steps.
        if (!wormhole.getLatestTable0(tableName).isPresent()) {
            space.createTable(TableInfo.create(
                    tableSpaceName,
                    schemaName,
                    tableName,
                    SimpleDataTools.getSimpleColumns(),
                    0,
                    System.currentTimeMillis(),
                    TableInfo.TableType.XDB,
                    TableInfo.StorageType.CLUSTER));
        }
        // Committed whether or not a table was created, so the wormhole opened above is always
        // closed out.
        wormhole.commit();
    }

    /**
     * Same as the overload above except the caller supplies the column layout.
     */
    public static void createTableIfAbsent(Space space, String tableSpaceName, String schemaName, String tableName, ColumnInfo[] columnInfos) {
        Wormhole wormhole = space.begin(tableSpaceName);
        if (!wormhole.getLatestTable0(tableName).isPresent()) {
            space.createTable(TableInfo.create(
                    tableSpaceName,
                    schemaName,
                    tableName,
                    columnInfos,
                    0,
                    System.currentTimeMillis(),
                    TableInfo.TableType.XDB,
                    TableInfo.StorageType.CLUSTER));
        }
        wormhole.commit();
    }
}
