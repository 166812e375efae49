/*
 * Runs a background loop that walks an Iceberg catalog namespace by namespace and table by table,
 * decides which maintenance jobs each table is due for, and hands them one at a time to a
 * TableOptimizerTaskExecutor. Three FIFO queues form a pipeline: namespaces feed table
 * identifiers, and each table identifier yields zero to four task infos. tryGetOneOptimizerTask
 * refills whichever queue is empty, working up from the namespace level, and a full namespace
 * listing happens at most once per scanAllInterval. A table is examined only if its current
 * snapshot differs from the id stored under lastCompactSnapshotId, and missing switch and interval
 * properties are written back to the table with their defaults. start0 must run before any work
 * happens, since it creates the single worker thread, starts the executor and submits the
 * generator.
 */
package com.lorbenex.polars.lake.optimizer;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ExecutorService;

import org.apache.iceberg.Snapshot;
import org.apache.iceberg.Table;
import org.apache.iceberg.UpdateProperties;
import org.apache.iceberg.catalog.Catalog;
import org.apache.iceberg.catalog.Namespace;
import org.apache.iceberg.catalog.SupportsNamespaces;
import org.apache.iceberg.catalog.TableIdentifier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableOptimizerTaskSchedule extends BaseCloseable {

    private static final Logger LOGGER = LoggerFactory.getLogger(TableOptimizerTaskSchedule.class);

    /**
     * Table property holding a snapshot id; it is only read here, so a table whose value matches
     * its current snapshot id is skipped until a new snapshot is committed.
     */
    public static final String LAST_COMPACT_SNAPSHOT_ID_KEY = "lastCompactSnapshotId";


    /**
     * Used as the first part of every task's table identifier and in warning messages; it is not
     * passed to the Iceberg catalog.
     */
    private final String dbName;

    /**
     * Registered with closer in the constructor, so closing this schedule also closes it; start0
     * starts it before the generator submits anything.
     */
    private final TableOptimizerTaskExecutor simpleTableOptimizerTaskExecutor;

    /**
     * Namespaces from the most recent listing that still wait to have their tables listed. The
     * three queues are plain ArrayDeques; within this class they are read and filled only by the
     * generator task, which runs on a single-thread executor.
     */
    private final Queue<Namespace> nameSpaceQueue;

    /**
     * Tables of already polled namespaces, each waiting for one property check in
     * paddingTaskQueue.
     */
    private final Queue<TableIdentifier> tableNameQueue;

    private final Queue<OptimizerTaskInfo> taskInfoQueue;

    /**
     * Minimum milliseconds between the starts of two namespace listings; paddingSchemaQueue sleeps
     * off whatever remains of it.
     */
    private final long scanAllInterval;

    private final Catalog catalog;

    /**
     * Set in start0, not in the constructor, so it stays null until the schedule starts.
     */
    private ExecutorService executorService;

    /**
     * Start time of the latest namespace listing. It is first set at construction, so the first
     * listing also waits a full scanAllInterval.
     */
    private long lastRestart = System.currentTimeMillis();


    public TableOptimizerTaskSchedule(String dbName, Catalog catalog,
                                      TableOptimizerTaskExecutor simpleTableOptimizerTaskExecutor, long scanAllInterval) {
        this.dbName = dbName;
        this.catalog = catalog;

        this.simpleTableOptimizerTaskExecutor = closer.register(simpleTableOptimizerTaskExecutor);
        this.nameSpaceQueue = new ArrayDeque<>();
        this.tableNameQueue = new ArrayDeque<>();
        this.taskInfoQueue = new ArrayDeque<>(); // TODO: 没做长度限制，可能会很大
        this.scanAllInterval = scanAllInterval;
    }

    @Override
    protected void start0() {
        // One thread only: the queues and lastRestart are unsynchronized, so the generator must
        // not run concurrently with itself.
        executorService = ExecutorManager.INSTANCE.applySingle("table-optimizer-task-schedule");
        // Shuts the worker thread down together with the schedule.
        closer.register(() -> Utils.closeExecutorService(executorService));

        // 启动调度线程
        simpleTableOptimizerTaskExecutor.start();

        // 启动优化检查
        executorService.submit(new OptimizerTaskGenerator());

        LOGGER.info("{} start success", this.getClass().getSimpleName());
    }


    /**
     * Endless producer: blocks in tryGetOneOptimizerTask until a task is ready, submits it, and
     * repeats until its thread is interrupted.
     */
    private class OptimizerTaskGenerator implements Runnable {

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // 等待 直到能够获取到可以进行优化的任务信息 并尝试提交
                    simpleTableOptimizerTaskExecutor.submitOptimizerTask(tryGetOneOptimizerTask());
                } catch (Throwable t) {
                    // Any failure, including one thrown by submitOptimizerTask, is logged and the
                    // loop goes on with the next task, so a single failing task does not end the
                    // loop.
                    LOGGER.error("Table optimizer task schedule runner got error, print and continue", t);
                }
            }
        }
    }

    /**
     * Fills the queues from the bottom up: an empty namespace queue triggers a throttled listing,
     * an empty table queue pulls one namespace's tables, and an empty task queue checks one table.
     * Each step repeats until its queue is non-empty, so an empty catalog, a namespace without
     * tables or a table yielding no tasks just leads to another step. Every loop also checks the
     * interrupt flag, which is how the wait ends on shutdown.
     */
    OptimizerTaskInfo tryGetOneOptimizerTask() {
        // 尝试获取优化任务
        while (taskInfoQueue.isEmpty() && !Thread.currentThread().isInterrupted()) {
            while (tableNameQueue.isEmpty() && !Thread.currentThread().isInterrupted()) {
                while (nameSpaceQueue.isEmpty() && !Thread.currentThread().isInterrupted()) {
                    runAndLogErrorWhenException(this::paddingSchemaQueue);
                }
                runAndLogErrorWhenException(this::paddingTableQueue);
            }
            runAndLogErrorWhenException(this::paddingTaskQueue);
        }
        // Normally non-null, because the loops exit with a task queued; if the thread was
        // interrupted while the queue was still empty, this returns null and that value is passed
        // on to submitOptimizerTask.
        return taskInfoQueue.poll();
    }

    /**
     * 运行并在出现异常的时候打印日志
     */
    private void runAndLogErrorWhenException(Runnable runnable) {
        // Catches Throwable, so a failed listing, table load or property commit only ends the
        // current step; the caller's loop then tries again.
        try {
            runnable.run();
        } catch (Throwable t) {
            LOGGER.warn("Get table optimizer task failed", t); // 如果是中断了 那么这里作为warn 不要作为error打印出来
        }
    }

    /**
     * Handles exactly one table. The identifier is polled before the table is loaded, so if
     * loading, parsing a property or committing throws, the table is dropped for this pass and
     * comes back only with the next namespace listing.
     */
    private void paddingTaskQueue() {
        TableIdentifier tableIdentifier = tableNameQueue.poll();
        Table icebergTable = catalog.loadTable(tableIdentifier);
        // Unchanged tables also get no property defaults written; the four checks only run when
        // the snapshot differs.
        if (snapshotChangedUntilLastCompact(icebergTable)) {
            Map<String, String> tableCurrentProperties = icebergTable.properties();

            // 收集需要变更的表属性配置
            Map<String, String> needUpdateProperties = new HashMap<>();
            // 检查是否需要进行数据文件合并
            Optional<CompactDataFileTaskInfo> compactDataFileTaskInfo = checkNeedCompactDataFile(tableCurrentProperties, needUpdateProperties, tableIdentifier);

            // 检查是否要进行元数据合并
            Optional<CompactManifestFileTaskInfo> compactManifestFileTaskInfo = checkNeedCompactManifestFile(tableCurrentProperties, needUpdateProperties, tableIdentifier);

            // 检查是否要过期元数据信息
            Optional<ExpireSnapshotTaskInfo> expireSnapshotTaskInfo = checkNeedExpireSnapshot(tableCurrentProperties, needUpdateProperties, tableIdentifier);

            // 检查是否要清理过期文件
            Optional<CleanOrphanTaskInfo> cleanOrphanTaskInfo = checkNeedCleanOrphan(tableCurrentProperties, needUpdateProperties, tableIdentifier);

            // 如果有需要导入的配置，那么在这里应用上
            if (!needUpdateProperties.isEmpty()) {
                // All defaults gathered by the four checks go out in a single properties commit;
                // if that commit throws, none of this table's tasks are queued, because queueing
                // happens afterwards.
                UpdateProperties updateProperties = icebergTable.updateProperties();
                needUpdateProperties.forEach(updateProperties::set);
                updateProperties.commit();
            }

            // Tasks are queued in a fixed order, data files, manifests, snapshot expiry, orphan
            // cleanup, so the executor receives each table's tasks in that order.
            compactDataFileTaskInfo.ifPresent(t -> {
                LOGGER.info("Add optimizer task into task queue, task info : " + t.toString());
                taskInfoQueue.add(t);
            });
            compactManifestFileTaskInfo.ifPresent(t -> {
                LOGGER.info("Add optimizer task into task queue, task info : " + t.toString());
                taskInfoQueue.add(t);
            });
            expireSnapshotTaskInfo.ifPresent(t -> {
                LOGGER.info("Add optimizer task into task queue, task info : " + t.toString());
                taskInfoQueue.add(t);
            });
            cleanOrphanTaskInfo.ifPresent(t -> {
                LOGGER.info("Add optimizer task into task queue, task info : " + t.toString());
                taskInfoQueue.add(t);
            });
        } else {
            LOGGER.info("The table has not changed, skip. Table:[{}]", tableIdentifier.toString());
        }
    }


    /**
     * Decides on data file compaction from table properties alone. A missing switch is filled with
     * its default and recorded in needUpdateMap for write-back; if the switch is not "true" (case
     * ignored) nothing else is checked. When enabled, a missing interval is defaulted and recorded
     * the same way, and a task is produced only when no compaction is flagged as running and more
     * than the interval has passed since the last recorded time.
     */
    private Optional<CompactDataFileTaskInfo> checkNeedCompactDataFile(Map<String, String> tableCurrentProperties,
                                                                       Map<String, String> needUpdateMap,
                                                                       TableIdentifier tableIdentifier) {
        // 检查指定开关
        String enable = tableCurrentProperties.get(OptimizerTableProperties.ENABLE_COMPACT_DATA_FILE.getKey());
        if (enable == null) {
            enable = OptimizerTableProperties.ENABLE_COMPACT_DATA_FILE.getDefault_value();
            needUpdateMap.put(OptimizerTableProperties.ENABLE_COMPACT_DATA_FILE.getKey(), enable);
        }

        // 检查开关为true
        if (enable.equalsIgnoreCase("true")) {
            // 检查所需的信息够不够：合并时间间隔设置
            String compactDataInterval = tableCurrentProperties.get(OptimizerTableProperties.TABLE_COMPACT_DATA_FILE_INTERVAL.getKey());
            if (compactDataInterval == null) {
                compactDataInterval = OptimizerTableProperties.TABLE_COMPACT_DATA_FILE_INTERVAL.getDefault_value();
                LOGGER.warn("Table : {} don't have tableCompactDataFileInterval setting, Give {}ms interval.", dbName + "." + tableIdentifier.toString(), compactDataInterval);
                needUpdateMap.put(OptimizerTableProperties.TABLE_COMPACT_DATA_FILE_INTERVAL.getKey(), compactDataInterval);
            }

            // 检查上次执行的时间 和 是否正在进行合并
            long lastCompactDataTime = Long.parseLong(tableCurrentProperties.getOrDefault(OptimizerTableProperties.LAST_COMPACT_DATA_FILE_TIME.getKey(), OptimizerTableProperties.LAST_COMPACT_DATA_FILE_TIME.getDefault_value()));
            // Only "true", in any case, counts as running; any other value lets the check proceed,
            // and a missing value falls back to the property's default.
            String isCompactingData = tableCurrentProperties.getOrDefault(OptimizerTableProperties.IS_COMPACTING_DATA_FILE.getKey(), OptimizerTableProperties.IS_COMPACTING_DATA_FILE.getDefault_value());

            if (!isCompactingData.equalsIgnoreCase("true")) {
                // Strictly greater: with interval 3600000, last time 1000 and now 3601000 the
                // difference equals the interval and the table is skipped; one millisecond later
                // it qualifies. A non-numeric interval or time makes parseLong throw, which drops
                // the table for this pass.
                if (System.currentTimeMillis() - lastCompactDataTime > Long.parseLong(compactDataInterval)) {
                    // Only the first level of the Iceberg namespace is used, combined with dbName
                    // and the table name; deeper levels are not carried into the task.
                    return Optional.of(new CompactDataFileTaskInfo(
                            com.lorbenex.polars.schema.table.TableIdentifier.create(dbName, tableIdentifier.namespace().level(0), tableIdentifier.name())));
                } else {
                    LOGGER.info("Last compact data file time:{}, less than {}ms.   skip", lastCompactDataTime, compactDataInterval);
                    return Optional.empty();
                }
            } else {
                LOGGER.info("Compacting data file, skip");
                return Optional.empty();
            }
        } else {
            LOGGER.info("Not enable compactDataFile, skip. Table:[{}]", tableIdentifier);
            return Optional.empty();
        }
    }

    /**
     * Same switch, interval and running-flag logic as checkNeedCompactDataFile, applied to the
     * manifest-file properties; the produced task carries null as its second argument.
     */
    private Optional<CompactManifestFileTaskInfo> checkNeedCompactManifestFile(Map<String, String> tableCurrentProperties,
                                                                               Map<String, String> needUpdateMap,
                                                                               TableIdentifier tableIdentifier) {
        // 检查指定开关
        String enable = tableCurrentProperties.get(OptimizerTableProperties.ENABLE_COMPACT_MANIFEST_FILE.getKey());
        if (enable == null) {
            enable = OptimizerTableProperties.ENABLE_COMPACT_MANIFEST_FILE.getDefault_value();
            needUpdateMap.put(OptimizerTableProperties.ENABLE_COMPACT_MANIFEST_FILE.getKey(), enable);
        }

        // 检查开关为true
        if (enable.equalsIgnoreCase("true")) {
            // 检查所需的信息够不够：合并时间间隔设置
            String compactManifestFileInterval = tableCurrentProperties.get(OptimizerTableProperties.TABLE_COMPACT_MANIFEST_FILE_INTERVAL.getKey());
            if (compactManifestFileInterval == null) {
                compactManifestFileInterval = OptimizerTableProperties.TABLE_COMPACT_MANIFEST_FILE_INTERVAL.getDefault_value();
                LOGGER.warn("Table : {} don't have tableCompactManifestFileInterval setting, Give {}ms interval.", dbName + "." + tableIdentifier.toString(), compactManifestFileInterval);
                needUpdateMap.put(OptimizerTableProperties.TABLE_COMPACT_MANIFEST_FILE_INTERVAL.getKey(), compactManifestFileInterval);
            }

            // 检查上次执行的时间 和 是否正在进行合并
            long lastCompactManifestTime = Long.parseLong(tableCurrentProperties.getOrDefault(OptimizerTableProperties.LAST_COMPACT_MANIFEST_FILE_TIME.getKey(), OptimizerTableProperties.LAST_COMPACT_MANIFEST_FILE_TIME.getDefault_value()));
            String isCompactingManifest = tableCurrentProperties.getOrDefault(OptimizerTableProperties.IS_COMPACTING_MANIFEST_FILE.getKey(), OptimizerTableProperties.IS_COMPACTING_MANIFEST_FILE.getDefault_value());

            if (!isCompactingManifest.equalsIgnoreCase("true")) {
                if (System.currentTimeMillis() - lastCompactManifestTime > Long.parseLong(compactManifestFileInterval)) {
                    return Optional.of(new CompactManifestFileTaskInfo(
                            com.lorbenex.polars.schema.table.TableIdentifier.create(dbName, tableIdentifier.namespace().level(0), tableIdentifier.name()), null)); // TODO: 这里的files最好改为空
                } else {
                    LOGGER.info("Last compact manifest file time:{}, less than {}ms.   skip", lastCompactManifestTime, compactManifestFileInterval);
                    return Optional.empty();
                }
            } else {
                LOGGER.info("Compacting manifest file, skip");
                return Optional.empty();
            }
        } else {
            LOGGER.info("Not enable compactManifestFile, skip. Table:[{}]", tableIdentifier);
            return Optional.empty();
        }
    }

    /**
     * Same gating as the compaction checks, using the expire-snapshot properties. The task also
     * carries the minimum snapshot count, parsed as an int from the property or its default, and
     * an optional absolute cutoff time.
     */
    private Optional<ExpireSnapshotTaskInfo> checkNeedExpireSnapshot(Map<String, String> tableCurrentProperties,
                                                                     Map<String, String> needUpdateMap,
                                                                     TableIdentifier tableIdentifier) {
        // 检查指定开关
        String enable = tableCurrentProperties.get(OptimizerTableProperties.ENABLE_EXPIRE_SNAPSHOT.getKey());
        if (enable == null) {
            enable = OptimizerTableProperties.ENABLE_EXPIRE_SNAPSHOT.getDefault_value();
            needUpdateMap.put(OptimizerTableProperties.ENABLE_EXPIRE_SNAPSHOT.getKey(), enable);
        }

        // 检查开关为true
        if (enable.equalsIgnoreCase("true")) {
            // 检查所需的信息够不够：过期元信息时间间隔设置
            String expireSnapshotInterval = tableCurrentProperties.get(OptimizerTableProperties.TABLE_EXPIRE_SNAPSHOT_INTERVAL.getKey());
            if (expireSnapshotInterval == null) {
                expireSnapshotInterval = OptimizerTableProperties.TABLE_EXPIRE_SNAPSHOT_INTERVAL.getDefault_value();
                LOGGER.warn("Table : {} don't have tableExpireSnapshotInterval setting, Give {}ms interval.", dbName + "." + tableIdentifier.toString(), expireSnapshotInterval);
                needUpdateMap.put(OptimizerTableProperties.TABLE_EXPIRE_SNAPSHOT_INTERVAL.getKey(), expireSnapshotInterval);
            }

            // 检查上次执行的时间 和 是否正在执行
            long lastExpireSnapshot = Long.parseLong(tableCurrentProperties.getOrDefault(OptimizerTableProperties.LAST_EXPIRE_SNAPSHOT_TIME.getKey(), OptimizerTableProperties.LAST_EXPIRE_SNAPSHOT_TIME.getDefault_value()));
            String isExpireSnapshot = tableCurrentProperties.getOrDefault(OptimizerTableProperties.IS_EXPIRE_SNAPSHOT.getKey(), OptimizerTableProperties.IS_EXPIRE_SNAPSHOT.getDefault_value());

            if (!isExpireSnapshot.equalsIgnoreCase("true")) {
                if (System.currentTimeMillis() - lastExpireSnapshot > Long.parseLong(expireSnapshotInterval)) {
                    // Optional relative age in milliseconds; when present it becomes an absolute
                    // timestamp below, e.g. 3600000 with now at 10000000 gives 6400000. When
                    // absent the task gets null.
                    String beforeCurrentMills = tableCurrentProperties.get(OptimizerTableProperties.TABLE_EXPIRE_SNAPSHOT_BEFORE_CURRENT_MILLS.getKey());
                    return Optional.of(new ExpireSnapshotTaskInfo(
                            com.lorbenex.polars.schema.table.TableIdentifier.create(dbName, tableIdentifier.namespace().level(0), tableIdentifier.name()), Integer.parseInt(tableCurrentProperties.getOrDefault(OptimizerTableProperties.TABLE_EXPIRE_SNAPSHOT_AT_LEAST_COUNT.getKey(), OptimizerTableProperties.TABLE_EXPIRE_SNAPSHOT_AT_LEAST_COUNT.getDefault_value())),
                            beforeCurrentMills == null ? null : System.currentTimeMillis() - Long.parseLong(beforeCurrentMills)));
                } else {
                    LOGGER.info("Last expire snapshot time:{}, less than {}ms.   skip", lastExpireSnapshot, expireSnapshotInterval);
                    return Optional.empty();
                }
            } else {
                LOGGER.info("Expiring snapshot, skip");
                return Optional.empty();
            }
        } else {
            LOGGER.info("Not enable expireSnapshot, skip. Table:[{}]", tableIdentifier);
            return Optional.empty();
        }


    }

    /**
     * Same gating again for orphan file cleanup, with the optional relative age turned into now
     * minus the value as in checkNeedExpireSnapshot; unlike the other checks, its skip paths log
     * nothing.
     */
    private Optional<CleanOrphanTaskInfo> checkNeedCleanOrphan(Map<String, String> tableCurrentProperties,
                                                               Map<String, String> needUpdateMap,
                                                               TableIdentifier tableIdentifier) {
        // 检查指定开关
        String enable = tableCurrentProperties.get(OptimizerTableProperties.ENABLE_CLEAN_ORPHAN_FILE.getKey());
        if (enable == null) {
            enable = OptimizerTableProperties.ENABLE_CLEAN_ORPHAN_FILE.getDefault_value();
            needUpdateMap.put(OptimizerTableProperties.ENABLE_CLEAN_ORPHAN_FILE.getKey(), enable);
        }

        // 检查开关为true
        if (enable.equalsIgnoreCase("true")) {
            // 检查所需的信息够不够：清理时间间隔设置
            String cleanOrphanInterval = tableCurrentProperties.get(OptimizerTableProperties.TABLE_CLEAN_ORPHAN_INTERVAL.getKey());
            if (cleanOrphanInterval == null) {
                cleanOrphanInterval = OptimizerTableProperties.TABLE_CLEAN_ORPHAN_INTERVAL.getDefault_value();
                LOGGER.warn("Table : {} don't have tableCleanOrphanFileInterval setting, Give {}ms interval.", dbName + "." + tableIdentifier.toString(), cleanOrphanInterval);
                needUpdateMap.put(OptimizerTableProperties.TABLE_CLEAN_ORPHAN_INTERVAL.getKey(), cleanOrphanInterval);
            }

            // 检查上次执行的时间 和 是否正在执行
            long lastCleanOrphan = Long.parseLong(tableCurrentProperties.getOrDefault(OptimizerTableProperties.LAST_CLEAN_ORPHAN_FILE.getKey(), OptimizerTableProperties.LAST_CLEAN_ORPHAN_FILE.getDefault_value()));
            String isCleanOrphan = tableCurrentProperties.getOrDefault(OptimizerTableProperties.IS_CLEAN_ORPHAN_FILE.getKey(), OptimizerTableProperties.IS_CLEAN_ORPHAN_FILE.getDefault_value());

            if (!isCleanOrphan.equalsIgnoreCase("true")) {
                if (System.currentTimeMillis() - lastCleanOrphan > Long.parseLong(cleanOrphanInterval)) {
                    String beforeCurrentMills = tableCurrentProperties.get(OptimizerTableProperties.TABLE_CLEAN_ORPHAN_BEFORE_CURRENT_MILLS.getKey());
                    return Optional.of(new CleanOrphanTaskInfo(
                            com.lorbenex.polars.schema.table.TableIdentifier.create(dbName, tableIdentifier.namespace().level(0), tableIdentifier.name()), beforeCurrentMills == null ? null : System.currentTimeMillis() - Long.parseLong(beforeCurrentMills)));
                } else {
                    return Optional.empty();
                }
            } else {
                return Optional.empty();
            }
        } else {
            return Optional.empty();
        }


    }

    /**
     * True only when the table has a current snapshot and lastCompactSnapshotId is either absent
     * or holds a different id.
     */
    private boolean snapshotChangedUntilLastCompact(Table table) {
        Map<String, String> propertiesMap = table.properties();
        Snapshot currentSnapshot = table.currentSnapshot();
        // A table without any snapshot is treated as unchanged, so it is skipped and none of its
        // defaults are written.
        if (currentSnapshot == null) {
            return false;
        }
        String lastCompactSnapshotId = propertiesMap.get(LAST_COMPACT_SNAPSHOT_ID_KEY);
        // Never recorded: treated as changed, so a table without this property is checked on every
        // pass that reaches it.
        if (lastCompactSnapshotId == null) {
            return true;
        }
        // Compared as decimal strings, so the property must hold the id exactly as String.valueOf
        // writes a long.
        return !lastCompactSnapshotId.equals(String.valueOf(currentSnapshot.snapshotId()));
    }

    /**
     * Lists one namespace's tables per call; a null poll leaves the table queue unchanged and the
     * caller loops back to refill namespaces.
     */
    private void paddingTableQueue() {
        Namespace namespace = nameSpaceQueue.poll();
        if (namespace != null) {
            List<TableIdentifier> tableIdentifiers = catalog.listTables(namespace);
            // An empty listing adds nothing, so tryGetOneOptimizerTask moves on to the next
            // namespace or, if none are left, to a new throttled listing.
            tableNameQueue.addAll(tableIdentifiers);
            LOGGER.info("Padding table. Schema:{}    table numbers:{}", namespace.toString(), tableIdentifiers.size());
        }
    }

    /**
     * Throttles full catalog scans: sleeps until scanAllInterval has passed since lastRestart,
     * then lists all namespaces. For example, with an interval of 600000 and 150000 ms elapsed, it
     * sleeps 450000 ms first.
     */
    private void paddingSchemaQueue() {
        long time = System.currentTimeMillis() - lastRestart;
        if (time < scanAllInterval) {
            try {
                Thread.sleep(scanAllInterval - time);
            } catch (InterruptedException e) {
                LOGGER.error("Sleep got interrupt");
                // Restores the interrupt flag cleared by sleep, so the loops in
                // tryGetOneOptimizerTask and the generator see it and stop; the listing below
                // still runs once.
                Thread.currentThread().interrupt();
            }
        }
        // Reset before listing, so even a failed or empty listing waits a full interval before the
        // next attempt.
        lastRestart = System.currentTimeMillis();

        // Listing needs a catalog that supports namespaces; otherwise each attempt throws, is
        // logged by runAndLogErrorWhenException, and repeats once per interval.
        if (catalog instanceof SupportsNamespaces) {
            List<Namespace> namespaces = ((SupportsNamespaces) catalog).listNamespaces();
            // Only the namespaces listNamespaces returns at the top level are queued; nested
            // namespaces are not walked.
            nameSpaceQueue.addAll(namespaces);
            LOGGER.info("Padding schema :" + namespaces);
        } else {
            throw new UnsupportedOperationException("This catalog is not instance of SupportsNamespaces catalog, Can't support optimize table. Catalog : " + catalog.name());
        }
    }
}
