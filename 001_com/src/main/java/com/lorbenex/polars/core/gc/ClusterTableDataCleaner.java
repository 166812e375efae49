/*
 * Deletes unneeded column blocks of a table's current snapshot, and deletes whole table data by
 * path. The public removeBlock resolves tablespace, schema and latest snapshot through the
 * DBManagerService. It drops the request when that snapshot's uuid differs from the one given, and
 * otherwise hands the column-to-block map to the private removeBlock. The private removeBlock
 * opens a BlockCleaner, marks each column's blocks, clears them and releases the cleaner.
 * removeTable skips all of that and deletes the path through the Ubs service.
 */
package com.lorbenex.polars.core.gc;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.TaskInfo;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.storage.BlockCleaner;
import com.lorbenex.polars.storage.StorageIOService;
import com.lorbenex.polars.tools.TableIdentity;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterTableDataCleaner {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClusterTableDataCleaner.class);
    private final DBManagerService manager;

    public ClusterTableDataCleaner(DBManagerService manager) {
        this.manager = manager;
    }

    private void removeBlock(String taskName, String schemaName, SnapTable table, StorageIOService storageIOService, Map<Column, Set<Long>> uselessColumnBlock) throws IOException {
        // The cleaner is opened for the schema and snapshot uuid, with the task name and -1 as
        // task info, and it must be given back through releaseCleaner, which the finally block
        // does.
        BlockCleaner blockCleaner = storageIOService.openBlockCleaner(schemaName, table, TaskInfo.create(taskName, -1L), table.uuid);
        TableIdentity tableIdentity = TableIdentity.create(table);
        try {
            for (Map.Entry<Column, Set<Long>> entry : uselessColumnBlock.entrySet()) {
                Column column = entry.getKey();
                Set<Long> longs = entry.getValue();
                // An empty set yields an empty array, which is still passed to markBlock.
                long[] blockIds = longs.stream().mapToLong(Long::longValue).toArray();
                LOGGER.info("Try to delete table:[{}] column:[{}],blocks:[{}]", tableIdentity, column, Arrays.toString(blockIds));
                blockCleaner.markBlock(new Column[]{column}, blockIds);
            }
            // clear runs once, after every column is marked; if markBlock throws, the loop exits
            // before clear and only the release in finally still runs.
            blockCleaner.clear();
        } finally {
            storageIOService.releaseCleaner(tableIdentity, blockCleaner);
        }
    }

    /**
     * Blocks are removed from the latest snapshot found by tableName, only when its uuid matches
     * tableUuid. The schema and table must both exist or the precondition fails.
     */
    public void removeBlock(String taskName, String tableSpace, String schemaName, String tableName, String tableUuid, Map<Column, Set<Long>> uselessColumnBlock) throws IOException {
        SpaceCenter tableSpaceManager = manager.getTableSpace(tableSpace);
        Optional<Schema> optional = tableSpaceManager.getSchema(schemaName);

        Preconditions.checkArgument(optional.isPresent(), "The schemaX:[%s] not exist", schemaName);

        Schema schema = optional.get();

        StorageIOService storageService = schema.getStorageService();

        Optional<SnapTable> latestSnapTable = schema.getTableManager().getLatestSnapTable(tableName);

        Preconditions.checkArgument(latestSnapTable.isPresent(), "The table:[%s.%s] not exist", schemaName, tableName);

        // The snapshot uuid is turned into a string before comparing, so a null tableUuid never
        // matches and the call only logs and returns.
        if (!String.valueOf(latestSnapTable.get().uuid).equals(tableUuid)) {
            LOGGER.info("Skip deleting blocks of table:[{}.{}], uuid:[{}] is not the latest", schemaName, tableName, tableUuid);
            return;
        }

        removeBlock(taskName, schemaName, latestSnapTable.get(), storageService, uselessColumnBlock);
    }

    public void removeTable(TableIdentity tableIdentity, XPath path) {
        LOGGER.info("Try to remove table:[{}] data by the path:[{}]", tableIdentity, path);
        manager.getPolarsCenter().getComponentManager().getUbsService().delete(path);
    }
}
