/*
 * Runs garbage collection of snapshot tables in every local tablespace that is not an
 * AuroraTableSpace. For each schema that allows gc, it first retries block removals stored earlier
 * in the schema's SimpleTableGCBlockRecorder. Then, per table, it splits the snapshot list into
 * kept and unneeded entries and computes the column blocks referenced only by the unneeded ones.
 * It asks a ClusterTableGCClient to delete those blocks and drops the unneeded snapshot metadata
 * in one transaction. A failed block removal is stored in the recorder while the snapshot drop
 * still happens, and an exception from one table is logged so the other tables are still visited.
 */
package com.lorbenex.polars.core.gc;

import com.lorbenex.polars.aurora.AuroraTableSpace;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.TableGallery;
import com.lorbenex.polars.core.TaskInfo;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.execution.TaskAction;
import com.lorbenex.polars.execution.TaskRunnableContext;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.SchemaTableManager;
import com.lorbenex.polars.storage.BlockCleaner;
import com.lorbenex.polars.storage.StorageHelper;
import com.lorbenex.polars.storage.StorageIOService;
import com.lorbenex.polars.storage.VirtualFileStorage;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.utils.Probe;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterTableGC implements TaskAction<TaskRunnableContext> {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClusterTableGC.class);
    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    public static long USELESS_TABLE_FOLDER_TTL = 7 * 24 * 60 * 60 * 1000L;
    private final DBManagerService manager;
    /**
     * A fresh client is taken from the supplier for each block removal and for each retry of
     * recorded blocks.
     */
    private final Supplier<ClusterTableGCClient> clusterTableGCClient;

    public ClusterTableGC(DBManagerService manager, Supplier<ClusterTableGCClient> cleaner) {
        this.manager = manager;
        this.clusterTableGCClient = cleaner;
    }

    /**
     * Just gc the snapshot table , not allow to gc the data table
     *
     * @param table table need gc
     * @return useless table
     */
    public static List<SnapTable> gc(Table table) {
        TableGallery tableGallery = table.getTableGallery();
        List<SnapTable> allTable = tableGallery.getAllTable();
        List<SnapTable> result = new ArrayList<>();
        int lastDataIndex = -1;
        // With zero or one snapshot there is nothing between the first entry and a data snapshot,
        // so the result is empty.
        if (allTable.size() <= 1) {
            return new ArrayList<>();
        }
        // Searches backwards for the newest data snapshot but stops at index 1, so index 0 is
        // never inspected and never returned.
        for (int i = allTable.size() - 1; i >= 1; i--) {
            SnapTable snapTable = allTable.get(i);
            if (SnapTable.isDataSnapType(snapTable.snapType)) {
                LOGGER.info("GC snap table find the last data snap :[{}]", Table.tableSimpleInfo(snapTable));
                lastDataIndex = i;
                break;
            }
        }
        // Only snapshots strictly between index 0 and the newest data snapshot are returned: with
        // five entries and the newest data snapshot at index 3 the result is indices 1 and 2,
        // while a data snapshot at index 1, or none at all, gives an empty list. Nothing is
        // deleted here.
        if (lastDataIndex >= 2) {
            for (int i = 1; i < lastDataIndex; i++) {
                SnapTable snapTable = allTable.get(i);
                result.add(snapTable);
            }
        }
        return result;
    }

    /**
     * The full data is independent data, and the data after the snapshot will be used for the
     * snapshot data. This method is used to find the independent data
     *
     * @param allTable  all table
     * @param allUseless all useless table pos
     * @param usable all usable table pos
     */
    public static void spiltByIndependentData(List<SnapTable> allTable, List<SnapTable> allUseless, List<SnapTable> usable) {
        // Walks from the newest entry down. Everything up to and including the newest data
        // snapshot is kept, and older entries are kept only when their version is 0. For [A v0, B
        // v1, C v2 data, D v3], D and C go to usable, B to useless and A to usable. Both lists are
        // appended to in descending index order, and with no data snapshot everything is usable.
        boolean findFullData = false;
        for (int i = allTable.size() - 1; i >= 0; i--) {
            SnapTable snapTable = allTable.get(i);
            if (!findFullData) {
                if (SnapTable.isDataSnapType(snapTable.snapType)) {
                    findFullData = true;
                }
                // data table is need
                usable.add(snapTable);
                continue;
            }
            if (snapTable.version != 0) {
                allUseless.add(snapTable);
            } else {
                usable.add(snapTable);
            }
        }
    }

    private void clearTable(Task task, String tableSpace, String schemaName, Table table, SimpleTableGCBlockRecorder tableGCBlockRecorder) {
        TableGallery tableGallery = table.getTableGallery();
        List<SnapTable> allTable = tableGallery.getAllTable();
        if (allTable.size() <= 1) {
            return;
        }
        // Block removal is requested under the name and uuid of the entry at index 0, whereas the
        // snapshot drop below uses the latest snapshot's name.
        SnapTable firstTable = allTable.get(0);
        List<SnapTable> useless = new ArrayList<>();
        List<SnapTable> usable = new ArrayList<>();
        spiltByIndependentData(allTable, useless, usable);
        if (useless.size() == 0) {
            return;
        }
        // A block removal failure is only logged here, so the unneeded snapshots are dropped
        // regardless of it.
        try {
            removeBlock(task, tableSpace, schemaName, firstTable, useless, usable, tableGCBlockRecorder);
        } catch (IOException e) {
            LOGGER.error("GC table:[{}] useless block got error", firstTable.tablespace + "." + firstTable.name, e);
        }
        removeSnapTable(tableSpace, schemaName, table.getLatestSnap().name, useless);
    }

    private void removeSnapTable(String tableSpace, String schemaName, String tableName, List<SnapTable> tables) {
        // All drops for one table share a single Probe transaction on the tablespace.
        Probe probe = Probe.create(manager, tableSpace);
        ProbeTransaction txn = probe.begin();
        try {
            for (SnapTable s : tables) {
                txn.executeAutoThrown(Statements.dropSnapTable(tableSpace, schemaName, tableName, s));
            }
        } finally {
            // commit is called in finally, so it also runs when a drop throws, and that exception
            // still propagates afterwards.
            txn.commit();
        }
    }

    /**
     * Collects every block id in the snapshot's storage, subtracts those listed at index 0 of its
     * blockIdSquare and marks the remainder, passing null in place of a column array.
     */
    private void removeBlock(Task task, String schemaName, StorageIOService storageIOService, SnapTable lastDataTable) throws IOException {
        Set<Long> all = new HashSet<>();
        storageIOService.storageApply(schemaName, lastDataTable, new Consumer<Storage>() {
            @Override
            public void accept(Storage storage) {
                // Any storage that is not a VirtualFileStorage fails this precondition and aborts
                // the collection.
                Preconditions.checkArgument(storage instanceof VirtualFileStorage);
                StorageHelper storageHelper = new StorageHelper((VirtualFileStorage) storage);
                all.addAll(Arrays.stream(storageHelper.getBlockIds()).boxed().collect(Collectors.toSet()));
            }
        });
        Arrays.stream(lastDataTable.blockIdSquare.getBlockIdsByIndex(0)).forEach(all::remove);
        BlockCleaner blockCleaner = storageIOService.openBlockCleaner(lastDataTable.schemaName, lastDataTable, TaskInfo.create(task.getName(), -1L), lastDataTable.uuid);
        // The cleaner is released in finally whether or not markBlock succeeds.
        try {
            long[] useless = all.stream().mapToLong(Long::longValue).toArray();
            LOGGER.info("Try to delete table:[{}] blocks:[{}]", lastDataTable.tablespace + "." + lastDataTable.name, Arrays.toString(useless));
            blockCleaner.markBlock(null, useless);
        } finally {
            storageIOService.releaseCleaner(TableIdentity.create(lastDataTable), blockCleaner);
        }
    }

    /**
     * Sends the column blocks referenced only by useless snapshots to the client, identified by
     * the given snapshot's name and uuid.
     */
    private void removeBlock(Task task, String tableSpace, String schemaName, SnapTable table, List<SnapTable> useless, List<SnapTable> usable, SimpleTableGCBlockRecorder tableGCBlockRecorder) throws IOException {
        Map<Column, Set<Long>> uselessColumnBlock = filterUselessColumnBlock(useless, usable);
        ClusterTableGCClient tableGCClient = clusterTableGCClient.get();
        // Any exception type, not only IOException, falls through to the recorder below.
        try {
            tableGCClient.removeBlock(task.getName(), tableSpace, schemaName, table.name, table.uuid, uselessColumnBlock);
        } catch (Exception e) {
            // on failure, record the useless blocks so they can be removed later
            LOGGER.warn("remove:[{}.{}] block got error", schemaName, table.name, e);
            tableGCBlockRecorder.updateDropTableBlock(new DroppedTableBlock(TableIdentity.create(tableSpace, schemaName, table.name, table.uuid), uselessColumnBlock));
        }
    }

    /**
     * Builds, per column, the block ids of the useless snapshots minus those still referenced by
     * usable snapshots. For example, if useless snapshots hold {1, 2, 3} for column c and a usable
     * one holds {2} for c, the result maps c to {1, 3}.
     */
    private Map<Column, Set<Long>> filterUselessColumnBlock(List<SnapTable> useless, List<SnapTable> usable) {
        Map<Column, Set<Long>> uselessColumnMap = new HashMap<>();
        for (SnapTable uselessTable : useless) {
            for (Column column : uselessTable.getAllColumns()) {
                // An entry is created even when the snapshot has no block ids for the column, so
                // the map can hold empty sets, which are passed on unchanged.
                Set<Long> uselessBlockIds = uselessColumnMap.computeIfAbsent(column, k -> new HashSet<>());
                Optional<long[]> blockIdsByColumn = uselessTable.blockIdSquare.getBlockIdsByColumn(column);
                if (blockIdsByColumn.isPresent()) {
                    long[] blockId = blockIdsByColumn.get();
                    for (long l : blockId) {
                        uselessBlockIds.add(l);
                    }
                }
            }
        }

        for (SnapTable usableTable : usable) {
            for (Column column : usableTable.getAllColumns()) {
                Set<Long> usableBlockIds = uselessColumnMap.get(column);
                // Columns that appear only in usable snapshots have no entry and are skipped;
                // matching relies on Column equality.
                if (usableBlockIds != null) {
                    Optional<long[]> blockIdsByColumn = usableTable.blockIdSquare.getBlockIdsByColumn(column);
                    if (blockIdsByColumn.isPresent()) {
                        long[] blockId = blockIdsByColumn.get();
                        for (long l : blockId) {
                            usableBlockIds.remove(l);
                        }
                    }

                }
            }
        }
        return uselessColumnMap;
    }


    @Override
    public void run(TaskRunnableContext taskRunnableContext) {
        executor(taskRunnableContext.getTask());
    }

    /**
     * Hands the recorder a new client so blocks recorded after earlier failures get another
     * removal attempt.
     */
    public void executeRecordGCInfo(Task task, SimpleTableGCBlockRecorder tableGCBlockRecorder) {
        LOGGER.info("Task:[{}] start to clear the recorded data info ", task.getName());
        tableGCBlockRecorder.tryGc(task.getName(), clusterTableGCClient.get());
    }

    public void executor(Task task) {
        Collection<String> localTableSpaces = this.manager.getLocalTableSpaces();
        for (String tableSpace : localTableSpaces) {
            SpaceCenter tableSpaceManager = this.manager.getTableSpace(tableSpace);
            if (tableSpaceManager instanceof AuroraTableSpace) {
                continue;
            }
            LOGGER.info("Task:[{}] start to gc the space:[{}]", task.getName(), tableSpace);
            Iterator<Schema> schemas = tableSpaceManager.getSchemaManagerService().getSchemas();
            while (schemas.hasNext()) {
                Schema schema = schemas.next();
                if (!schema.shouldGc()) {
                    continue;
                }
                LOGGER.info("Task:[{}] start to gc the schema:[{}]", task.getName(), schema.getSchemaIdentity());
                SimpleTableGCBlockRecorder tableGCBlockRecorder = (SimpleTableGCBlockRecorder) schema.getTableGCBlockRecorder();
                // Recorded blocks are retried before any of the schema's tables are scanned.
                executeRecordGCInfo(task, tableGCBlockRecorder);
                Set<String> usableUuids = new HashSet<>();
                // This local variable shadows the field, so inside the loop manager refers to the
                // schema's table manager.
                SchemaTableManager manager = schema.getTableManager();
                // Table names are copied first so the loop runs over a fixed set even if the
                // manager's names change during collection.
                ImmutableSet<String> tableNames = ImmutableSet.copyOf(manager.getTableNames());
                for (String tableName : tableNames) {
                    Optional<Table> tableManager = manager.getTable(tableName);
                    if (!tableManager.isPresent()) {
                        LOGGER.warn("Task:[{}] the table:[{}] not exist,but the meta is present", task.getName(), tableSpace + "." + tableName);
                        continue;
                    }
                    LOGGER.info("Task:[{}] start to gc the table:[{}]", task.getName(), tableSpace + "." + tableName);
                    // Catching per table lets one failing table be logged without stopping the
                    // rest of the schema.
                    try {
                        Table table = tableManager.get();
                        usableUuids.add(table.getLatestSnap().uuid);
                        clearTable(task, tableSpace, schema.getSchemaIdentity().getSchemaName(), table, tableGCBlockRecorder);
                    } catch (Exception e) {
                        LOGGER.error("Task:[{}] gc table:[{}] got error", task.getName(), tableSpace + "." + tableName, e);
                    }
                }
                LOGGER.info("Task:[{}] end gc space:[{}]", task.getName(), tableSpace);
            }
        }
    }
}
