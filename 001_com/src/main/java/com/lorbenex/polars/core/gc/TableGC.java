/*
 * Garbage-collects table snapshots and their storage in the local table spaces. executor walks
 * each schema of every local table space. For schemas flagged for GC outside Aurora spaces,
 * clearTable splits each table's snapshot list at its newest data snapshot, marks blocks that only
 * discarded snapshots reference through a BlockCleaner, and then drops those snapshots in a Probe
 * transaction. Latest-snapshot uuids are gathered along the way, and cleanUselessTableFolder uses
 * them to keep matching folders while deleting other week-old entries in the space directory.
 */
package com.lorbenex.polars.core.gc;

import com.lorbenex.polars.aurora.AuroraTableSpace;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.TableGallery;
import com.lorbenex.polars.core.TaskInfo;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.XPathSystem;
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

import java.io.File;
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
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableGC implements TaskAction<TaskRunnableContext> {

    private static final Logger LOGGER = LoggerFactory.getLogger(TableGC.class);
    /**
     * Age in milliseconds that a space-directory entry must exceed before folder cleanup may
     * delete it: 1000*60*60*24*7 = 604,800,000, which is seven days.
     */
    public static long USELESS_TABLE_FOLDER_TTL = 1000 * 60 * 60 * 24 * 7L;

    private final DBManagerService manager;

    public TableGC(DBManagerService manager) {
        this.manager = manager;
    }

    /**
     * Returns the snapshots strictly between index 0 and the newest data snapshot found at index 1
     * or later, and never returns index 0. Example: with five snapshots whose newest data snapshot
     * is at index 3, the result is indices 1 and 2. If that snapshot is at index 1, or none exists
     * and the -1 sentinel remains, the result is empty.
     */
    public static List<SnapTable> gc(Table table) {
        TableGallery tableGallery = table.getTableGallery();
        List<SnapTable> allTable = tableGallery.getAllTable();
        List<SnapTable> r = new ArrayList<>();
        int lastDataIndex = -1;
        if (allTable.size() <= 1) {
            return new ArrayList<>();
        }
        //从后向前进行遍历，找到第一全量的snap
        for (int i = allTable.size() - 1; i >= 1; i--) {
            SnapTable snapTable = allTable.get(i);
            if (SnapTable.isDataSnapType(snapTable.snapType)) {
                LOGGER.info("GC snap table find the last data snap :[{}]", Table.tableSimpleInfo(snapTable));
                lastDataIndex = i;
                break;
            }
        }
        if (lastDataIndex >= 2) {
            for (int i = 1; i < lastDataIndex; i++) {
                SnapTable snapTable = allTable.get(i);
                r.add(snapTable);
            }
        }
        return r;
    }

    /**
     * Scans from newest to oldest. Everything up to and including the newest data snapshot is
     * usable; below it only version-0 snapshots stay usable and the rest become useless. Both
     * lists are filled in that reverse order. Example: versions 0,1,2,3,4 with the data snapshot
     * at version 3 give usable 4,3,0 and useless 2,1. With no data snapshot, everything is usable.
     */
    public static void spiltByIndependentData(List<SnapTable> allTable, List<SnapTable> allUseless, List<SnapTable> usable) {
        boolean findFullData = false;
        for (int i = allTable.size() - 1; i >= 0; i--) {
            SnapTable snapTable = allTable.get(i);
            if (!findFullData) {
                if (SnapTable.isDataSnapType(snapTable.snapType)) {
                    findFullData = true;
                }
                usable.add(snapTable);
            } else if (snapTable.version != 0) {
                allUseless.add(snapTable);
            } else {
                usable.add(snapTable);
            }
        }
    }

    /**
     * Lists only space-directory entries last modified more than USELESS_TABLE_FOLDER_TTL ago, and
     * deletes each one whose name is not in tables, the set of latest-snapshot uuids. A failed
     * delete is logged and the loop moves on to the next entry.
     */
    private void cleanUselessTableFolder(DBManagerService manager, String tableSpace, Set<String> tables, Task task) {
        LOGGER.info("Task:[{}] start gc space:[{}] useless folder", task.getName(), tableSpace);
        SpaceCenter tableSpaceManager = manager.getTableSpace(tableSpace);
        XPathSystem fileSystem = manager.getFileSystem();
        XPath space = fileSystem.getTableSpace(tableSpaceManager.getTableSpaceUUID());
        File spaceFile = fileSystem.getDiskAbsolutePath().resolve(space.toString()).toFile();
        long currentTimestamp = System.currentTimeMillis();
        File[] files = spaceFile.listFiles(pathname -> (currentTimestamp - pathname.lastModified()) > USELESS_TABLE_FOLDER_TTL);

        // listFiles returns null when the path is not a readable directory, so there is nothing to
        // clean.
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File table = files[i];
            if (!tables.contains(table.getName())) {
                LOGGER.info("Task:[{}] start gc space:[{}] useless folder:[{}]", task.getName(), tableSpace, table.getName());
                try {
                    FileUtils.deleteDirectory(table);
                } catch (IOException e) {
                    LOGGER.warn("Task:[{}] start gc space:[{}] useless folder:[{}] got error", task.getName(), tableSpace, table.getName(), e);
                }
            }
        }
    }

    /**
     * Returns early for tables with at most one snapshot or with no useless snapshot. Blocks are
     * removed before the snapshots are dropped. An IOException from block removal is only logged,
     * so the snapshots are still dropped.
     */
    private void clearTable(Task task, String tableSpace, String schemaName, Table table, StorageIOService storageIOService) {
        TableGallery tableGallery = table.getTableGallery();
        List<SnapTable> allTable = tableGallery.getAllTable();
        if (allTable.size() <= 1) {
            return;
        }
        // The oldest snapshot identifies the table when the block cleaner is opened and released.
        SnapTable firstTable = allTable.get(0);

        List<SnapTable> useless = new ArrayList<>();
        List<SnapTable> usable = new ArrayList<>();
        spiltByIndependentData(allTable, useless, usable);
        if (useless.size() == 0) {
            return;
        }
        try {
            removeBlock(task, schemaName, firstTable, storageIOService, useless, usable);
        } catch (IOException e) {
            LOGGER.error("GC table:[{}] useless block got error", firstTable.tablespace + firstTable.name, e);
        }
        removeSnapTable(tableSpace, schemaName, table.getLatestSnap().name, useless);
    }

    /**
     * Runs one drop statement per snapshot inside a single Probe transaction. The commit sits in
     * finally, so it is still called when a drop throws, and the exception then reaches executor's
     * per-table catch.
     */
    private void removeSnapTable(String tableSpace, String schemaName, String tableName, List<SnapTable> tables) {
        Probe probe = Probe.create(manager, tableSpace);
        ProbeTransaction txn = probe.begin();
        try {
            for (SnapTable s : tables) {
                txn.executeAutoThrown(Statements.dropSnapTable(tableSpace, schemaName, tableName, s));
            }
        } finally {
            txn.commit();
        }
    }

    /**
     * Collects the block ids from each Storage the service applies for lastDataTable and subtracts
     * the ids at index 0 of its blockIdSquare. It then marks the remainder with null passed for
     * the columns.
     */
    private void removeBlock(Task task, String schemaName, StorageIOService storageIOService, SnapTable lastDataTable) throws IOException {
        Set<Long> all = new HashSet<>();
        storageIOService.storageApply(schemaName, lastDataTable, new Consumer<Storage>() {
            @Override
            public void accept(Storage storage) {
                // The cast below requires a VirtualFileStorage; any other storage fails
                // checkArgument.
                Preconditions.checkArgument(storage instanceof VirtualFileStorage);
                StorageHelper storageHelper = new StorageHelper((VirtualFileStorage) storage);
                all.addAll(Arrays.stream(storageHelper.getBlockIds()).boxed().collect(Collectors.toSet()));
            }
        });
        Arrays.stream(lastDataTable.blockIdSquare.getBlockIdsByIndex(0)).forEach(all::remove);
        BlockCleaner blockCleaner = storageIOService.openBlockCleaner(lastDataTable.schemaName,
                lastDataTable, TaskInfo.create(task.getName(), -1L), lastDataTable.uuid);
        try {
            long[] useless = all.stream().mapToLong(Long::longValue).toArray();
            LOGGER.info("Try to delete table:[{}] blocks:[{}]", lastDataTable.tablespace + "." + lastDataTable.name, Arrays.toString(useless));
            blockCleaner.markBlock(null, useless);
        } finally {
            // Released in finally, so the cleaner is returned even when markBlock throws.
            storageIOService.releaseCleaner(TableIdentity.create(lastDataTable), blockCleaner);
        }
    }

    /**
     * Marks each column's exclusively-useless block ids on a cleaner opened against table, then
     * calls clear once after all marks. The release in finally runs whether marking or clearing
     * throws or not.
     */
    private void removeBlock(Task task, String schemaName, SnapTable table, StorageIOService storageIOService, List<SnapTable> useless, List<SnapTable> usable) throws IOException {
        Map<Column, Set<Long>> uselessColumnBlock = filterUselessColumnBlock(useless, usable);
        BlockCleaner blockCleaner = storageIOService.openBlockCleaner(schemaName, table, TaskInfo.create(task.getName(), -1L), table.uuid);
        TableIdentity tableIdentity = TableIdentity.create(table);
        try {
            for (Map.Entry<Column, Set<Long>> entry : uselessColumnBlock.entrySet()) {
                Column column = entry.getKey();
                Set<Long> longs = entry.getValue();
                long[] blockIds = longs.stream().mapToLong(Long::longValue).toArray();
                LOGGER.info("Try to delete table:[{}] column:[{}],blocks:[{}]", tableIdentity, column, Arrays.toString(blockIds));
                blockCleaner.markBlock(new Column[]{column}, blockIds);
            }
            blockCleaner.clear();
        } finally {
            storageIOService.releaseCleaner(TableIdentity.create(table), blockCleaner);
        }
    }

    /**
     * Builds, per column, the union of the useless snapshots' block ids, then removes every id
     * that a usable snapshot references for the same column, so shared blocks survive. Example:
     * useless snapshots hold {1,2,3} for column c and a usable one holds {2}, which leaves {1,3}.
     * A column without block ids still gets an empty set, which later produces a markBlock call
     * with an empty array.
     */
    private Map<Column, Set<Long>> filterUselessColumnBlock(List<SnapTable> useless, List<SnapTable> usable) {
        Map<Column, Set<Long>> uselessColumnMap = new HashMap<>();
        for (SnapTable uselessTable : useless) {
            for (Column column : uselessTable.getAllColumns()) {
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
        // Usable columns missing from the map are skipped, because no block of theirs is scheduled
        // for removal.
        for (SnapTable usableTable : usable) {
            for (Column column : usableTable.getAllColumns()) {
                Set<Long> usableBlockIds = uselessColumnMap.get(column);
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

    /**
     * Adds the latest-snapshot uuid of every present table, so schemas that GC skips still protect
     * their folders from cleanUselessTableFolder. The names are copied first, so the loop runs
     * over a fixed set.
     */
    private void collectLatestUuids(Schema schema, Set<String> uuids) {
        SchemaTableManager tableManager = schema.getTableManager();
        ImmutableSet<String> tableNames = ImmutableSet.copyOf(tableManager.getTableNames());
        for (String tableName : tableNames) {
            tableManager.getTable(tableName).ifPresent(t -> uuids.add(t.getLatestSnap().uuid));
        }
    }

    @Override
    public void run(TaskRunnableContext taskRunnableContext) {
        executor(taskRunnableContext.getTask());
    }

    /**
     * In each local table space, schemas not flagged by shouldGc only contribute uuids. Flagged
     * schemas are cleaned table by table unless the space is an AuroraTableSpace. In an Aurora
     * space nothing is cleaned and gcRan stays false, so no folder cleanup happens there.
     */
    public void executor(Task task) {
        Collection<String> localTableSpaces = manager.getLocalTableSpaces();
        for (String tableSpace : localTableSpaces) {
            SpaceCenter tableSpaceManager = manager.getTableSpace(tableSpace);
            Iterator<Schema> schemas = tableSpaceManager.getSchemaManagerService().getSchemas();
            // Reset for each table space, because folder names are matched only within that
            // space's own directory.
            Set<String> usableUuids = new HashSet<>();
            boolean gcRan = false;
            while (schemas.hasNext()) {
                Schema schema = schemas.next();
                if (!schema.shouldGc()) {
                    collectLatestUuids(schema, usableUuids);
                    continue;
                }
                // 获取具体存储实现
                StorageIOService storageIOService = schema.getStorageService();
                // This checks the table space, not the schema, so in an Aurora space it is false
                // for every schema.
                if (!(tableSpaceManager instanceof AuroraTableSpace)) {
                    LOGGER.info("Task:[{}] start gc space:[{}]", task.getName(), tableSpace);
                    gcRan = true;
                    SchemaTableManager manager = schema.getTableManager();
                    ImmutableSet<String> tableNames = ImmutableSet.copyOf(manager.getTableNames());
                    for (Iterator iterator = tableNames.iterator(); iterator.hasNext(); ) {
                        String tableName = (String) iterator.next();
                        Optional<Table> tableManager = manager.getTable(tableName);
                        if (tableManager.isPresent()) {
                            LOGGER.info("Task:[{}] start gc table:[{}]", task.getName(), tableSpace + "." + tableName);
                            try {
                                Table table = tableManager.get();
                                // The uuid is recorded before clearTable, so a table whose GC
                                // throws still keeps its folder.
                                usableUuids.add(table.getLatestSnap().uuid);
                                clearTable(task, tableSpace, schema.getSchemaIdentity().getSchemaName(), table, storageIOService);
                            } catch (Exception e) {
                                LOGGER.error("Task:[{}] gc table:[{}] got error", task.getName(), tableSpace + "." + tableName, e);
                            }
                        } else {
                            // A name without a table is only logged, and no uuid is recorded for
                            // it.
                            LOGGER.warn("Task:[{}] the table:[{}] not exist,but the meta is present", task.getName(), tableSpace + "." + tableName);
                        }
                    }
                    LOGGER.info("all usable table uuid:{}", usableUuids);
                    LOGGER.info("Task:[{}] end gc space:[{}]", task.getName(), tableSpace);
                }
            }
            // Folders are cleaned once per table space, against the latest-snap uuids of every
            // schema in it. this.manager is the DBManagerService field.
            if (gcRan) {
                cleanUselessTableFolder(this.manager, tableSpace, usableUuids, task);
            }
        }
    }
}
